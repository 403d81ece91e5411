/*
 * Pairs an AddressDetailData with a list of UTXOItem values so both can be passed around as one
 * object. It only stores and returns the references it is given, with no checks.
 */
package com.dallavan.wallet.mode.response.transfer;

import com.dallavan.wallet.model.response.wallet.AddressDetailData;
import com.dallavan.wallet.model.response.wallet.UTXOItem;

import java.util.List;

public class BitcoinTransferData {
    private AddressDetailData addressDetailData;
    /**
     * The setter and the two-argument constructor keep the caller's list reference, so later
     * changes to that list show through getUtxos.
     */
    private List<UTXOItem> utxos;

    public BitcoinTransferData() {
    }

    public AddressDetailData getAddressDetailData() {
        return this.addressDetailData;
    }

    public List<UTXOItem> getUtxos() {
        return this.utxos;
    }

    public void setAddressDetailData(AddressDetailData addressDetailData) {
        this.addressDetailData = addressDetailData;
    }

    public void setUtxos(List<UTXOItem> utxos) {
        this.utxos = utxos;
    }

    /**
     * Takes the list first and the address detail second, the reverse of the field order.
     */
    public BitcoinTransferData(List<UTXOItem> utxos, AddressDetailData addressDetailData) {
        this.utxos = utxos;
        this.addressDetailData = addressDetailData;
    }
}
