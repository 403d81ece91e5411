/*
 * Closes the address selection popup when an entry is picked and writes that entry's address into
 * the transfer screen's address field.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.widget.AddressSelectPopupWindow

internal class AddressSelectListener(
    private val window: AddressSelectPopupWindow,
    private val activity: BaseTransferActivity
) : AddressSelectPopupWindow.OnItemClickListener {

    /**
     * Casts the activity's binding to ActivityTransferBaseBinding, so any other binding type
     * throws ClassCastException here.
     */
    override fun onItemClick(index: Int, item: ResolvedName.AddressInfo) {
        window.dismiss()
        (activity.binding as ActivityTransferBaseBinding).editAddress
            .setText(item.address)
    }
}
