/*
 * Opens ReceiveShareActivity with the current token detail, address, the amount held at index,
 * chainId and isNft. It does this only when the address, token type and chain name are all
 * non-empty; otherwise invoke does nothing.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.wallet.receipt.ReceiveShareActivity

class ShareReceiveAction(
    private val address: State<String>,
    private val tokenDetail: State<TokenItemDetail>,
    private val activity: FragmentActivity,
    private val amounts: MutableState<Array<String>>,
    private val index: Int,
    private val chainId: Int,
    private val isNft: Boolean
) : () -> Unit {
    override fun invoke() {
        if (address.value.isNotEmpty() &&
            tokenDetail.value.type.isNotEmpty() &&
            tokenDetail.value.chain_name.isNotEmpty()
        ) {
            // index must lie within amounts.value, or reading the array throws. An empty slot is
            // passed through as is.
            ReceiveShareActivity.start(
                activity,
                tokenDetail.value,
                address.value,
                amounts.value[index],
                chainId,
                isNft
            )
        }
    }
}
