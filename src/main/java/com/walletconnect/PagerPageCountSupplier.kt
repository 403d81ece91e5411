/*
 * Supplies a constant pager page count of three, matching the indices 0 to 2 that
 * ReceivingAddressPagerContent renders.
 */
package com.walletconnect

import kotlin.jvm.internal.Lambda

object PagerPageCountSupplier : Lambda<Int>(0), Function0<Int> {
    override fun invoke() = 3
}
