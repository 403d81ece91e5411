/*
 * Declares an open, message-less unchecked exception that other classes can subclass.
 */
package com.walletconnect

open class AppRuntimeException2: RuntimeException() {}
