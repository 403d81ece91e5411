/*
 * Contract for objects exposing a ScopeHolder through a read-only scope property.
 */
package com.walletconnect

interface ScopeProvider {
    val scope: ScopeHolder
}
