/*
 * Singleton callback that takes a String and discards it without any effect.
 */
package com.walletconnect

object StringNullCheckConsumerTwo : (String) -> Unit {
    override fun invoke(value: String) {}
}
