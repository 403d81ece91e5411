/*
 * Defines two reusable composable lambdas for a token-unit row. One draws the token-unit label in
 * body2 style with the theme's textColor, and the other draws a right-arrow icon.
 */
package com.walletconnect

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dallavan.wallet.R

object CurrencyUnitComposables {
    /**
     * Stored as a value, so it can be passed wherever a composable slot lambda is expected.
     */
    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.tokenunit), style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.textColor
        )
    }

    /**
     * A null contentDescription marks the arrow as decorative for accessibility, and the start
     * padding spaces it from preceding content.
     */
    val iconLambda: @Composable () -> Unit = {
        Image(
            painterResource(id = R.mipmap.ic_right_arrow),
            contentDescription = null,
            modifier = Modifier.padding(start = 10.dp),
            contentScale = ContentScale.Fit
        )
    }
}
