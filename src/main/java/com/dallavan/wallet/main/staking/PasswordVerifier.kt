/*
 * Emits one Boolean telling whether StoredKeyUtil.verifyPassword accepts the given password, so
 * the check runs on whichever scheduler subscribes it.
 */
package com.dallavan.wallet.main.staking

import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PasswordVerifier(private val password: String?): ObservableOnSubscribe<Boolean> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        emitter!!.onNext(StoredKeyUtil.verifyPassword(password))
    }

}
