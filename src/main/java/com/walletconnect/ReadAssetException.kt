/*
 * Declares an exception that always carries the fixed message "Read Asset Exception".
 */
package com.walletconnect

class ReadAssetException : Exception("Read Asset Exception") {

}
