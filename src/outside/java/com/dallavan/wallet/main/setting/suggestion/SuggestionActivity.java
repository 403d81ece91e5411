/*
 * Collects a feedback submission, made of a type choice from four options, a description with a
 * live character counter, an email and up to four images, and posts it as one multipart request.
 * Images enter imageUris through onActivityResult, which maps request codes 1000–1003 (gallery)
 * and 1004–1007 (camera) to slot indexes 0–3. The camera path stores its output Uri in cameraUri
 * before launching, so the result handler can read it back later. refreshImageViews redraws the
 * four image slots from imageUris after every add or delete. On submit, validateInput gates the
 * request, submit turns each Uri into a saved file on the IO scheduler, compressAndUpload runs
 * Luban over those files, and uploadFeedback builds the parts and reports the server result.
 */
package com.dallavan.wallet.main.setting.suggestion;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.widget.MessageDialog;

import toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import iothread.IoScheduler;

import transform.RoundCornerTransform;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import mainthread.MainScheduler;

import disposable.ProgressDisposable;

import top.zibin.luban.Luban;

import util.AppContext;
import util.BitmapUtils;
import util.ChainInfo;
import util.ClickUtils;
import util.DensityUtils;

import api.ApiService;

import logger.Logger;

/**
 * Holds the state that the click listeners, onActivityResult and the submit chain share: the
 * chosen type, the ordered image Uris and the pending camera target.
 */
public final class SuggestionActivity extends BaseActionbarActivity {
    /**
     * Only appears in the counter text as "n/4". The real cap comes from setImageUri, which
     * appends only when the list size is at most the slot index (0–3), so the list never grows
     * past four.
     */
    private static final int MAX_IMAGE_COUNT = 4;
    private static final String TAG = "SuggestionActivity";

    /**
     * Becomes true on the first tap of any type option. validateInput refuses to submit until
     * then, so the default selectedType of 0 is never sent.
     */
    private boolean hasSelection = false;
    /**
     * Type option 1–4 recorded by selectImageSlot and sent as the "type" form part.
     */
    private int selectedType;

    /**
     * Picked images in slot order: index i is drawn in iv_image i and removed by iv_delete i, so
     * the list must stay gap-free for the slot views to line up.
     */
    private List<Uri> imageUris = new ArrayList<>();

    // 拍照时输出图片的 Uri
    private Uri cameraUri;

    @Override
    protected int getContentLayoutId() {
        return 2131492956;
    }

