/*
 * Wrappers for wall-clock time in milliseconds and a random UUID string.
 */
package com.walletconnect

import java.util.UUID

fun currentMillis(): Long {
    return System.currentTimeMillis()
}

fun randomUuid(): String {
    return UUID.randomUUID().toString()
}
