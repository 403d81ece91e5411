/*
 * Handles a click on the receive-address control for one token. When the coin config's total is 1,
 * it shows a message dialog that leads to SwitchReceiveListActivity. Otherwise, depending on the
 * status text, it asks the view model either to fetch an unused address or to refresh the used
 * address.
 */
package com.walletconnect

import android.view.View
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.assets.viewmodel.ReceivingAddressViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.receipt.SwitchReceiveListActivity
import com.dallavan.wallet.widget.MessageDialog

class ReceiveListClickAction(
    private val activity: FragmentActivity,
    private val item: TokenItem,
    private val statusText: State<String>,
    private val viewModel: ReceivingAddressViewModel
) : () -> Unit {
    override fun invoke() {
        // The config is looked up again on every click, using the activity and the item's type.
        val config = CoinConfigStore.getConfig(activity, item.type)
        // A total of 1 asks the user to confirm first, and any dialog click then opens the switch
        // list.
        if (config.total == 1) {
            MessageDialog(
                activity.getString(R.string.asset_address_type_dialog_title),
                activity.getString(2131887251),
                activity.getString(R.string.asset_address_type_dialog_content)
            ).setClickListener { view ->
                onSwitchItemClick(activity, item, view)
            }.show(activity.supportFragmentManager)
        } else {
            // The status text is compared with the localized resource string, so it must match
            // exactly in the current locale. Empty or any other text goes to refreshUsedAddress.
            if (statusText.value.isNotEmpty() && statusText.value ==
                activity.getString(R.string.chose_receive_state_unused)
            ) {
                viewModel.fetchUnusedAddress()
            } else {
                viewModel.refreshUsedAddress()
            }
        }
    }

    private fun onSwitchItemClick(
        activity: FragmentActivity,
        item: TokenItem,
        view: View
    ) {
        // The switch list is opened for the stored item whichever view was clicked.
        SwitchReceiveListActivity.start(activity, item)
    }
}
