/*
 * Builds an Intent for CustomFeeActivity that carries a TokenItem for the symbol and the model's
 * current gas info, price and limit, then starts it through the given result launcher, so any
 * result goes to that launcher's callback.
 */
package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity

// Opens CustomFeeActivity with the current gas settings and waits for its result
class CustomFeeLauncher(
    private val activity: FragmentActivity,
    private val symbol: String,
    private val model: DetectionResultViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, CustomFeeActivity::class.java)
        // Inside apply the bare name symbol would bind to TokenItem's own property, so the outer
        // one is qualified; type and symbol both get the same value.
        val tokenItem = TokenItem().apply {
            type = this@CustomFeeLauncher.symbol
            this.symbol = this@CustomFeeLauncher.symbol
        }
        intent.putExtra("tokenItem", tokenItem)
        intent.putExtra("ethGasInfoV2", model.gasInfo)
        intent.putExtra("gasPrice", model.gasPrice)
        intent.putExtra("gasLimit", model.gasLimit)
        // True only for ETH in any letter case: "eth" gives true, "BNB" gives false.
        intent.putExtra("needBar", symbol.equals("ETH", ignoreCase = true))
        launcher.launch(intent)
    }
}
