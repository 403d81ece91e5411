/*
 * Static factory that wraps the given TargetSize in a FixedSizeState.
 */
package com.walletconnect

public object SizeStateFactory {

    @JvmStatic
    public fun createSizeState(size: TargetSize): SizeState = FixedSizeState(size)
}
