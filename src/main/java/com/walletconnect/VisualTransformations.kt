/*
 * Holds two prebuilt composable lambdas that render subtitle1 text: lambda1 shows the Balance
 * string in textColor, and lambda2 shows the Loading string in buttonTextColor.
 */
package com.walletconnect

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

internal object VisualTransformations {

    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.Balance),
            color = MaterialTheme.colors.textColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * Its RowScope receiver lets it be passed wherever a row content slot is expected.
     */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.Loading),
            color = MaterialTheme.colors.buttonTextColor,
            style = MaterialTheme.typography.subtitle1
        )
    }

}
