/*
 * One-shot latch that releases waiters on an error, which it keeps, or on plain completion.
 */
package com.walletconnect;

import java.util.concurrent.CountDownLatch;

public final class BlockingErrorCallback extends CountDownLatch implements ValueConsumer<Throwable>, CompletionAction {
    public Throwable error;

    public BlockingErrorCallback() {
        super(1);
    }

    @Override
    public final void accept(Throwable t) {
        // Stored before countDown, so a thread returning from await sees it.
        this.error = t;
        countDown();
    }

    @Override
    public final void run() {
        countDown();
    }
}
