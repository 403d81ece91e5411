/*
 * Interface for types exposing one read-only string value.
 */
package com.walletconnect

internal interface ValueHolder2 {

    val value: String
}
