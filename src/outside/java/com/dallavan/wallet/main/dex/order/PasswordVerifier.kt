/*
 * Calls WalletUtil.verifyPassword when subscribed and emits its true or false answer as one item,
 * on whatever thread the subscriber chooses with subscribeOn.
 */
package com.dallavan.wallet.main.dex.order

import com.dallavan.wallet.util.wallet.WalletUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class PasswordVerifier(private val password: String) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val result: Boolean = WalletUtil.verifyPassword(password)
        emitter.onNext(result)
    }
}
