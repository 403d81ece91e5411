/*
 * Exception holding only a message, typed as a WalletConnectException subtype.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.exception.WalletConnectException

class WalletConnectMessageException(override val message: String) : WalletConnectException(message)
