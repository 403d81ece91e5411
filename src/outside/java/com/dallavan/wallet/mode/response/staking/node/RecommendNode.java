/*
 * Pairs a Validator with a Status carrying one is_validator flag; both parts start null until set.
 */
package com.dallavan.wallet.mode.response.staking.node;

import com.dallavan.wallet.mode.response.staking.Validator;

public final class RecommendNode {
    private Status status;
    private Validator validator;

    public final Status getStatus() {
        return this.status;
    }

    public final Validator getValidator() {
        return this.validator;
    }

    public final void setStatus(Status status) {
        this.status = status;
    }

    public final void setValidator(Validator validator) {
        this.validator = validator;
    }
}
