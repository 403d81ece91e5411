/*
 * Declares a class with no properties or methods, so its instances hold no data.
 */
package com.walletconnect

class EmptyObject
