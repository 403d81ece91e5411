/*
 * Declares DerivedType as an open subclass of BaseType.
 */
package com.walletconnect

open class DerivedType : BaseType()
