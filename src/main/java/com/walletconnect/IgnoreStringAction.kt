package com.walletconnect

// 幂等：忽略输入 (接受 String 返回 Unit)
internal object IgnoreStringAction : Function1<String, Unit> {
    /**
     * Drops the given text; has no effect.
     */
    override fun invoke(value: String) {}
}
