package com.dallavan.wallet.main.dex.trade

import a.a.n
import a.a.o
import com.dallavan.wallet.util.wallet.WalletUtil

/**
 * Emits whether the name passes WalletUtil.isValid, once per subscription.
 */
class ValidateNameSubscribe(private val name: String) : o<Boolean> {
    override fun subscribe(emitter: n<Boolean>) {
        val isValid = WalletUtil.isValid(name)
        emitter.a(isValid)
    }
}
