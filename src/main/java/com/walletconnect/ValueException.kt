/*
 * Throwable that carries an optional value of any type, null by default.
 */
package com.walletconnect

class ValueException(val value: Any? = null) : Throwable()
