/*
 * Models a result as two singleton states, Loading and Completed, plus ErrorResult. ErrorResult
 * holds a message, and its equality, hash code and string form depend on that message alone.
 */
package com.walletconnect

sealed class ResultState2 {
    object Loading : ResultState2()

    object Completed : ResultState2()

    class ErrorResult(val message: String) : ResultState2() {
        override fun toString(): String {
            return "Error(message=$message)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorResult) return false
            if (message != other.message) return false
            return true
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }
    }
}
