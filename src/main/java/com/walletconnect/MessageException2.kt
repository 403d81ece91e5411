/*
 * Wraps an optional message in a WalletConnectException subtype.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.exception.WalletConnectException

class MessageException2(override val message: String?) : WalletConnectException(message)
