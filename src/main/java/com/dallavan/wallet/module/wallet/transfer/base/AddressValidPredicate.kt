/*
 * Tests whether a resolved name entry's address is valid for the token type the activity currently
 * shows, reading the token item fresh on each call.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.util.wallet.AddressUtil

internal class AddressValidPredicate(
    private val activity: BaseTransferActivity
) : Function1<ResolvedName.AddressInfo, Boolean> {

    override fun invoke(item: ResolvedName.AddressInfo): Boolean {
        val tokenItem = activity.getTokenItem()
        // A null token item passes null as the type.
        return AddressUtil.checkAddress(tokenItem?.type, item.address)
    }
}
