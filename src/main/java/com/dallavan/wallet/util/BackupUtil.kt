/*
 * Uploads encrypted mnemonic text as plain-text files into the Google Drive app data folder, and
 * separately keeps per-key backup flags in the data store. The Drive calls run on Dispatchers.IO
 * and report through caller callbacks. Deleting a Drive file also clears that key's local cloud
 * flags. Uploading writes no flag; saveCloudBackup records the returned file id on its own.
 * isBackup combines both data store flags with the mnemonic status from StoredKeyUtil.
 */
package com.dallavan.wallet.util

import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackupUtil {
    private const val TAG = "BackupUtil"
    /**
     * These are prefixes, and storeKeyId is appended with no separator: id "abc" gives
     * "key_is_cloud_backupabc".
     */
    private const val KEY_IS_CLOUD_BACKUP = "key_is_cloud_backup"
    private const val KEY_IS_ENCRYPTED_MNEMONICS_BACKUP = "key_is_encrypted_mnemonics_backup"
    private const val KEY_CLOUD_FILE_ID = "key_cloud_file_id"

    /**
     * On success the new Drive file id reaches doOnSuccess on Main. Any exception, including one
     * thrown inside doOnSuccess, is caught, and doOnError then runs on the caller's context rather
     * than Main.
     */
    suspend fun backupToGoogleDrive(
        drive: Drive,
        fileName: String,
        encryptMnemonic: String,
        doOnSuccess: (String) -> Unit,
        doOnError: (exception: Exception) -> Unit
    ) {
        try {
            withContext(Dispatchers.IO) {
                // Temp file prefixes must be at least 3 characters long
                var tempFileName = ""
                // "ab" becomes the prefix "abbackup". The Drive name set below still uses the
                // unmodified fileName.
                if (fileName.length < 3) {
                    tempFileName = fileName + "backup"
                } else {
                    tempFileName = fileName
                }
                
                val path: String

                // createTempFile adds random characters and ".txt" to the prefix, so the local
                // name never matches the uploaded name.
                val file = File.createTempFile(tempFileName, ".txt")
                try {

                path = file.absolutePath
                // Write the string to the file
                val writer = BufferedWriter(FileWriter(path))
                writer.write(encryptMnemonic)
                writer.close()

                val contentFile = FileContent("text/plain", file)

                // This stream is read back only to log its length; the upload uses contentFile.
                // The temp file is deleted once this block finishes, whether or not the upload succeeds.
                val fis: FileInputStream = FileInputStream(path)

                val strBuilder: StringBuilder = inputStreamToStringBuilder(fis);

                LogUtil.d(TAG, "strBuilder length: ${strBuilder.length}")

                // Create a new file in the appDataFolder
                val fileMetadata =
                    com.google.api.services.drive.model.File().apply {
                        name = fileName
                        mimeType = "text/plain"
                        // listFilesInGoogleDrive queries this same space, so uploads made here are
                        // the ones it can find.
                        parents = listOf("appDataFolder")
                    }

                // The response is limited to id, createdTime and name, and only id is used
                // afterwards.
                val uploadedFile =
                    drive.files().create(fileMetadata, contentFile).setFields("id, createdTime, name")
                        .execute()

                withContext(Dispatchers.Main) {
                    doOnSuccess(uploadedFile.id)
                }
                } finally {
                    file.delete()
                }
            }
        } catch (exception: Exception) {
            LogUtil.e(TAG, "Google Drive backup error: $exception")
            doOnError(exception)
        }
    }

    /**
     * The remote delete runs first, so if it throws, the local cloud flags stay set and only
     * doOnError runs. Both callbacks are dispatched to Main.
     */
    suspend fun deleteFileFromGoogleDrive(
        drive: Drive,
        fileId: String,
        storeKeyId: String,
        doOnSuccess: () -> Unit,
        doOnError: (exception: Exception) -> Unit
    ) {
        try {
            withContext(Dispatchers.IO) {
                // Delete the file by its ID
                drive.files().delete(fileId).execute()
                LogUtil.d(TAG, "File with ID: $fileId has been deleted")
                removeCloudBackupStatus(storeKeyId)
            }
            withContext(Dispatchers.Main) {
                doOnSuccess()
            }
        } catch (exception: Exception) {
            LogUtil.e(TAG, "Google Drive delete file error: $exception")
            withContext(Dispatchers.Main) {
                doOnError(exception)
            }
        }
    }

    /**
     * Unlike delete and read, doOnSuccess runs on the IO dispatcher here. A null or empty file
     * list both produce emptyList(), so callers never receive null. A thrown doOnError is not
     * caught.
     */
    suspend fun listFilesInGoogleDrive(
        drive: Drive,
        doOnSuccess: (List<com.google.api.services.drive.model.File>) -> Unit,
        doOnError: (exception: Exception) -> Unit
    ) {
        try {
            withContext(Dispatchers.IO) {
                val result =
                    drive.files().list().setSpaces("appDataFolder").setFields("files(id, name, createdTime)")
                        .execute()

                val files = result.files
                if (!files.isNullOrEmpty()) {
                    LogUtil.d(TAG, "Files found: ${files.map { it.name }}")
                    doOnSuccess(files)
                } else {
                    LogUtil.d(TAG, "No files found in appDataFolder")
                    doOnSuccess(emptyList())
                }
            }
        } catch (exception: Exception) {
            LogUtil.e(TAG, "Google Drive list files error: $exception")
            doOnError(exception)
        }
    }

    /**
     * Downloads the whole file into memory and decodes it as UTF-8. Both callbacks and their
     * logging run on Main.
     */
    suspend fun readFileFromGoogleDrive(
        drive: Drive,
        fileId: String,
        doOnSuccess: (String) -> Unit,
        doOnError: (exception: Exception) -> Unit
    ) {
        try {
            val fileContent = withContext(Dispatchers.IO) {
                val outputStream = ByteArrayOutputStream()
                drive.files().get(fileId).executeMediaAndDownloadTo(outputStream)
                outputStream.toString("UTF-8")
            }
            
            withContext(Dispatchers.Main) {
                LogUtil.d(TAG, "File content length: ${fileContent.length}")
                doOnSuccess(fileContent)
            }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) {
                LogUtil.e(TAG, "Google Drive read file error: $exception")
                doOnError(exception)
            }
        }
    }
    
    /**
     * Both entries must be cleared together by removeCloudBackupStatus, since isCloudBackup reads
     * only the flag and getCloudFileId reads only the id.
     */
    suspend fun saveCloudBackup(storeKeyId: String, fileId: String) {
        putDataStore("$KEY_IS_CLOUD_BACKUP$storeKeyId", true)
        putDataStore("$KEY_CLOUD_FILE_ID$storeKeyId", fileId)
    }
    
    suspend fun saveEncryptedBackup(storeKeyId: String) {
        putDataStore("$KEY_IS_ENCRYPTED_MNEMONICS_BACKUP$storeKeyId", true)
    }
    
    /**
     * Reads with the platform default charset and re-joins lines with System.lineSeparator(). A
     * trailing separator is therefore always added, so "a" yields length 2 on Unix. Closing the
     * reader also closes the passed stream.
     */
    private fun inputStreamToStringBuilder(inputStream: InputStream): StringBuilder {
        val stringBuilder = StringBuilder()
        BufferedReader(InputStreamReader(inputStream)).use { reader ->
            reader.forEachLine { line ->
                stringBuilder.append(line).append(System.lineSeparator())
            }
        }
        return stringBuilder
    }

    @JvmStatic
    fun removeCloudBackupStatus(storeKeyId: String) {
        dataStoreClearSync("$KEY_IS_CLOUD_BACKUP$storeKeyId")
        dataStoreClearSync("$KEY_CLOUD_FILE_ID$storeKeyId")
    }

    @JvmStatic
    fun removeEncryptedBackupStatus(storeKeyId: String) {
        dataStoreClearSync("$KEY_IS_ENCRYPTED_MNEMONICS_BACKUP$storeKeyId")
    }

    /**
     * Returns an empty string when no id was saved for this key.
     */
    fun getCloudFileId(storeKeyId: String): String {
        return getDataStore("$KEY_CLOUD_FILE_ID$storeKeyId", "")
    }

    /**
     * All three checks always run. The result is true if any one of them reports a backup.
     */
    fun isBackup(storeKeyId: String): Boolean {
        val encryptedBackup = isEncryptedBackup(storeKeyId)
        val mnemonicBackup = isMnemonicBackup(storeKeyId)
        val cloudBackup = isCloudBackup(storeKeyId)
        return (encryptedBackup || mnemonicBackup || cloudBackup)
    }

    fun isCloudBackup(storeKeyId: String): Boolean {
        return getDataStore("$KEY_IS_CLOUD_BACKUP$storeKeyId", false)
    }

    fun isEncryptedBackup(storeKeyId: String): Boolean {
        return getDataStore("$KEY_IS_ENCRYPTED_MNEMONICS_BACKUP$storeKeyId", false)
    }

    fun isMnemonicBackup(storeKeyId: String): Boolean {
        return StoredKeyUtil.getBackupStatus(storeKeyId)
    }
}
