/*
 * Turns a result code and text into view model updates inside a new coroutine, after first setting
 * one boolean false. Codes 0, 1 and 3 store the text in three different values. -1 also sets
 * another boolean true. 2 ends the screen. Any other code only gets the initial reset.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ResultCallback(
    private val scope: CoroutineScope,
    private val model: CustomCoinViewModel,
    private val activity: FragmentActivity,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, text: String) {
        scope.launch {
            model.w().value = false
            when (code) {
                -1 -> {
                    model.w().value = false
                    model.u().value = true
                }
                0 -> model.E().value = text
                1 -> model.C().value = text
                2 -> {
                    // Subscribers are notified before the error message is shown and the activity
                    // finishes.
                    EventBus.getDefault().post(RefreshEvent())
                    NavRoutes.showError(this@launch, activity.getString(2131886135))
                    activity.finish()
                }
                3 -> model.r().value = text
            }
        }
    }
}
