/*
 * A single shared exception instance that carries a fixed missing-auth-request message.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.exception.WalletConnectException

object MissingAuthRequestException : WalletConnectException("Missing Auth Request")
