/*
 * Carries one flag saying whether an address exists; it stays false until it is set.
 */
package com.dallavan.wallet.mode.response.xlm;

public final class XLMAddressExist {

    private boolean exist;

    public final boolean getExist() {
        return exist;
    }

    public final void setExist(boolean exist) {
        this.exist = exist;
    }

}
