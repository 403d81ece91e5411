package com.dallavan.wallet.main.dex.trade

import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits whether the input is the wallet password (StoredKeyUtil.verifyPassword), once per subscription.
 */
class ValidateInputSubscribe(private val input: String) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val isValid = StoredKeyUtil.verifyPassword(input)
        emitter.onNext(isValid)
    }

}
