package com.walletconnect

/**
 * Raised when attempting to parse an invalid message.
 */
class InvalidMessageException : Exception("Invalid message format")
