package com.walletconnect

import java.io.IOException

/** No network is available; the message is shown as it is. */
class NoNetworkException(override val message: String) : IOException(message)
