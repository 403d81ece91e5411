package com.walletconnect

// Declare an object to represent the no-op text action
object NoOpTextAction : () -> Unit {
    /**
     * Default for onTextActionClick; tapping does nothing.
     */
    override fun invoke() {}
}
