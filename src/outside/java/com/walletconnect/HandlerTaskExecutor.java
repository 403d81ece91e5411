/*
 * Runs each task by posting it to a Handler built with the no-argument constructor, which binds to
 * the Looper of the thread creating the executor.
 */
package com.walletconnect;

import android.os.Handler;

public class HandlerTaskExecutor implements TaskExecutor {
    public final Handler handler = new Handler();

    @Override // com.walletconnect.TaskExecutor
    public void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
