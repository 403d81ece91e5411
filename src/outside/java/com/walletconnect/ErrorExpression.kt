/*
 * Represents an error as an expression whose Unit value cannot be evaluated, since evaluate always
 * throws. MessageError keeps the text, returns it from toString and converts to an error
 * expression tagged ERROR_CONSTANT_VALUE; create builds one.
 */
package com.walletconnect

abstract class ErrorExpression : ExpressionBase<Unit>(Unit) {
    override fun evaluate(): Unit {
        throw UnsupportedOperationException()
    }

    class MessageError : ErrorExpression {
        private val message: String

        constructor(message: String) : super() {
            this.message = message
        }

        override fun toString(): String = message

        override fun toExpression(module: SerialModule): Expression =
            ExpressionFactory.error(ErrorCode.ERROR_CONSTANT_VALUE, message)
    }

    companion object {
        fun create(message: String): ErrorExpression {
            return MessageError(message)
        }
    }

}
