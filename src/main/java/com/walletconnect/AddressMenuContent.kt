/*
 * Builds one dropdown row for each entry of the model's validAddressList, labelled with that
 * entry's address. An empty list shows no rows.
 */
package com.walletconnect

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class AddressMenuContent(
    private val model: CustomTransferViewModel
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        for (info in model.validAddressList) {
            // A tap copies the chosen address into resolvedAddress and clears addressMatched, the
            // same flag HideSheetAction clears.
            DropdownMenuItem(onClick = {
                model.addressMatched.value = false
                model.resolvedAddress.value = info.address
            }) {
                Text(info.address)
            }
        }
    }
}
