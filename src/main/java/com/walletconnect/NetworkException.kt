package com.walletconnect

import com.dallavan.wallet.R
import java.io.IOException

/** A request that failed in transport; shown as the network error text. */
class NetworkException(cause: Throwable? = null) : IOException(cause), ErrorResource {
    override fun resId(): Int = R.string.network_error
}
