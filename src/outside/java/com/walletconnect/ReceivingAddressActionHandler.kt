/*
 * Handles the switch-list action for the receiving-address screen, branching on the coin
 * configuration's mode for the token type. In mode 1 it shows a multi-address message dialog whose
 * button opens SwitchReceiveListActivity. In any other mode it asks the view model either to fetch
 * an unused address or to refresh the used one, depending on the current status text.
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
import kotlin.jvm.internal.Lambda

class ReceivingAddressActionHandler(
    private val activity: FragmentActivity,
    private val tokenItem: TokenItem,
    private val statusText: State<String>,
    private val viewModel: ReceivingAddressViewModel
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // The config is looked up by the token's type each time the action runs.
        val config = CoinConfigStore.getConfig(activity, tokenItem.type)
        if (config.mode == 1) {
            MessageDialog(
                activity.getString(R.string.dialog_default_title),
                activity.getString(R.string.Multi_address),
                activity.getString(R.string.copy)
            ).setClickListener {
                // The dialog's button click opens the switch list for this token.
                onSwitchListClicked(activity, tokenItem, it)
            }.show(activity.supportFragmentManager)
        } else {
            // Only a status text equal to the Fetch_address string triggers a fetch. Any other
            // text, including an empty one, leads to refreshUsedAddress.
            if (statusText.value.isNotEmpty()
                && statusText.value == activity.getString(R.string.Fetch_address)
            ) {
                viewModel.fetchUnusedAddress()
            } else {
                viewModel.refreshUsedAddress()
            }
        }
    }

    companion object {
        private fun onSwitchListClicked(activity: FragmentActivity,
                                        tokenItem: TokenItem, view: View
        ) {
            // Starts the list screen for the given token.
            SwitchReceiveListActivity.start(activity, tokenItem)
        }
    }
}
