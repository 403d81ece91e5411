package com.walletconnect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

/** The labels of a dialog's cancel and confirm buttons, as button content. */
class DialogButtonTexts {
    fun cancelContent(): @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cancel)) }

    fun confirmContent(): @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.confirm)) }

    companion object {
        val instance = DialogButtonTexts()
    }
}
