/*
 * Contract for objects that receive a CoroutineScopeHolder through attachScope.
 */
package com.walletconnect

interface ScopeAware {
    fun attachScope(scope: CoroutineScopeHolder)
}
