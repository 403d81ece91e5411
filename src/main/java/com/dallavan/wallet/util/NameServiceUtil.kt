package com.dallavan.wallet.util

/**
 * Domain names (ENS-style "name.eth", "alice.bnb", ...) typed where an address is expected; the
 * backend resolves them to addresses.
 */
object NameServiceUtil {

    @JvmStatic
    fun isSupportDomain(text: String?): Boolean {
        val value = text?.trim().orEmpty()
        return value.contains('.') && !value.startsWith("0x") && RegexUtil.isDomain(value)
    }
}
