/*
 * Exception with the fixed message "Invalid Cache" and no cause.
 */
package com.walletconnect

class InvalidCacheException : Exception("Invalid Cache")
