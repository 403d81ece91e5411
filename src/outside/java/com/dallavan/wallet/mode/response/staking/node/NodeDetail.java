/*
 * Joins one Staking and one Validator, the same pair MyDelegateItem holds; both start null and are
 * replaced whole by the setters.
 */
package com.dallavan.wallet.mode.response.staking.node;

import com.dallavan.wallet.mode.response.staking.Staking;
import com.dallavan.wallet.mode.response.staking.Validator;

public final class NodeDetail {
    private Staking staking;
    private Validator validator;

    public final Staking getStaking() {
        return this.staking;
    }

    public final Validator getValidator() {
        return this.validator;
    }

    public final void setStaking(Staking staking) {
        this.staking = staking;
    }

    public final void setValidator(Validator validator) {
        this.validator = validator;
    }
}
