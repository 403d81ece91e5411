package com.dallavan.wallet.module.walletconnect.browser.browser.solana

/** The requests a Solana DApp page sends through the browser bridge, by their "name". */
enum class DAppMethod(val value: String) {
    REQUESTACCOUNTS("requestAccounts"),
    SIGNMESSAGE("signMessage"),
    SIGNRAWTRANSACTION("signRawTransaction"),
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun fromValue(value: String): DAppMethod = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
