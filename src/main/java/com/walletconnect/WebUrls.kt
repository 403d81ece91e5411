package com.walletconnect

/** Pages of the wallet's web site, on the host BaseUrlConfig names. */
object WebUrls {
    val OFFICIAL_WEBSITE: String get() = BaseUrlConfig.config.getBaseUrl() + "/"
    val SERVICE_TERMS: String get() = BaseUrlConfig.config.getBaseUrl() + "/terms-of-service"
}
