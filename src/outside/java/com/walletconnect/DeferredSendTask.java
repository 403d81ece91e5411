/*
 * Runnable that defers one call: when run, it passes the stored reference, tag and key to
 * outer.a.L().U, with null as the second argument.
 */
package com.walletconnect;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredSendTask implements Runnable {
    public final zt8 outer;
    public final AtomicReference reference;
    public final String tag;
    public final String key;

    public DeferredSendTask(zt8 outer, AtomicReference reference, String ignored, String tag, String key) {
        this.outer = outer;
        this.reference = reference;
        this.tag = tag;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.outer.a.L().U(this.reference, null, this.tag, this.key);
    }
}
