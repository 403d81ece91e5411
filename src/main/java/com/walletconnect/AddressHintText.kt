/*
 * Shows a single-line hint under the transfer form. It formats a string resource with the token's
 * symbol and draws it in the theme's hintText color and subtitle1 style.
 */
package com.walletconnect

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom

@Composable
fun AddressHintText(
    mActivity: FragmentActivity,
    item: TokenItemCustom
) {
    Text(
        text = mActivity.getString(2131887169, item.symbol),
        color = MaterialTheme.colors.hintText,
        maxLines = 1,
        style = MaterialTheme.typography.subtitle1
    )
}
