package com.dallavan.wallet.model.response.transfer;

/**
 * The backend's check of a scanned address.
 */
public class AddressValue {
    private boolean is_valid;

    public boolean isIs_valid() {
        return is_valid;
    }
}
