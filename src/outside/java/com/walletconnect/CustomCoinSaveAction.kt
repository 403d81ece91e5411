/*
 * Saves a custom token through the view model when invoked and handles the result in a coroutine
 * on the given scope: success posts a list-change event, shows a toast, opens a detail screen and
 * finishes the activity; failure only shows a toast.
 */
package com.walletconnect

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CustomCoinSaveAction(
    private val model: CustomCoinViewModel,
    private val scope: CoroutineScope,
    private val activity: FragmentActivity
) : Function0<Unit> {
    override fun invoke() {
        model.saveToken { ok: Boolean, token: TokenItem?, token2: TokenItemCustom? ->
            scope.launch {
                if (ok) {
                    EventBus.getDefault().post(CoinListChangedEvent())
                    ToastUtil.show(activity.getString(R.string.add_custom_token_ok))
                    // tokenItem must hold a value here, or the non-null assertion throws.
                    val data = model.tokenItem().value!!
                    // A typed token opens its asset page, a custom one opens the custom detail screen
                    if (data.type.length > 0) {
                        if (token != null) {
                            CoinAssetActivity.start(activity, token)
                        }
                    } else {
                        if (token2 != null) {
                            val bundle = Bundle()
                            bundle.putSerializable("TokenItemCustom", token2)
                            ComposeMainActivity.start(activity, "custom/detail", bundle)
                        }
                    }
                    // Only success finishes the activity, after any next screen was started.
                    activity.finish()
                } else {
                    ToastUtil.show(activity.getString(R.string.add_custom_token_fail))
                }
                // Cleared on both outcomes, including a success where the needed token was null
                // and no screen opened.
                model.saving().value = false
            }
        }
    }
}
