/*
 * Callback that does nothing, shared as one INSTANCE. It is used where a fee warning dialog needs
 * an action but accepting the warning should have no further effect.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import o9.r_2;

import t9.a_2;

import u9.g_2;

final class EmptyAction extends g_2 implements a_2 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    EmptyAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        invoke_2();
        return r_2.a;
    }

    public final void invoke_2() {
    }
}
