/*
 * Shows ReceiveMoreOperateDialog, wired to a ReceiveMoreDialogListener, but only for a coin that
 * CoinConfigStore treats as UTXO and a stored key that is mnemonic or single mnemonic.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.receipt.ReceiveMoreOperateDialog
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class ShowReceiveMoreDialogAction(
    private val item: TokenItem,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        if (CoinConfigStore.isUtxoCoin(item) &&
            (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle())
        ) {
            ReceiveMoreOperateDialog.newInstance(item).apply {
                // Inside apply the dialog is the implicit receiver, so the qualified this makes
                // the listener get the action's own activity.
                setOperateListener(ReceiveMoreDialogListener(this@ShowReceiveMoreDialogAction.activity, item))
            }.show(activity.supportFragmentManager)
        }
    }
}
