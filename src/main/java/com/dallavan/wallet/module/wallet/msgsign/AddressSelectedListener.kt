/*
 * Stores the SubAddress picked in the address dialog on the activity and shows its address and
 * balance in the activity's two text views.
 */
package com.dallavan.wallet.module.wallet.msgsign

import com.dallavan.wallet.model.response.subaddress.SubAddress

class AddressSelectedListener(private val activity: DogeMessageSignActivity) : AddressSelectDialog.OnItemClickListener {
    override fun onAddressSelected(subAddress: SubAddress) {
        activity.selectedAddress = subAddress
        activity.binding.textView.text = activity.selectedAddress?.address
        activity.binding.textViewWithCustomFont.text = activity.selectedAddress?.balance
    }
}
