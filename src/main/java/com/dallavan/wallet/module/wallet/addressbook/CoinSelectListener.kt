/*
 * Handles a coin picked in the coin dialog of AddressEditActivity. It always closes the dialog and
 * ignores a pick equal to the current ticker. For a different coin it shows the chain row only for
 * KDA, clears all three inputs, sets the new ticker and icon, and revalidates.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.view.View
import com.dallavan.wallet.model.address.Coin
import com.dallavan.wallet.util.ResourceUtil

class CoinSelectListener(private val dialog: CoinSelectDialog, private val activity: AddressEditActivity) :
    CoinSelectDialog.OnCoinSelectedListener {
    override fun onCoinSelected(coin: Coin) {
        dialog.dismiss()
        if (coin == null || coin.coin == activity.binding.errorText.text.toString()) {
            return
        }
        if ("KDA" == coin.coin) {
            activity.binding.addressLayout.visibility = View.VISIBLE
            activity.binding.addressLayout.setOnClickListener {
                activity.showChainDialog()
            }
        } else {
            activity.binding.addressLayout.visibility = View.GONE
            activity.binding.addressLayout.setOnClickListener(null)
        }
        // Each setText fires the activity's watchers while the old ticker is still shown, so the
        // final checkDomainName call is the first to validate against the new ticker.
        activity.binding.nameInput.setText("")
        activity.binding.addressInput.setText("")
        activity.binding.memoInput.setText("")
        activity.binding.errorText.text = coin.coin
        val type = coin.coin.lowercase()
        val resId = ResourceUtil.getResourceId(type, true)
        activity.binding.scanIcon.setImageResource(resId)
        activity.checkDomainName()
    }
}
