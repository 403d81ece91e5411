/*
 * Runtime exception wrapping a cause, carrying a numeric code and a string resource id.
 */
package com.walletconnect

import androidx.annotation.StringRes

internal class StringResException(
    val code: Int,
    @StringRes
    private val messageId: Int,
    throwable: Throwable
) : RuntimeException(throwable) {

    fun getMessageId(): Int {
        return messageId
    }
}
