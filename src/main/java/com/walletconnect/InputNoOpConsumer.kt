/*
 * Do-nothing text consumer, the default confirm action of ViaEditDialog.
 */
package com.walletconnect

val InputNoOpConsumer: (String) -> Unit = object : (String) -> Unit {
    override fun invoke(text: String) {
    }
}
