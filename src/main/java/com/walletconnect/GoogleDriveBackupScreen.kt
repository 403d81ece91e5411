/*
 * Shows a Google Drive backup screen that works in one of two modes, chosen by isBackup. When
 * isBackup is false, the user can rename the wallet, authorize Drive access and continue to the
 * password-setting route. When isBackup is true, the user can delete the existing cloud backup
 * after a biometric or password check. GoogleDriveBackupScreen holds the shared state (name,
 * loading flag, dialog flags) and wires the callbacks; DriveBackupContent only draws the UI and
 * reports clicks. If authorization needs user consent, the pending intent goes through a single
 * launcher, and its result repeats the same navigate-or-delete branch that a direct authorization
 * success would take.
 */
package com.walletconnect

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import com.dallavan.wallet.R
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UriBuilder
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.util.toast.toast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Entry composable for the screen. accountName and type are only passed through as segments of the
 * set_pwd route. storedKeyId identifies the backup, both for the cloud file lookup and for the
 * delete call. walletName seeds the editable name and is also sent unchanged as a query value. The
 * host context is cast to Activity and, on the biometric path, to FragmentActivity, so any other
 * host throws ClassCastException at that cast.
 */
@Composable
fun GoogleDriveBackupScreen(
    navController: NavHostController,
    accountName: String = "",
    type: String,
    isBackup: Boolean,
    storedKeyId: String = "",
    walletName: String = "",
) {
    // The same context is used for strings, toasts, the Drive service and finishing the activity,
    // so all of them act on the hosting activity.
    val context = LocalContext.current
    // Seeded from walletName only on first composition, because remember has no key; a later
    // change to the walletName argument does not reset the edited name. Its current value becomes
    // the third path segment of the set_pwd route.
    val stateText = remember {
        mutableStateOf(walletName)
    }
    // Drives the LoadingIndicator in DriveBackupContent. Only the delete paths set it to true.
    // Success, error, authorization failure and a cancelled consent each set it back to false.
    val isLoading = remember { mutableStateOf(false) }

    // Deletes run in this composition-bound scope, so leaving the screen cancels a delete that has
    // not yet finished.
    val coroutineScope = rememberCoroutineScope()
    // Set by the biometric "use password" fallback or by confirming the delete dialog;
    // viaPasswordDialogForKey below reads it to decide visibility.
    val isShowPwdDialog = remember { mutableStateOf(false) }
    // Set only when biometric auth reports the key as permanently invalidated; it shows a
    // confirmation dialog that then leads to the password dialog.
    val isShowDeleteDialog = remember { mutableStateOf(false) }

    // Handles the consent result for every authorize call on this screen, whether it came from
    // Continue, the biometric delete or the password delete. Because one launcher serves them all,
    // it branches on isBackup again: in backup mode it deletes, otherwise it navigates. This
    // mirrors what the matching onSuccess callback does when no consent is needed.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Covers both the Activity cast and handleActivityResult. When the caught exception
            // has no message, the early return leaves the lambda without showing a toast.
            try {
                val activity = context as Activity
                // The callback receives a result whose accessToken may be null; with a null token
                // nothing happens, neither a delete nor a navigation.
                GoogleDriveAuthHelper.handleActivityResult(activity, result.data) { fileResult ->
                    val accessToken = fileResult.accessToken
                    if (accessToken != null) {
                        if (isBackup) {
                            // remove the existing cloud backup
                            coroutineScope.launch{
                                // Builds the Drive client from the fresh access token inside the
                                // coroutine, so the token is never stored in screen state.
                                val driveService = GoogleDriveAuthHelper.getDriveService(context, accessToken)
                                // Maps the local storedKeyId to the Drive file id; both values are
                                // then passed to the delete call.
                                val cloudFileId = BackupUtil.getCloudFileId(storedKeyId)

                                // On success, it clears loading, posts CloudWalletEvent on the
                                // default EventBus so subscribers can react to the removed backup,
                                // and finishes the activity. On error, it clears loading and
                                // toasts the message, or an empty string if the message is null.
                                BackupUtil.deleteFileFromGoogleDrive(
                                    driveService,
                                    cloudFileId,
                                    storedKeyId,
                                    doOnSuccess = {
                                        isLoading.value = false
                                        context.getString(R.string.delete_success_).toast()
                                        val cloudWalletEvent =
                                            CloudWalletEvent()
                                        EventBus.getDefault().post(cloudWalletEvent)
                                        val activity = context as Activity
                                        activity.finish()
                                    }, doOnError = {
                                        isLoading.value = false
                                        (it.message ?: "").toast()
                                    })

                                }
                        } else {
                            // Path segments are accountName, type, the current edited name and the
                            // token; the query keeps storedKeyId and the original walletName. For
                            // example, if "Main" was renamed to "Daily", the path carries "Daily"
                            // while the query still carries walletName=Main.
                            navController.navigate(
                                UriBuilder.buildRouthUri(
                                    "create_or_backup_wallet/set_pwd",
                                    listOf(
                                        accountName,
                                        type,
                                        stateText.value,
                                        accessToken
                                    ), mapOf("storedKeyId" to storedKeyId, "walletName" to walletName)
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // The exception is logged under the ComposeAuth tag before the toast is attempted.
                LogUtil.e("ComposeAuth", "Error in authorization result: ${e.localizedMessage}")

                (e.message ?: return@rememberLauncherForActivityResult).toast()
            }
        } else {
            // A non-OK result, for example when the user backs out of consent, ends whichever flow
            // started it. Clearing loading here matters for the delete paths, which set it before
            // authorizing.
            isLoading.value = false
            context.getString(R.string.google_drive_not_authorized).toast()
        }
    }

    // The delete flow runs as follows. onDeleteConfirm starts biometric auth. On success it sets
    // loading and authorizes, then deletes. The password fallback opens the password dialog. An
    // invalidated key opens the confirmation dialog, which itself leads to the password dialog.
    // Continue in create mode only authorizes and then navigates.
    DriveBackupContent(
        walletName = stateText.value,
        isBackup = isBackup,
        isLoading = isLoading.value,
        onNameEdit = {
            stateText.value = it
        },
        onActionClick = {

            val activity = context as Activity
            GoogleDriveAuthHelper.authorize(
                activity = activity,
                onPendingIntent = { pendingIntent ->
                    launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                },
                onSuccess = { fileResult ->
                    val accessToken = fileResult.accessToken
                    if (accessToken != null) {
                        // Used when authorize returns a token directly without consent; it builds
                        // the same route as the launcher's non-backup branch, so both paths reach
                        // set_pwd with identical arguments.
                        navController.navigate(
                            UriBuilder.buildRouthUri(
                                "create_or_backup_wallet/set_pwd",
                                listOf(
                                    accountName,
                                    type,
                                    stateText.value,
                                    accessToken
                                ), mapOf("storedKeyId" to storedKeyId, "walletName" to walletName)
                            )
                        )
                    }
                },
                onFailure = { exception ->
                    context.getString(R.string.google_drive_not_authorized).toast()
                })
        },
        onDeleteConfirm = {
            BiometricUtils.authenticate(
                activity = context as FragmentActivity,
                onUsePassword = {
                    // show pwd dialog
                    isShowPwdDialog.value = true
                },
                onKeyPermanentlyInvalidated = {
                    isShowDeleteDialog.value = true
                },
                onResult = { mnemonic ->

                    isLoading.value = true

                    // do delete
                    GoogleDriveAuthHelper.authorize(
                        activity = context as Activity,
                        onPendingIntent = { pendingIntent ->
                            launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                        },
                        onSuccess = {
                            val accessToken = it.accessToken
                            if (accessToken != null) {
                                // Logs only that a token arrived, never the token value.
                                LogUtil.d(
                                    "GoogleDriveBackupScreen",
                                    "delete backup accessToken received"
                                )
                                // Same delete sequence as the launcher's backup branch: build the
                                // service, resolve the file id, delete, then finish the activity
                                // on success.
                                coroutineScope.launch {
                                    val driveService = GoogleDriveAuthHelper.getDriveService(
                                        context,
                                        accessToken
                                    )
                                    val cloudFileId = BackupUtil.getCloudFileId(storedKeyId)
                                    BackupUtil.deleteFileFromGoogleDrive(
                                        driveService,
                                        cloudFileId,
                                        storedKeyId,
                                        doOnSuccess = {
                                            isLoading.value = false
                                            context.getString(R.string.delete_success_).toast()
                                            val cloudWalletEvent =
                                                CloudWalletEvent()
                                            EventBus.getDefault().post(cloudWalletEvent)
                                            val activity = context as Activity
                                            activity.finish()
                                        }, doOnError = {
                                            isLoading.value = false
                                            (it.message ?: "").toast()
                                        })
                                }
                            }

                        }, onFailure = { fileError ->
                            isLoading.value = false
                            context.getString(R.string.google_drive_not_authorized).toast()
                        }
                    )

                }
            )
        },
        onBackClick = {
            navController.navigateUp()
            if (navController.currentBackStack.value.isEmpty()) {
                // After navigateUp, an empty back stack means this screen was the only
                // destination, so the host activity is finished instead of being left blank; the
                // safe cast skips finishing when there is no Activity.
                val activity = (context as? Activity)
                activity?.finish()
            }
        }
    )

    // password dialog
    viaPasswordDialogForKey(
        isShowPwdDialog.value,
        onResult = {
            isShowPwdDialog.value = false
            isLoading.value = true

            GoogleDriveAuthHelper.authorize(
                activity = context as Activity,
                onPendingIntent = { pendingIntent ->
                    launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                },
                onSuccess = {
                    val accessToken = it.accessToken
                    if (accessToken != null) {
                        // Password-verified delete path; it reaches the same delete as the
                        // biometric path once authorization yields a token.
                        LogUtil.d(
                            "GoogleDriveBackupScreen",
                            "delete backup accessToken received"
                        )
                        // Launched only after the password dialog has been hidden and loading
                        // shown, so the spinner covers the whole authorize-and-delete sequence.
                        coroutineScope.launch {
                            val driveService =
                                GoogleDriveAuthHelper.getDriveService(
                                    context,
                                    accessToken
                                )
                            // Resolved again from storedKeyId on each attempt rather than cached,
                            // so every retry looks the backup up afresh.
                            val cloudFileId = BackupUtil.getCloudFileId(storedKeyId)
                            // Success ends the screen by finishing the activity; error leaves the
                            // screen open with loading cleared, so the user can try again.
                            BackupUtil.deleteFileFromGoogleDrive(
                                driveService,
                                cloudFileId,
                                storedKeyId,
                                doOnSuccess = {
                                    isLoading.value = false
                                    context.getString(R.string.delete_success_).toast()
                                    val cloudWalletEvent =
                                        CloudWalletEvent()
                                    EventBus.getDefault().post(cloudWalletEvent)
                                    val activity = context as Activity
                                    activity.finish()
                                }, doOnError = {
                                    isLoading.value = false
                                    (it.message ?: "").toast()
                                })


                        }
                    }

                }, onFailure = { fileError ->
                    isLoading.value = false

                    context.getString(R.string.google_drive_not_authorized).toast()

                }
            )

        },
        onCancel = {
            isShowPwdDialog.value = false

        })

    // delete confirmation dialog
    if (isShowDeleteDialog.value) {
        // Shown after biometric auth reports an invalidated key. Confirming does not delete; it
        // hides this dialog and opens the password dialog, so a delete still needs password
        // verification.
        ViaDialog(
            titleRes = R.string.delete_cloud_backup_title,
            message = stringResource(R.string.delete_ethwallet_bind_content),

            confirmRes = R.string.dialog_btn_delete,

            onCancel = {
                isShowDeleteDialog.value = false
            },
            onConfirm = {
                isShowDeleteDialog.value = false
                isShowPwdDialog.value = true
            }
        )

    }
}

/**
 * Draws the screen from the values its caller passes in. It keeps only two local flags, one per
 * dialog, and reports every action through callbacks. isBackup decides whether the bottom button
 * deletes or continues, whether the name can be edited, and which heading suffix and description
 * appear.
 */
@Composable
fun DriveBackupContent(
    walletName: String,
    isBackup: Boolean,
    isLoading: Boolean = false,
    onNameEdit: (String) -> Unit = {},
    onActionClick: () -> Unit = {},
    onDeleteConfirm: () -> Unit = {},
    onBackClick: () -> Unit = {}
) {
    // Despite its name, this flag only shows the rename dialog; the edit icon sets it and either
    // dialog button clears it.
    val isAuthorizing = remember { mutableStateOf(false) }
    // Set by the Delete button; while true, DeleteCloudBackupDialog is shown.
    val isDeleting = remember { mutableStateOf(false) }

    // rename dialog
    if (isAuthorizing.value) {
        // Limits the name to 20 characters. Confirm passes the new name to onNameEdit before
        // closing, so the parent's state updates and flows back in as walletName.
        ViaEditDialog(
            title = stringResource(R.string.setup_wallet_name),
            hint = stringResource(R.string.setup_wallet_name_desc),
            text = walletName,
            maxLength = 20,
            onCancel = { isAuthorizing.value = false },
            onConfirm = {
                onNameEdit(it)
                isAuthorizing.value = false
            },
        )
    }

    // delete dialog
    if (isDeleting.value) {
        // Confirm calls onDeleteConfirm first, which starts the biometric flow in the parent, and
        // then hides this dialog.
        DeleteCloudBackupDialog(
            onConfirm = {
                onDeleteConfirm()
                isDeleting.value = false
            },
            onCancel = {
                isDeleting.value = false
            }
        )
    }


    // Follows the parent's isLoading, which is true only during the delete sequence.
    if (isLoading) {
        LoadingIndicator()
    }

    Scaffold(
        topBar = {
            TopBar("", onBackClick = onBackClick)
        },
        bottomBar = {
            ViaBottomBar {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Backup mode offers only Delete, which opens the local confirmation dialog
                    // rather than deleting at once; other modes offer Continue.
                    if (isBackup) {
                        TextButton(
                            onClick = {
                                isDeleting.value = true
                            },
                            modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .height(50.dp)
                                .fillMaxWidth()
                                .align(Alignment.CenterHorizontally),
                            shape = RoundedCornerShape(25.dp),
                            colors = ButtonDefaults.buttonColors(
                                MaterialTheme.colors.buttonBackgroundColor,
                                MaterialTheme.colors.buttonContentColor,
                                MaterialTheme.colors.buttonDisabledBackgroundColor,
                                MaterialTheme.colors.secondaryTextColor
                            ),
                        ) {
                            Text(text = stringResource(R.string.dialog_btn_delete))
                        }
                    } else {
                        // Continue calls onActionClick, which in the parent starts Drive
                        // authorization.
                        ViaBottomButton(R.string.continue_str, onClick = onActionClick, enabled = true)
                    }

                    // Leaves bottom space below whichever button is shown.
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(Modifier.height(10.dp))

            Text(
                text = stringResource(R.string.select_from_google_drive),
                color = MaterialTheme.colors.primaryTextColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
            )

            Spacer(Modifier.height(35.dp))
            Image(
                painter = painterResource(R.mipmap.ic_google_drive),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In backup mode the heading adds the cloud_backup string. For example, walletName
                // "Main" gives "Main " followed by that string; in create mode it stays "Main".
                val name = if (isBackup) "$walletName ${
                    stringResource(id = R.string.cloud_backup)
                }" else
                    walletName
                Text(
                    text = name,
                    color = MaterialTheme.colors.primaryTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The edit icon appears only outside backup mode, because an existing backup's
                // name is not editable here.
                if (!isBackup) {
                    Spacer(modifier = Modifier.width(5.dp))
                    Image(
                        painter = painterResource(R.mipmap.ic_edit_new),
                        contentDescription = null,
                        modifier = Modifier
                            .wrapContentSize()
                            .clickable {
                                // Opens the rename dialog, which is prefilled with the current
                                // walletName.
                                isAuthorizing.value = true
                            }
                    )
                }
            }
            Spacer(Modifier.height(5.dp))
            // The description switches with the mode: wallet_cloud_content for an existing backup,
            // cloud_backup_content when creating one.
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = if (isBackup) stringResource(R.string.wallet_cloud_content) else stringResource(
                    R.string.cloud_backup_content
                ),
                color = MaterialTheme.colors.secondaryTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
