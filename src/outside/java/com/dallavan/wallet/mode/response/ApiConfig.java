/*
 * Holds a server and a socket string that start as empty strings rather than null, so reads before
 * any setter return ""; the setters store whatever they receive, null included.
 */
package com.dallavan.wallet.mode.response;

public final class ApiConfig {
    private String server = "";
    private String socket = "";

    public final String getServer() {
        return server;
    }

    public final String getSocket() {
        return socket;
    }

    public final void setServer(String str) {
        server = str;
    }

    public final void setSocket(String str) {
        socket = str;
    }
}
