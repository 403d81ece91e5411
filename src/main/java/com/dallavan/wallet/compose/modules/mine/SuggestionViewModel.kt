/*
 * Holds the feedback form state in LiveData and sends it to the server as a multipart request.
 * putImage and removeImage replace the image list with a new copy so observers see the change.
 * submitFeedback sets loading, turns each selected URI into a file on an I/O thread, and then
 * either uploads directly or goes through compressAndUpload, which in turn calls uploadFeedback.
 * Each terminal path of that chain clears loading, and all subscriptions live in one
 * CompositeDisposable that onCleared releases.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.DeviceUtil
import com.dallavan.wallet.util.StorageUtil
import com.walletconnect.ErrorMapper
import com.walletconnect.AppLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLEncoder

class SuggestionViewModel : ViewModel() {
    /**
     * -1 means no type chosen yet; the value goes into the "type" part as text, so -1 is sent as
     * "-1".
     */
    val type = MutableLiveData(-1)
    val description = MutableLiveData("")
    val email = MutableLiveData("")
    /**
     * Always replaced as a whole by putImage and removeImage, never edited in place.
     */
    val images = MutableLiveData<List<Uri>>(mutableListOf())
    /**
     * -1 is the value putImage treats as "append" rather than "replace".
     */
    val imageIndex = MutableLiveData(-1)
    /**
     * Set to true only when the server answers with code 0.
     */
    val success = MutableLiveData(false)
    val loading = MutableLiveData(false)
    /**
     * Collects every chain started here so that onCleared can dispose all of them together.
     */
    private val disposables = CompositeDisposable()

    private fun createTextPart(key: String, value: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(key, value)
    }

    fun createImagePart(file: File): MultipartBody.Part {
        // The whole file becomes the request body, sent with the multipart/form-data media type.
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Every image uses the same field name "images", so several files arrive as a repeated
        // field. The file name is URL-encoded as UTF-8; for example, "my photo.jpg" becomes
        // "my+photo.jpg".
        return MultipartBody.Part.createFormData("images", URLEncoder.encode(file.name, "utf-8"), requestBody)
    }

    /**
     * Replaces the URI at imageSelectedIndex when that is a current position, and otherwise
     * appends. For example, with 3 images, index 1 replaces the second one, while -1 or 3 adds a
     * fourth.
     */
    fun putImage(imageSelectedIndex: Int, uri: Uri) {
        if (imageSelectedIndex != -1 && imageSelectedIndex < (images.value?.size ?: 0)) {
            // A fresh list is built and assigned so that LiveData emits; changing the current list
            // in place would alter the data without notifying observers.
            val images = mutableListOf<Uri>()
            this.images.value?.let { images.addAll(it) }
            images[imageSelectedIndex] = uri
            this.images.value = images
        } else {
            val images = mutableListOf<Uri>()
            this.images.value?.let { images.addAll(it) }
            images.add(uri)
            this.images.value = images
        }
    }

    /**
     * Sends the form fields, the system version, the device brand and one part per file. The
     * request runs on the I/O scheduler, and its result is handled on the main thread, where
     * LiveData values can be set directly.
     */
    fun uploadFeedback(activity: Activity, compressFileList: List<File>) {
        val sysVersion = DeviceUtil.getSystemVersion()
        val deviceBrand = DeviceUtil.getDeviceBrand()
        val parts = mutableListOf<MultipartBody.Part>()
        // A string template turns a null LiveData value into the text "null", not an empty field.
        parts.add(createTextPart("type", "${type.value}"))
        parts.add(createTextPart("description", "${description.value}"))
        parts.add(createTextPart("email", "${email.value}"))
        parts.add(createTextPart("sysversion", sysVersion))
        parts.add(createTextPart("terminal", deviceBrand))
        compressFileList.forEach {
            // The size is logged in whole kilobytes; for example, 150000 bytes logs 146.
            AppLogger.log(this@SuggestionViewModel, "after compress, file size: ${it.length() / 1024}")
            parts.add(createImagePart(it))
        }
        disposables.add(ServiceLocator.createService(WalletApi2::class.java)
            .postSuggestion(parts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.value = false
                // Only code 0 counts as success; any other code shows the server message as a
                // toast and leaves success false.
                if (it.code == 0) {
                    success.value = true
                } else {
                    AppLogger.showToast(this@SuggestionViewModel, it.message)
                }
            }, {
                loading.value = false
                // Network and other errors are mapped to a string resource, which is resolved
                // through the activity for the toast.
                val error = ErrorMapper.toError(it)
                AppLogger.showToast(this@SuggestionViewModel, activity.getString(error.resId))
            }))
    }

    /**
     * Compression runs inside map on the I/O scheduler, off the main thread, and the upload then
     * starts from the main thread with the compressed list.
     */
    fun compressAndUpload(activity: Activity, fileList: List<File>) {
        disposables.add(Observable.just(fileList)
            .map(CompressImagesFunction(activity))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty result is treated as a failed compression, so nothing is uploaded and
                // loading is cleared here.
                if (it.isEmpty()) {
                    loading.value = false
                    AppLogger.showToast(this@SuggestionViewModel, "compress file failed.")
                    return@subscribe
                }
                uploadFeedback(activity, it)
            }, {
                loading.value = false
                val error = ErrorMapper.toError(it)
                AppLogger.showToast(this@SuggestionViewModel, activity.getString(error.resId))
            }))
    }

    /**
     * index must be a current position, because removeAt throws otherwise. As in putImage, a new
     * copy is assigned so that observers are notified.
     */
    fun removeImage(index: Int) {
        val images = mutableListOf<Uri>()
        this.images.value?.let { images.addAll(it) }
        images.removeAt(index)
        this.images.value = images
    }

    /**
     * Returns a URI that a camera app can write to. It returns null when context is null, when no
     * app handles ACTION_IMAGE_CAPTURE, when storage is not mounted, or when file setup fails.
     */
    fun createCaptureUri(context: Context?): Uri? {
        var captureUri: Uri? = null
        if (context == null) return captureUri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context.packageManager) == null) return null
        // On Android 10 and later, an empty MediaStore image row is inserted, in external storage
        // when it is mounted and in internal storage otherwise. insert itself may also return
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val sdStatus = Environment.getExternalStorageState()
            captureUri = if (sdStatus == Environment.MEDIA_MOUNTED) {
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            } else {
                context.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
            }
        } else {
            var file: File? = null
            try {
                // Older versions use a JPEG in the public Downloads directory, named from the
                // current time in milliseconds.
                val fileName = "${System.currentTimeMillis()}.jpg"
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) {
                    dir.mkdir()
                }
                file = File(dir, fileName)
                val state = EnvironmentCompat.getStorageState(file)
                if (Environment.MEDIA_MOUNTED != state) {
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                file = null
            }
            file?.let {
                // From Android 7, files shared with other apps need a content URI from
                // FileProvider. The authority is the package name plus ".fileProvider" and has to
                // match the provider the app declares.
                captureUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    FileProvider.getUriForFile(context, context.packageName + ".fileProvider", it)
                else
                    Uri.fromFile(it)
            }
        }
        return captureUri
    }

    /**
     * Shows loading, then on the I/O scheduler decodes each selected URI to a bitmap and resolves
     * a file through StorageUtil.getImagePrivatePath.
     */
    fun submitFeedback(context: Activity) {
        loading.value = true
        // onNext is emitted once with the collected list, and no onComplete follows.
        disposables.add(Observable.create<List<File>> {
            val fileList = mutableListOf<File>()
            // URIs that fail to decode, or whose resulting path has no file, are skipped, so the
            // list can be shorter than images.
            this@SuggestionViewModel.images.value?.forEach { uri ->
                val bitmap = StorageUtil.readBitmap(AppModule.provideContext(), uri) ?: return@forEach
                val path = StorageUtil.getImagePrivatePath(AppModule.provideContext(), bitmap)
                val file = File(path)
                if (!file.exists()) return@forEach
                AppLogger.log(this@SuggestionViewModel, "before compress, file size: ${file.length() / 1024}")
                fileList.add(file)
            }
            it.onNext(fileList)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Without images the form is uploaded directly, otherwise the images are compressed first
                if (it.isEmpty()) {
                    // The list is also empty when every image was skipped, and in that case the
                    // feedback is sent without images.
                    uploadFeedback(context, it)
                } else {
                    compressAndUpload(context, it)
                }
            }, {
                loading.value = false
                val error = ErrorMapper.toError(it)
                AppLogger.showToast(this@SuggestionViewModel, context.getString(error.resId))
            }))
    }

    override fun onCleared() {
        super.onCleared()
        // Stops every pending chain from delivering results, so no callback touches LiveData after
        // the view model is gone.
        disposables.dispose()
    }
}
