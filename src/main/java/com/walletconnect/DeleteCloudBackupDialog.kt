package com.walletconnect

import androidx.compose.runtime.Composable
import com.dallavan.wallet.R

/** Asks before the wallet's backup on Google Drive is deleted. */
@Composable
fun DeleteCloudBackupDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
    ViaDialog(
        titleRes = R.string.delete_cloud_backup_title,
        confirmRes = R.string.dialog_btn_delete,
        onDismiss = onCancel,
        onCancel = onCancel,
        onConfirm = onConfirm
    )
}
