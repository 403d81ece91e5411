/*
 * Contract for anything that supplies a TransportProtocol on demand.
 */
package com.walletconnect

interface ProtocolProvider {
    fun protocol(): TransportProtocol
}
