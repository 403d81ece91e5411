/*
 * Exception type that carries a required, non-null message string.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.exception.WalletConnectException

class MessageException(override val message: String): WalletConnectException(message)
