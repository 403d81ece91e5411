/*
 * Do-nothing callback used as a dialog's ignored dismiss handler.
 */
package com.walletconnect

val DialogNoOpAction: () -> Unit = object : () -> Unit {
    override fun invoke() {
    }
}
