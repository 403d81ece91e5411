/*
 * Carries one fee tier as three Strings, fee_per_kb, level and nb_blocks, with plain getters and
 * setters and no parsing or checks.
 */
package com.dallavan.wallet.mode.response.wallet;

public class FeeStallItem {

    /**
     * There is no constructor that sets these, so each field stays null until its setter runs.
     */
    private String fee_per_kb;
    private String level;
    private String nb_blocks;

    public String getFee_per_kb() {
        return fee_per_kb;
    }

    public String getLevel() {
        return level;
    }

    public String getNb_blocks() {
        return nb_blocks;
    }

    public void setFee_per_kb(String fee_per_kb) {
        this.fee_per_kb = fee_per_kb;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNb_blocks(String nb_blocks) {
        this.nb_blocks = nb_blocks;
    }
}
