package com.dallavan.wallet.main.dex.trade

import a.a.n
import a.a.o
import com.dallavan.wallet.util.wallet.WalletUtil

/**
 * Emits whether the input passes WalletUtil.isValid, once per subscription.
 */
class ValidateInputSubscribe(private val input: String) : o<Boolean> {
    override fun subscribe(emitter: n<Boolean>) {
        val isValid = WalletUtil.isValid(input)
        emitter.a(isValid)
    }

}
