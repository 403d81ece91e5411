/*
 * Records two int positions, checkPosition and clickPosition, with no constructor, so both read 0
 * until their setters run; nothing checks ranges or negative values.
 */
package com.dallavan.wallet.mode.mnemonic;

public class MnemonicPosition {
    private int checkPosition;
    private int clickPosition;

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
