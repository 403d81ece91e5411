/*
 * Handles an HTTP authentication challenge by first asking the AuthStrategy and then checking the
 * current state held in AuthState.
 */
package com.walletconnect;

public class Authenticator {
    public Authenticator(HttpLogger log) {
        if (log == null) {
            HttpLoggerFactory.getLog(getClass());
        }
    }

    public boolean authenticate(HttpTarget host, HttpReply request, AuthStrategy authScheme, AuthState credsProvider, HttpContextData context) {
        throw null;
    }

    public boolean processChallenge(HttpTarget host, HttpReply request, AuthStrategy authScheme, AuthState credsProvider, HttpContextData context) {
        if (authScheme.isAuthenticationRequested(host, request, context)) {
            throw null;
        }

        // Reached only when the strategy reports that no authentication is requested. SUCCESS is
        // kept as is, while any state other than CHALLENGED, HANDSHAKE or SUCCESS is reset to
        // UNCHALLENGED; both paths return false.
        switch (credsProvider.getState()) {
            case CHALLENGED:
            case HANDSHAKE:
                throw null;
            case SUCCESS:
                return false;
            default:
                credsProvider.setState(AuthProtocolState.UNCHALLENGED);
                return false;
        }
    }
}
