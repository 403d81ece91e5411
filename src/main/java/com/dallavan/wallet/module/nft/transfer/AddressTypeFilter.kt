package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.util.wallet.AddressUtil

/**
 * A predicate over resolved name entries that passes only the addresses that
 * AddressUtil.checkAddress accepts for the activity's token type.
 */
internal class AddressTypeFilter(
    private val activity: NFTTransferActivity
) : (ResolvedName.AddressInfo) -> Boolean {
    override fun invoke(info: ResolvedName.AddressInfo): Boolean {
        // The token is read on each call, so the check follows the activity's current token.
        val token = NFTTransferActivity.getTokenItem(activity)
        return AddressUtil.checkAddress(token.type, info.address)
    }
}
