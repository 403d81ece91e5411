/*
 * Singleton callback that takes a String and discards it without any effect.
 */
package com.walletconnect

object StringNullCheckConsumer : (String) -> Unit {
    override fun invoke(value: String) {}
}
