/*
 * Effect result that, when disposed, removes a global-layout listener from the view's tree
 * observer, passing it wrapped in OnGlobalLayoutListenerWrapper.
 */
package com.dallavan.wallet.base.extension

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult
import com.walletconnect.OnGlobalLayoutListenerWrapper

class ImeStateDisposable(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(OnGlobalLayoutListenerWrapper(listener))
    }
}
