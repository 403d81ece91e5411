/*
 * Shared Function0 that does nothing and returns Unit, passed where a callback is required but no
 * follow-up is needed.
 */
package com.dallavan.wallet.main.setting.safe;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
        // Declares an arity of 0 to the Kotlin Lambda base.
        super(0);
    }

    @Override
    public Unit invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    public final void doInvoke() {
    }
}
