/*
 * Connection link that also exposes an InetAddress and a port number.
 */
package com.walletconnect;

import java.net.InetAddress;

public interface NetworkEndpoint extends HttpConnectionLink {
    InetAddress getAddress();

    int getPort();
}
