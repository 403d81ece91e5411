/*
 * Routes the two actions of ReceiveMoreOperateDialog to activities. The UTXO choice opens
 * UTXOListActivity and the switch-address choice opens SwitchReceiveListActivity. Both are started
 * from the stored activity for the same token item.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.receipt.ReceiveMoreOperateDialog
import com.dallavan.wallet.module.wallet.receipt.SwitchReceiveListActivity
import com.dallavan.wallet.module.wallet.receipt.UTXOListActivity

class ReceiveMoreDialogListener(
    private val activity: FragmentActivity,
    private val item: TokenItem
) : ReceiveMoreOperateDialog.OperateListener {
    override fun onUtxoClick() {
        UTXOListActivity.start(activity, item)
    }

    override fun onSwitchAddressClick() {
        SwitchReceiveListActivity.start(activity, item)
    }
}
