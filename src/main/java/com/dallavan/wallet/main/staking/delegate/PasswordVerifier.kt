/*
 * Checks the password with StoredKeyUtil.verifyPassword when subscribed and emits the Boolean
 * result once, without calling onComplete, as the source for Observable.create.
 */
package com.dallavan.wallet.main.staking.delegate

import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class PasswordVerifier(private val password: String) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val ver = StoredKeyUtil.verifyPassword(password)
        emitter.onNext(ver)
    }
}
