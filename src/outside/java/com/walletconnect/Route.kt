/*
 * Holds the address, proxy and resolved socket address a connection uses, with value equality and
 * a hash built from all three fields.
 */
package com.walletconnect

import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The concrete route used by a connection to reach an abstract origin server.
 */
class Route(
    val address: Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress
) {
    /**
     * True only when address.k() is non-null and the proxy is HTTP; DIRECT or SOCKS proxies give
     * false.
     */
    fun c(): Boolean = address.k() != null && proxy.type() == Proxy.Type.HTTP

    override fun equals(other: Any?): Boolean {
        return other is Route && other.address == address &&
                other.proxy == proxy && other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * Prints only the socket address, so unequal routes may print the same.
     */
    override fun toString() = "Route{$socketAddress}"
}
