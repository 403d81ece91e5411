/*
 * Adapts a lambda to a LiveData Observer. Equality and hash code come from the wrapped function,
 * so any Observer that is also a FunctionDelegate holding an equal function counts as equal.
 */
package com.walletconnect

import androidx.lifecycle.Observer

class FunctionObserver(
    private val function: (result: Any?) -> Unit
) : Observer<Any?>, FunctionDelegate {

    override fun onChanged(result: Any?) {
        function(result)
    }

    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionDelegate &&
                this.functionDelegate == (other as FunctionDelegate).functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
