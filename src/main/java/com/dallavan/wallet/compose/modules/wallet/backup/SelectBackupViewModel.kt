/*
 * Lists backup files from Google Drive and reads one chosen file's content, both through a Drive
 * service built from the caller's access token. The loading flag and the file list are kept in
 * private mutable flows and exposed read-only. fetchBackupList sets loading before it starts, and
 * both of its callbacks clear it. A failed fetch leaves the previous list in place.
 */
package com.dallavan.wallet.compose.modules.wallet.backup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.api.services.drive.model.File
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SelectBackupViewModel : ViewModel() {
    private val tag = "SelectBackupViewModel"

    private val loading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loading.asStateFlow()

    private val backupFiles = MutableStateFlow<List<File>>(emptyList())
    private val backupFilesState: StateFlow<List<File>> = backupFiles.asStateFlow()

    fun fetchBackupList(context: Context, accessToken: String) {
        // Set before the coroutine launches, so observers see loading at once.
        loading.value = true
        viewModelScope.launch {
            val driveService = GoogleDriveAuthHelper.getDriveService(context, accessToken)
            BackupUtil.listFilesInGoogleDrive(driveService, {
                LogUtil.d(tag, "fetchBackupList success: $it ${it.size}")
                backupFiles.value = it
                loading.value = false
            }, {
                loading.value = false
            })
        }
    }

    /**
     * The caller's callbacks are passed straight through and the loading flag is not touched, so
     * callers toggle it with setLoading if needed.
     */
    fun getBackupItemEncryptMnemonic(
        context: Context,
        accessToken: String,
        fileId: String,
        doOnSuccess: (String) -> Unit,
        doOnError: (Exception) -> Unit
    ) {
        viewModelScope.launch {
            val driveService = GoogleDriveAuthHelper.getDriveService(context, accessToken)
            BackupUtil.readFileFromGoogleDrive(
                driveService,
                fileId,
                doOnSuccess,
                doOnError
            )
        }
    }


    /**
     * New collectors receive the current list immediately, starting as empty.
     */
    fun getBackupFiles(): StateFlow<List<File>> = backupFilesState

    fun setLoading(status: Boolean) {
        loading.value = status
    }
}
