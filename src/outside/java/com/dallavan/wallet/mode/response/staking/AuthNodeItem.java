/*
 * Serializable wrapper around a single Validator, which stays null until setValidator is called.
 */
package com.dallavan.wallet.mode.response.staking;

import java.io.Serializable;

public final class AuthNodeItem implements Serializable {
    private Validator validator;

    public final Validator getValidator() {
        return this.validator;
    }

    public final void setValidator(Validator validator) {
        this.validator = validator;
    }
}
