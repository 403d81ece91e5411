package com.walletconnect

/** A wallet's secret key is not on this device yet: the password is needed to sync it. */
class HmacKeyNotExistException : Exception("hmac key not exist")
