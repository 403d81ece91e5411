package com.walletconnect

// 幂等：无操作 (返回 Unit)
internal object NoOpAction : ZeroArgFunction<Unit> {
    /**
     * Does nothing; safe to call any number of times.
     */
    override fun invoke() {}
}
