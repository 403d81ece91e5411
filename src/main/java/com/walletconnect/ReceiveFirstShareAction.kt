/*
 * Handles the share action for the first receive page. When invoked, it opens ReceiveShareActivity
 * with the current token detail, the receive address, the amount in slot 0 of the shared amounts
 * state, the chain id and the allowShare flag.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.module.wallet.receipt.ReceiveShareActivity
import kotlin.jvm.internal.Lambda

class ReceiveFirstShareAction(
    private val address: State<String>,
    private val tokenDetail: State<TokenItemDetail>,
    private val activity: FragmentActivity,
    private val amounts: MutableState<Array<String>>,
    private val chainId: Int,
    private val allowShare: Boolean
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Sharing proceeds only when the address, token type and chain name are all non-empty;
        // otherwise the click does nothing.
        if (address.value.isNotEmpty()
            && tokenDetail.value.type.isNotEmpty()
            && tokenDetail.value.chain_name.isNotEmpty()
        ) {
            ReceiveShareActivity.start(
                activity,
                tokenDetail.value,
                address.value,
                amounts.value[0],
                chainId,
                allowShare
            )
        }
    }
}
