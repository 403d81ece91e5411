/*
 * Holds Composable lambdas as vals of an object, so each is created once and the same instance is
 * reused wherever it is referenced.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * Stores Singleton Composable functions for the [ViaPasswordDialog] Composable functions.
 */
object ViaPasswordDialogSingletons {
    val lambda1: @Composable () -> Unit = {
        drawViaPasswordDialog()
    }
    /**
     * Cancel label, drawn bold, for content slots that receive a RowScope.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.w3r_cancel), fontWeight = FontWeight.Bold)
    }
    /**
     * Same as above, for the OK label.
     */
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.w3r_ok), fontWeight = FontWeight.Bold)
    }
}
