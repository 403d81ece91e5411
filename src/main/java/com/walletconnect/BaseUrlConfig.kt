package com.walletconnect

/** Where the wallet's web pages (tools such as the signature page) are: the backend's host. */
class BaseUrlConfig {
    fun getBaseUrl(): String = ServiceLocator.baseUrl.trimEnd('/')

    companion object {
        @JvmField
        val config = BaseUrlConfig()
    }
}
