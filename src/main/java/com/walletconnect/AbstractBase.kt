/*
 * Declares an empty abstract class with no members, state or constructor parameters.
 */
package com.walletconnect

abstract class AbstractBase
