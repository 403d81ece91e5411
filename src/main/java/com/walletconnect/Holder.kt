/*
 * Declares a singleton object that holds no members, state or behavior.
 */
package com.walletconnect

object Holder
