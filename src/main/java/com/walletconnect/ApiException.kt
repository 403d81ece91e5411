package com.walletconnect

/**
 * Overrides message with a non-null String and carries errCode alongside it.
 */
class ApiException(val errCode: Int, override val message: String) : RuntimeException()
