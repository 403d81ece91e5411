/*
 * Handles a pick from the address popup: it closes the popup first, then writes the chosen address
 * into the transfer screen's labelText29 view.
 */
package com.dallavan.wallet.module.nft.transfer

import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.widget.AddressSelectPopupWindow

internal class AddressSelectedListener(
    private val window: AddressSelectPopupWindow,
    private val activity: NFTTransferActivity
) : AddressSelectPopupWindow.OnItemClickListener {
    override fun onItemClick(position: Int, info: ResolvedName.AddressInfo) {
        window.dismiss()
        activity.binding.labelText29.text = info.address
    }
}
