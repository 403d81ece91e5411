package com.walletconnect

/**
 * Nothing is cached under the key. Fixed message, like InvalidCacheException.
 */
class CacheMissException : Exception("Cache Miss")
