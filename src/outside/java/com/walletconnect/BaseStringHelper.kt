/*
 * Declares an open, empty subclass of StringHelperBase that adds no members.
 */
package com.walletconnect

open class BaseStringHelper : StringHelperBase()
