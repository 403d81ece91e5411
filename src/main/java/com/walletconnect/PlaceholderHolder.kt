/*
 * Declares an empty class with no members or behavior.
 */
package com.walletconnect

class PlaceholderHolder
