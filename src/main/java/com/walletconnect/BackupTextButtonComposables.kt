/*
 * Holds a reusable Row-scoped composable lambda that renders the localized backup-now string in
 * medium weight, for use as a text button's content.
 */
package com.walletconnect

import com.dallavan.wallet.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object BackupTextButtonComposables {
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.backup_now), fontWeight = FontWeight.Medium)
    }
}
