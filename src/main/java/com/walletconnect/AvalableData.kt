/*
 * Holds two mutable strings, avalable and all, with data-class equality.
 */
package com.walletconnect

data class AvalableData(var avalable: String, var all: String)
