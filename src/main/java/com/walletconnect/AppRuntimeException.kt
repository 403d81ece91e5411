/*
 * Unchecked exception that can carry an optional detail message.
 */
package com.walletconnect

class AppRuntimeException : RuntimeException {
    constructor() : super()

    constructor(detailMessage: String?) : super(detailMessage)
}
