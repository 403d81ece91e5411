/*
 * Exception that always carries the fixed message "Invalid Mnemonic".
 */
package com.walletconnect

class InvalidMnemonicException : Exception("Invalid Mnemonic")
