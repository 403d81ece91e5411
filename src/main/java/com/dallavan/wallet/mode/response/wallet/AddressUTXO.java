/*
 * Holds one address with its address_type and address_index, plus the list of UTXOItem entries for
 * it. All of these are set through the constructor or the setters.
 */
package com.dallavan.wallet.mode.response.wallet;

import com.dallavan.wallet.model.response.wallet.UTXOItem;

import java.util.List;

public class AddressUTXO {

    private String address;
    private String address_type;
    /**
     * address_type and address_index are held as Strings, so no numeric parsing happens here.
     */
    private String address_index;
    private List<UTXOItem> txes;

    /**
     * Stores the list reference as passed, so later changes to that list show through getTxes.
     */
    public AddressUTXO(String address, String address_type, String address_index, List<UTXOItem> txes) {
        this.address = address;
        this.address_type = address_type;
        this.address_index = address_index;
        this.txes = txes;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_index() {
        return address_index;
    }

    public String getAddress_type() {
        return address_type;
    }

    public List<UTXOItem> getTxes() {
        return txes;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_index(String address_index) {
        this.address_index = address_index;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setTxes(List<UTXOItem> txes) {
        this.txes = txes;
    }
}
