/*
 * Do-nothing callback, the default cancel action of ViaEditDialog.
 */
package com.walletconnect

val DismissNoOpAction: () -> Unit = object : () -> Unit {
    override fun invoke() {
    }
}
