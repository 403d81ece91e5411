/*
 * A Kotlin Function0 that does nothing and returns Unit; the shared INSTANCE serves where a
 * callback is required but no follow-up action is wanted.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyCallback extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    EmptyCallback() {
        super(0);
    }

    @Override
    public Unit invoke() {
        invokeInternal();
        return Unit.INSTANCE;
    }

    public final void invokeInternal() {
    }

}
