/*
 * Holds ready-made composable lambdas for dialog content: two show the same ViaDialogs.ViaDialog
 * call and differ only in close_icon, one passes a different argument set, and three fill text
 * slots for a body line, an input hint and a button label. Each lambda reads its strings and theme
 * values only when it is composed.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object MessageDialogComposables {

    @JvmField
    val iconTextDialogLambda: @Composable () -> Unit = {
        ViaDialogs.ViaDialog(
            2131886395,
            stringResource(id = R.string.rate_talkback_disabled),
            close_icon = true,
        )
    }

    /**
     * Same call as iconTextDialogLambda, except close_icon is false.
     */
    @JvmField
    val textDialogLambda: @Composable () -> Unit = {
        ViaDialogs.ViaDialog(
            2131886395,
            stringResource(id = R.string.rate_talkback_disabled),
            close_icon = false,
        )
    }

    var bodyTextLambda: @Composable () -> Unit =  {
        Text(
            text = stringResource(R.string.confirm_cancel_equivitem_body),
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.colorOnSurface,
            maxLines = 1,
        )
    }

    /** The hint inside the browser-address input of ViaInputDialog. */
    @JvmField
    val placeholderLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.browser_hint),
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.hintText,
        )
    }

    /**
     * The RowScope receiver lets this fill a row-based slot, such as a button's content lambda.
     */
    var buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ok),
            color = MaterialTheme.colors.textColorDefault
        )
    }

    @JvmField
    val confirmDialogLambda: @Composable () -> Unit = {
        ViaDialogs.ViaDialog(
            2131886335,
            null,
            R.string.popup_unlocked_title,
            R.string.smartlock_help_text,
            true
        )
    }
}
