/*
 * Compose screen that lists backup files, modelled as Google Drive File objects, and starts a
 * wallet restore from the one the user taps. selectBackupScreen reads the loading flag and file
 * list from SelectBackupViewModel and asks for the list on ON_CREATE. It passes a click handler to
 * backupFileList, which draws each file with backupItem. A tap fetches that file's encrypted
 * mnemonic, then either goes through biometric authentication or the two dialogs, or navigates
 * straight to the restore-password route. The remembered mnemonic, fileId and fileName carry the
 * chosen file from the click callback to the dialogs.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.api.services.drive.model.File
import com.dallavan.wallet.compose.base.onLifecycleEvent
import com.dallavan.wallet.compose.modules.wallet.backup.SelectBackupViewModel
import com.dallavan.wallet.util.MnemonicUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.UriBuilder
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.util.toast.showToast
import com.walletconnect.android.internal.common.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One row in the backup list: the title, a subtitle inserted into the s_time_format string, and a
 * trailing icon, with the whole row clickable.
 */
@Composable
fun backupItem(title: String = "", subtitle: String = "", onClick: () -> Unit = {}) {
    val mColors = MaterialTheme.colors
    // clickable comes before padding in the modifier chain, so taps inside the 15dp padding also
    // trigger onClick.
    Row(
        Modifier
            .fillMaxWidth()
            .background(
                mColors.surface,
                RoundedCornerShape(8.dp)
            )
            .clickable { onClick() }
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        // The end padding keeps long titles from running into the trailing icon.
        Column(modifier = Modifier.padding(end = 20.dp)) {
            Text(
                text = title,
                color = mColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.W600,
            )
            Spacer(modifier = Modifier.height(5.dp))
            // The subtitle is a format argument of s_time_format, so with the empty default the
            // row still shows that string's fixed text.
            Text(
                text = stringResource(R.string.s_time_format, subtitle),
                color = mColors.secondaryText,
                fontSize = 12.sp,
            )
        }
        Image(painter = painterResource(R.drawable.ic_more), contentDescription = null)
    }
}



/**
 * Hosts the backup list and the restore flow for the file the user picks. isFirst decides whether
 * a valid backup goes through biometric authentication before the password route.
 */
