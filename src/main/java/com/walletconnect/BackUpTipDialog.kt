package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

/** Explains what a wallet backup is; shown while visible, the button calls onDismiss. */
@Composable
fun BackUpTipDialog(visible: Boolean, onDismiss: () -> Unit) {
    if (visible) {
        ViaMessageDialog(
            title = stringResource(R.string.what_is_backup),
            content = stringResource(R.string.what_is_backup_description),
            onConfirm = onDismiss
        )
    }
}
