/*
 * Records two int positions, clickPosition and checkPosition, which are set only through setters.
 */
package com.dallavan.wallet.model.mnemonic;

public class MnemonicPosition {
    /**
     * With no constructor both fields start at 0, so an unset position looks the same as index 0.
     */
    private int clickPosition;
    private int checkPosition;

    public int getCheckPosition() {
        return checkPosition;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }
}