@Composable
fun selectBackupScreen(
    navController: NavHostController,
    accessToken: String,
    isFirst: Boolean = false
) {
    val context = LocalContext.current
    val selectBackupViewModel: SelectBackupViewModel = viewModel()
    val isLoading by selectBackupViewModel.isLoading.collectAsStateWithLifecycle()
    val backupFiles by selectBackupViewModel.getBackupFiles().collectAsStateWithLifecycle()
    var showViewPasswordDialog by remember { mutableStateOf(false) }
    var showConfirmDialog by remember { mutableStateOf(false) }
    // The chosen file is kept in remembered state because the dialogs that use it are shown on a
    // later recomposition, after the click callback has returned.
    var fileId by remember { mutableStateOf("") }
    var fileName by remember { mutableStateOf("") }
    var mnemonic by remember { mutableStateOf("") }
    // Only ON_CREATE is handled, so the list is fetched when this screen's lifecycle is created
    // and not again on resume.
    onLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                selectBackupViewModel.fetchBackupList(context, accessToken)
            }

            else -> {}
        }
    }
    backupFileList(backupFiles, isLoading,
        { id, name ->
            selectBackupViewModel.setLoading(true)
            // Loading is set to true before the request and cleared in both the success and the
            // error callback, so the overlay is always dismissed.
            selectBackupViewModel.getBackupItemEncryptMnemonic(context, accessToken, id, { encryptMnemonic ->
                selectBackupViewModel.setLoading(false)
                // With isFirst set and valid content, the biometric path runs. With isFirst false
                // and valid content, this branch is skipped and the plain navigation at the end
                // runs instead.
                if (isFirst && encryptMnemonic.isNotEmpty() && MnemonicUtil.isValidQRMnemonic(encryptMnemonic)) {
                    val fragmentActivity = context as FragmentActivity
                    // The first callback stores the file and opens the password dialog.
                    // onKeyPermanentlyInvalidated stores it and opens the confirm dialog. onResult
                    // navigates at once, adding the returned password as securityPwd.
                    BiometricUtils.authenticate(fragmentActivity, {
                        mnemonic = encryptMnemonic
                        fileId = id
                        fileName = name
                        showViewPasswordDialog = true
                    }, onKeyPermanentlyInvalidated = {
                        mnemonic = encryptMnemonic
                        fileId = id
                        fileName = name
                        showConfirmDialog = true
                    }, onResult = { pwd ->
                        navController.navigate(
                            UriBuilder.buildRouthUri(
                                "create_or_backup_wallet/restore_backup_pwd",
                                listOf(encryptMnemonic, name, id),
                                mapOf("securityPwd" to pwd)
                            )
                        )
                    })
                    // Only content that passes the empty/invalid check reaches the biometric
                    // branch; anything else falls through to the check below.
                    return@getBackupItemEncryptMnemonic
                }
                // The toast is launched on Dispatchers.Main so it is shown on the main thread
                // whichever thread delivers this callback.
                if (encryptMnemonic.isEmpty() || !MnemonicUtil.isValidQRMnemonic(encryptMnemonic)) {
                    scope.launch(Dispatchers.Main) {
                        showToast("Backup file is empty or invalid")
                    }
                    return@getBackupItemEncryptMnemonic
                }
                // This route has no securityPwd map, unlike the biometric and dialog paths.
                navController.navigate(
                    UriBuilder.buildRouthUri(
                        "create_or_backup_wallet/restore_backup_pwd", listOf(encryptMnemonic, name, id)
                    )
                )
            }, {
                // On failure the exception message is shown as a toast and no navigation happens.
                selectBackupViewModel.setLoading(false)
                context.showToast(it.message)
            })
        }
    ) {
        // The trailing lambda is backupFileList's onDismiss, which the top bar's back action
        // calls.
        navController.navigateUp()
    }
    //viewPassword
    viaPasswordDialogForKey(showViewPasswordDialog,
        onResult = {
            showViewPasswordDialog = false
            navController.navigate(
                UriBuilder.buildRouthUri(
                    "create_or_backup_wallet/restore_backup_pwd",
                    listOf(mnemonic, fileName, fileId),
                    mapOf("securityPwd" to it)
                )
            )
        }, onConfirm = {
            showViewPasswordDialog = false
        })

    // Confirming does not navigate by itself. It switches to the password dialog, so both fallback
    // paths build their route from the stored mnemonic, fileName and fileId.
    if (showConfirmDialog) {
        val msg = stringResource(R.string.s209)
        ViaDialog(
            titleRes = R.string.s81,
            message = msg,
            cancelRes = R.string.s652,
            onCancel = {
                showConfirmDialog = false
            },
            onConfirm = {
                showConfirmDialog = false
                showViewPasswordDialog = true
            }
        )
    }
}

/**
 * Stateless list view: it only reports clicks through onFileClick(id, name) and back presses
 * through onDismiss, and owns no data of its own.
 */
@Composable
fun backupFileList(
    list: List<File>,
    loading: Boolean = false,
    onFileClick: (String, String) -> Unit,
    onDismiss: () -> Unit = {}
) {
    val mColors = MaterialTheme.colors
    if (loading) {
        LoadingOverlay()
    }
    Scaffold(topBar = {
        TopBar("", onBackClick = onDismiss)
    }) {
        ContentSurface {
            Column(Modifier.fillMaxSize().padding(it).padding(horizontal = 20.dp)) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(id = R.string.s261),
                    color = mColors.primaryText,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W600,
                )
                Spacer(modifier = Modifier.height(25.dp))
                // The empty message appears only after loading ends, so during the fetch an empty
                // list shows just the heading. return@Column skips the LazyColumn.
                if (list.isEmpty() && !loading) {
                    EmptyView(message = stringResource(R.string.s4651))
                    return@Column
                }
                LazyColumn {
                    // The index is ignored. createdTime is turned into a string and formatted by
                    // TimeUtil.formatDateTime before it becomes the row's subtitle.
                    itemsIndexed(list) { _, item ->
                        backupItem(
                            item.name,
                            TimeUtil.formatDateTime(item.createdTime.toString())
                        ) {
                            // Arguments go in the order id then name, which matches the (id, name)
                            // lambda in selectBackupScreen.
                            onFileClick(item.id, item.name)
                        }
                        // The spacer follows every row, including the last, so the list ends with
                        // 15dp of space.
                        Spacer(modifier = Modifier.height(15.dp))
                    }
                }
            }
        }
    }
}
