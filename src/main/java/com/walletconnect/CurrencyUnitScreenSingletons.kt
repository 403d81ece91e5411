/*
 * Holds the search field's placeholder and leading icon as composable lambdas in an object, so the
 * same instances are passed on every recomposition.
 */
package com.walletconnect

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dallavan.wallet.R

/** The search field's hint and icon of the currency unit screen. */
object CurrencyUnitScreenSingletons {
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.search),
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.hintText
        )
    }

    val searchLeadingIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Search, contentDescription = null, tint = MaterialTheme.colors.hintText)
    }
}