    @Override
    protected int getTitleId() {
        return 2131755721;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // 类型选择点击事件
        ((LinearLayout) findViewById(R.id.ll_choose1)).setOnClickListener(v -> selectImageSlot((ImageView) findViewById(R.id.iv_choose1), 1));
        ((LinearLayout) findViewById(R.id.ll_choose2)).setOnClickListener(v -> selectImageSlot((ImageView) findViewById(R.id.iv_choose2), 2));
        ((LinearLayout) findViewById(R.id.ll_choose3)).setOnClickListener(v -> selectImageSlot((ImageView) findViewById(R.id.iv_choose3), 3));
        ((LinearLayout) findViewById(R.id.ll_choose4)).setOnClickListener(v -> selectImageSlot((ImageView) findViewById(R.id.iv_choose4), 4));

        // 添加文本变化监听器
        ((EditText) findViewById(R.id.et_description)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The Editable may be null here, so the length falls back to 0. The counter reads,
                // for example, "1005/1000" and switches colour once the length passes 1000, the
                // same upper bound that validateInput enforces.
                int currentLength = s == null ? 0 : s.length();
                ((TextView) findViewById(R.id.tx_words)).setText(currentLength + "/1000");

                // 根据字符数量改变颜色
                int color = currentLength > 1000 ? 2131099870 : 2131099757;
                ((TextView) findViewById(R.id.tx_words)).setTextColor(getColor(color));
            }
        });

        // 提交按钮
        ((TextView) findViewById(R.id.tx_confirm)).setOnClickListener(v -> {
                    // Ignores the tap when ClickUtils.isFastClick(v) is true. Otherwise validation
                    // must pass before submit opens the progress dialog and starts the upload.
                    if (ClickUtils.isFastClick(v)) return;
                    if (validateInput()) {
                        submit();
                    }
                }
        );

        ((ImageView) findViewById(R.id.iv_delete0)).setOnClickListener(v -> {
            // Removing an entry shifts later images left. With [a, b, c], deleting index 1 leaves
            // [a, c], and refreshImageViews turns slot 2 back into the add placeholder. Delete
            // icons are shown only on filled slots, so the index exists whenever the icon can be
            // tapped.
            imageUris.remove(0);
            refreshImageViews();
        });
        ((ImageView) findViewById(R.id.iv_delete1)).setOnClickListener(v -> {
            imageUris.remove(1);
            refreshImageViews();
        });
        ((ImageView) findViewById(R.id.iv_delete2)).setOnClickListener(v -> {
            imageUris.remove(2);
            refreshImageViews();
        });
        ((ImageView) findViewById(R.id.iv_delete3)).setOnClickListener(v -> {
            imageUris.remove(3);
            refreshImageViews();
        });

        // 点击 ImageView 打开图片选项对话框
        // 设置点击事件
        ((ImageView) findViewById(R.id.iv_image0)).setOnClickListener(v -> {
            // Each image slot n follows the same pattern: the camera uses request code 1004 + n
            // and the gallery uses 1000 + n, and onActivityResult maps these back to slot n.
            if (ClickUtils.isFastClick(v)) return;
            showImageOptions(new ImageOptionDialog.ImageOptionListener() {
                @Override
                public void onTakePicturesClick() {
                    requestCameraPermission(1004);
                }

                @Override
                public void onPhotoClick() {
                    pickFromGallery(1000);
                }
            });
        });
        ((ImageView) findViewById(R.id.iv_image1)).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) return;
            showImageOptions(new ImageOptionDialog.ImageOptionListener() {
                @Override
                public void onTakePicturesClick() {
                    requestCameraPermission(1005);
                }

                @Override
                public void onPhotoClick() {
                    pickFromGallery(1001);
                }
            });
        });
        ((ImageView) findViewById(R.id.iv_image2)).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) return;
            showImageOptions(new ImageOptionDialog.ImageOptionListener() {
                @Override
                public void onTakePicturesClick() {
                    requestCameraPermission(1006);
                }

                @Override
                public void onPhotoClick() {
                    pickFromGallery(1002);
                }
            });
        });
        ((ImageView) findViewById(R.id.iv_image3)).setOnClickListener(v -> {
            if (ClickUtils.isFastClick(v)) return;
            showImageOptions(new ImageOptionDialog.ImageOptionListener() {
                @Override
                public void onTakePicturesClick() {
                    requestCameraPermission(1007);
                }

                @Override
                public void onPhotoClick() {
                    pickFromGallery(1003);
                }
            });
        });
    }

    /**
     * Converts every picked Uri into a file on the IO scheduler. Then, on the main thread, it
     * uploads directly when no file was produced and compresses first otherwise. The progress
     * dialog opened here is closed by whichever later step ends the flow: an error, a compression
     * failure or the upload response.
     */
    private void submit() {
        // Guarded so that a dialog already on screen is not shown a second time.
        if (!isProgressDialogShowing()) {
            showProgressDialog(false);
        }
        Observable.<List<File>>create(it -> {
            List<File> files = new ArrayList<>();
            // Each Uri is decoded to a Bitmap and rewritten to a file through BitmapUtils. A Uri
            // that cannot be decoded, or whose saved path does not exist, is skipped without
            // notice, so the list can end up shorter than imageUris.
            for (Uri uri : imageUris) {
                Bitmap bitmap = BitmapUtils.getBitmap(AppContext.getContext(), uri);
                if (bitmap == null) {
                    continue;
                }
                String path = BitmapUtils.saveBitmap(AppContext.getContext(), bitmap);
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // Size is logged in KiB (integer division by 1024) so it can be compared with the
                // after-compression log in uploadFeedback.
                Logger.log(TAG, "before compress, file size: " + file.length() / 1024);
                files.add(file);
            }
            // One list is emitted per submit, carrying every file that survived the loop.
            it.onNext(files);
        }).compose(ServiceLocator.forProvider(this))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(files -> {
                    // An empty list means there are no images, either because none were picked or
                    // because all were skipped. The compression step is then bypassed and the text
                    // fields are sent alone.
                    if (files.isEmpty()) {
                        uploadFeedback(files);
                        return;
                    }
                    compressAndUpload(files);
                }, throwable -> {
                    // Decode or save errors end the flow here, so the dialog must be dismissed and
                    // the message shown.
                    dismissProgressDialog();
                    ToastUtils.showToast(this, throwable.getMessage());
                });
    }

    /**
     * Used only below Android Q. Names the file after the current epoch milliseconds, so each
     * launch normally gets a fresh name. Returns null when the target's storage is not mounted,
     * which makes launchCamera skip the camera.
     */
    private File createDownloadImageFile() {
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            file.mkdir();
        }
        File newFile = new File(file, fileName);

        String state = EnvironmentCompat.getStorageState(newFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return newFile;
    }

    /**
     * Inserts an empty MediaStore image row and returns its content Uri for the camera to write
     * into. It falls back to the internal volume when external storage is not mounted. The insert
     * can return null, which launchCamera treats as having no target.
     */
    private Uri insertMediaUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * Prepares a writable output Uri, stores it in cameraUri, then starts the capture intent with
     * requestCode. The result for that request code is read from cameraUri rather than from the
     * returned intent.
     */
    private void launchCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns when no installed app handles image capture, so startActivityForResult is never
        // called without a handler.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        Uri uri = null;
        // From Q onward a MediaStore row supplies the target. Earlier versions write a real file
        // in the public Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = insertMediaUri();
        } else {
            File imageFile = null;
            try {
                // Any failure while creating the file is printed and leaves imageFile null, so the
                // camera is not launched.
                imageFile = createDownloadImageFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                String pathName = imageFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
            }
        }
        // Assigned even when null, so a Uri left over from an earlier capture is not reused.
        cameraUri = uri;
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Gives the camera app write access to the content Uri it receives.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and, once it is granted, opens the system content picker
     * filtered to images. A denial or an error does nothing visible.
     */
    private void pickFromGallery(int requestCode) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull ProgressDisposable d) {
            }

            @Override
            public void onNext(@NonNull Boolean granted) {
                if (granted) {
                    // Exceptions from starting the picker, such as no app handling
                    // ACTION_GET_CONTENT, are swallowed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // Limits results to Uris that can be opened as streams, which submit later
                        // decodes into bitmaps.
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, requestCode);
                    } catch (Exception e){
                        // 忽略
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests camera and storage permissions together. RxPermissions' request emits one boolean,
     * which is true only when every listed permission is granted. The subscription is bound until
     * the DESTROY event, so a result that arrives after the activity is destroyed is dropped.
     */
    private void requestCameraPermission(int requestCode) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull ProgressDisposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Boolean granted) {
                        if (granted) {
                            launchCamera(requestCode);
                        } else {
                            // A denial only shows a toast and does not launch the camera.
                            ToastUtils.showToast(SuggestionActivity.this, getString(2131755705));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the take-photo or choose-photo dialog. The listener supplied by the tapped slot
     * carries that slot's request codes.
     */
    private void showImageOptions(ImageOptionDialog.ImageOptionListener listener) {
        ImageOptionDialog dialog = ImageOptionDialog.Companion.newInstance();
        dialog.setListener(listener);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * The positive button finishes the activity, which closes the feedback screen after a
     * successful upload.
     */
    private void showSuccessDialog() {
        new MessageDialog(getString(2131755279),
                getString(2131755999),
                getString(2131755290),
                false)
                .setPositiveClickListener(view -> finish())
                .show(getSupportFragmentManager());
    }

    /**
     * Wraps a file as a form-data part and URL-encodes its name in UTF-8, so non-ASCII file names
     * are sent percent-encoded in the part header.
     */
    private MultipartBody.Part createFilePart(String key, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.d("multipart/form-data"), file);
        try {
            return MultipartBody.Part.createFormData(key, URLEncoder.encode(file.getName(), "utf-8"), requestBody);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. sneakyThrow rethrows the checked exception without wrapping it, and the throw
            // keyword satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a plain text field. Every non-file field in uploadFeedback goes through here.
     */
    private MultipartBody.Part createTextPart(String key, String value) {
        return MultipartBody.Part.createFormData(key, value);
    }

    // 更新 ImageView 的显示状态
    private void refreshImageViews() {
        ((TextView) findViewById(R.id.tx_image_count)).setText(imageUris.size() + "/" + MAX_IMAGE_COUNT);

        ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_delete1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_delete2)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_delete3)).setVisibility(View.GONE);
        // All delete icons are hidden first, so each case only turns on the icons for filled
        // slots. The list size picks the layout: filled slots load their image with 8dp rounded
        // corners, the slot right after them shows the add placeholder, and later slots are
        // hidden. With two images, slots 0 and 1 show pictures, slot 2 shows the placeholder and
        // slot 3 is gone.
        switch (imageUris.size()) {
            case 0:
                // 第一张为加号，其余隐藏
                ((ImageView) findViewById(R.id.iv_image0)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image1)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.iv_image2)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.iv_image3)).setVisibility(View.GONE);

                ((ImageView) findViewById(R.id.iv_image0)).setImageResource(2131230943);
                ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.GONE);
                break;

            case 1:
                // 第一张显示图片，第二张为加号，其余隐藏
                ((ImageView) findViewById(R.id.iv_image0)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image1)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image2)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.iv_image3)).setVisibility(View.GONE);

                Glide.with(this)
                        .load(imageUris.get(0))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image0));
                ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.VISIBLE);

                ((ImageView) findViewById(R.id.iv_image1)).setImageResource(2131230943);
                ((ImageView) findViewById(R.id.iv_delete1)).setVisibility(View.GONE);
                break;

            case 2:
                // 第一、二张显示图片，第三张为加号，其余隐藏
                ((ImageView) findViewById(R.id.iv_image0)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image1)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image2)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image3)).setVisibility(View.GONE);

                Glide.with(this)
                        .load(imageUris.get(0))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image0));
                ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(1))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image1));
                ((ImageView) findViewById(R.id.iv_delete1)).setVisibility(View.VISIBLE);

                ((ImageView) findViewById(R.id.iv_image2)).setImageResource(2131230943);
                ((ImageView) findViewById(R.id.iv_delete2)).setVisibility(View.GONE);
                break;

            case 3:
                // 第一、二、三张显示图片，第四张为加号
                ((ImageView) findViewById(R.id.iv_image0)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image1)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image2)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image3)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(0))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image0));
                ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(1))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image1));
                ((ImageView) findViewById(R.id.iv_delete1)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(2))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image2));
                ((ImageView) findViewById(R.id.iv_delete2)).setVisibility(View.VISIBLE);

                ((ImageView) findViewById(R.id.iv_image3)).setImageResource(2131230943);
                ((ImageView) findViewById(R.id.iv_delete3)).setVisibility(View.GONE);
                break;

            // Reached with four images, the most that setImageUri allows, so no placeholder slot
            // is left.
            default:
                // 四张图片都显示
                ((ImageView) findViewById(R.id.iv_image0)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image1)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image2)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_image3)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(0))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image0));
                ((ImageView) findViewById(R.id.iv_delete0)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(1))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image1));
                ((ImageView) findViewById(R.id.iv_delete1)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(2))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image2));
                ((ImageView) findViewById(R.id.iv_delete2)).setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imageUris.get(3))
                        .apply(RequestOptions.bitmapTransform(new RoundCornerTransform(DensityUtils.dp2px(8.0F))))
                        .into((ImageView) findViewById(R.id.iv_image3));
                ((ImageView) findViewById(R.id.iv_delete3)).setVisibility(View.VISIBLE);
                break;
        }
    }

    // 设置Uri
    private void setImageUri(Uri uri, int index) {
        // A picker result without data, or a camera launch that had no output Uri, delivers null,
        // which leaves the list unchanged.
        if (uri == null) return;
        // Tapping a filled slot replaces its image. Tapping the add slot, whose index equals the
        // current size, appends. With [a, b], picking c in slot 1 gives [a, c], and in slot 2
        // gives [a, b, c].
        if (imageUris.size() > index) {
            imageUris.set(index, uri);
        } else {
            imageUris.add(uri);
        }
        refreshImageViews();
    }

    /**
     * Builds the multipart body from the current form and the given files, then posts it. The
     * progress dialog opened in submit is dismissed on every outcome here.
     */
    private void uploadFeedback(List<? extends File> imageList) {
        String description = ((EditText) findViewById(R.id.et_description)).getText().toString();
        String email = ((EditText) findViewById(R.id.et_email)).getText().toString();
        String systemVersion = ChainInfo.getSystemVersion();
        String deviceBrand = ChainInfo.getDeviceBrand();

        List<MultipartBody.Part> parts = new ArrayList<>();
        // These field names are the server's form keys. "type" carries the 1–4 choice, and the
        // device fields come from ChainInfo.
        parts.add(createTextPart("type", String.valueOf(selectedType)));
        parts.add(createTextPart("description", description));
        parts.add(createTextPart("email", email));
        parts.add(createTextPart("sysversion", systemVersion));
        parts.add(createTextPart("terminal", deviceBrand));
        // Each image is added under the same "images" key, giving one repeated part per file.
        for (File file : imageList) {
            Logger.log(TAG, "after compress, file size: " + file.length() / 1024);
            parts.add(createFilePart("images", file));
        }

        ServiceLocator.createService(ApiService.class)
                .submitSuggestion(parts)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<Object>>(this) {

                    @Override
                    protected void onSuccess(@NonNull HttpResult<Object> httpResult) {
                        dismissProgressDialog();
                        // A code of 0 counts as success and shows the dialog that closes the
                        // screen. Any other code shows the server's message and leaves the form
                        // filled in for another attempt.
                        if (httpResult.getCode() == 0) {
                            showSuccessDialog();
                        } else {
                            ToastUtils.showToast(SuggestionActivity.this, httpResult.getMessage());
                        }
                    }

                    @Override
                    protected void onError(@NonNull ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtils.showToast(SuggestionActivity.this, responseThrowable.getMessage());
                    }
                });
    }

    // 验证输入
    private boolean validateInput() {
        // Checks run in order and only the first failure's message is shown. A type must be chosen
        // first, then the description must hold 10 to 1000 characters inclusive. For example, 9
        // characters fails as too short, 10 passes, and 1001 fails as too long.
        String errorMessage = null;

        if (!hasSelection) {
            errorMessage = getString(2131756008);
        } else {
            EditText descriptionView = (EditText) findViewById(R.id.et_description);
            // A missing view counts as length 0, which fails the minimum.
            int length = descriptionView == null ? 0 : descriptionView.length();
            if (length < 10) {
                errorMessage = getString(2131756011);
            } else if (length > 1000) {
                errorMessage = getString(2131756010);
            }
        }

        if (errorMessage != null) {
            ToastUtils.showToast(this, errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Marks one of the four type options. Every option icon is reset to one drawable, then the
     * tapped one gets another, so only the tapped option looks different.
     */
    private void selectImageSlot(ImageView imageView, int type) {
        ((ImageView) findViewById(R.id.iv_choose1)).setImageResource(2131231064);
        ((ImageView) findViewById(R.id.iv_choose2)).setImageResource(2131231064);
        ((ImageView) findViewById(R.id.iv_choose3)).setImageResource(2131231064);
        ((ImageView) findViewById(R.id.iv_choose4)).setImageResource(2131231064);

        imageView.setImageResource(2131230964);
        // Records the choice for validateInput and for the "type" form part.
        hasSelection = true;
        selectedType = type;
    }

    /**
     * Runs Luban over the saved files inside map by calling get() synchronously, then hands the
     * result to uploadFeedback. Errors arrive through onError, which dismisses the progress
     * dialog.
     */
    private void compressAndUpload(List<File> files) {
        Observable.just(files)
                .map(listFile -> Luban.with(this)
                        .load(listFile)
                        .get())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<List<? extends File>>(this) {
                    @Override
                    protected void onSuccess(@NonNull List<? extends File> compressFileList) {
                        // An empty compressed list means there is nothing to upload, so the flow
                        // stops with a toast instead of sending the text fields alone.
                        if (compressFileList.isEmpty()) {
                            dismissProgressDialog();
                            ToastUtils.showToast(SuggestionActivity.this,  "compress file failed.");
                            return;
                        }
                        uploadFeedback(compressFileList);
                    }

                    @Override
                    protected void onError(@NonNull ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtils.showToast(SuggestionActivity.this, responseThrowable.getMessage());
                    }
                });
    }

    /**
     * Routes picker and camera results to slot indexes. Codes 1000–1003 carry the chosen Uri in
     * the intent data, and codes 1004–1007 use the cameraUri prepared in launchCamera. Codes
     * outside these ranges are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so backing out of the picker or the camera leaves the slots as
        // they were.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 1000:
                setImageUri(data != null ? data.getData() : null, 0);
                break;
            case 1001:
                setImageUri(data != null ? data.getData() : null, 1);
                break;
            case 1002:
                setImageUri(data != null ? data.getData() : null, 2);
                break;
            case 1003:
                setImageUri(data != null ? data.getData() : null, 3);
                break;
            // The camera's returned intent is not read here, because the image was written to the
            // Uri passed as EXTRA_OUTPUT.
            case 1004:
                setImageUri(cameraUri, 0);
                break;
            case 1005:
                setImageUri(cameraUri, 1);
                break;
            case 1006:
                setImageUri(cameraUri, 2);
                break;
            case 1007:
                setImageUri(cameraUri, 3);
                break;
        }
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original checked exception
        // propagates unchanged. The method never returns normally, and its RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
