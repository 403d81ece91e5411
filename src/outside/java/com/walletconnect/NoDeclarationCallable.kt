/*
 * Caller for declarations with nothing to invoke: it reports no parameters, a null member and a
 * void return type, and every call throws UnsupportedOperationException.
 */
package com.walletconnect

import java.lang.reflect.Type

internal object NoDeclarationCallable : Caller<Nothing?> {
    override val parameterTypes: List<Type>
        get() = emptyList()

    override val member: Nothing?
        get() = null

    override fun call(args: Array<*>): Any? {
        throw UnsupportedOperationException("call/callBy are not supported for this declaration.")
    }

    override val returnType: Type
        get() = Void.TYPE
}
