/*
 * Callback contract for WalletConnect client events: connection open, an incoming session request
 * with its id, session approval, disconnect with code and reason, and failure. DefaultImpls holds
 * static bodies for each method that take the implementing instance as $this. Each of those bodies
 * only passes $this and its object arguments to f_2.e with their names; the long id and int code
 * are not passed.
 */
package com.dallavan.wallet.walletconnect.wcinterface;

import com.dallavan.wallet.walletconnect.models.session.WCSessionRequest;

import u9.f_2;

public interface WCInterface {
    void approveSession(WCSessionRequest request);

    void onDisconnect(int code, String reason);

    void onFailure(Throwable throwable);

    void onOpen();

    void onSessionRequest(long id, WCSessionRequest request);

    /**
     * Implementations can delegate to these statics, passing themselves as $this.
     */
    public final class DefaultImpls {
        public static void approveSession(WCInterface $this, WCSessionRequest request) {
            f_2.e($this, "this");
            f_2.e(request, "request");
        }

        public static void onDisconnect(WCInterface $this, int code, String reason) {
            f_2.e($this, "this");
            f_2.e(reason, "reason");
        }

        public static void onFailure(WCInterface $this, Throwable throwable) {
            f_2.e($this, "this");
            f_2.e(throwable, "throwable");
        }

        public static void onOpen(WCInterface $this) {
            f_2.e($this, "this");
        }

        public static void onSessionRequest(WCInterface $this, long id, WCSessionRequest request) {
            f_2.e($this, "this");
            f_2.e(request, "request");
        }
    }
}
