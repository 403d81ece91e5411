/*
 * Asks AccountManager to refresh the balance on every emission and ignores the emitted number.
 */
package com.dallavan.wallet.main.find.dex.trade

import io.reactivex.functions.Consumer
import com.dallavan.wallet.manager.account.AccountManager

object BalanceRefreshConsumer: Consumer<Long> {
    override fun accept(t: Long?) {
        AccountManager.getInstance().refreshBalance()
    }

}
