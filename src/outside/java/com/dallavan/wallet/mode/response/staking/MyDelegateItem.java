/*
 * Pairs one Staking record with one Validator record; neither is created here, so both getters
 * return null until the matching setter runs.
 */
package com.dallavan.wallet.mode.response.staking;

public final class MyDelegateItem {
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
