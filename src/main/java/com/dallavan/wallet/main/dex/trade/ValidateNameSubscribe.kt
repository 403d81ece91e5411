package com.dallavan.wallet.main.dex.trade

import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits whether the name is the wallet password (StoredKeyUtil.verifyPassword), once per subscription.
 */
class ValidateNameSubscribe(private val name: String) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val isValid = StoredKeyUtil.verifyPassword(name)
        emitter.onNext(isValid)
    }
}
