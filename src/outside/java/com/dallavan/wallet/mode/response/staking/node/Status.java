/*
 * Holds one boolean, is_validator, which is false by default; its accessors are named is_validator
 * and set_validator.
 */
package com.dallavan.wallet.mode.response.staking.node;

public final class Status {
    private boolean is_validator;

    public final boolean is_validator() {
        return this.is_validator;
    }

    public final void set_validator(boolean isValidator) {
        this.is_validator = isValidator;
    }
}
