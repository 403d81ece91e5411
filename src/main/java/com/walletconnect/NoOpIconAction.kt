package com.walletconnect

// Declare an object to represent the no-op icon action
object NoOpIconAction : () -> Unit {
    /**
     * Default for onIconActionClick; tapping does nothing.
     */
    override fun invoke() {}
}
