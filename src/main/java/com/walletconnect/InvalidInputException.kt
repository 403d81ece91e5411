package com.walletconnect

/**
 * Thrown with the fixed message "Invalid Input" for a message that can't be turned into bytes to sign.
 */
class InvalidInputException : Exception("Invalid Input")
