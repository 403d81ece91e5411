package com.dallavan.wallet.module.find.staking.delegate.trx

import com.walletconnect.ig6

/**
 * Footer callback whose hooks do nothing, for a list that has no footer behaviour.
 */
internal class NoOpCallback : ig6() {
    override fun a() { /* no-op */
    }

    override fun c() { /* no-op */
    }
}
