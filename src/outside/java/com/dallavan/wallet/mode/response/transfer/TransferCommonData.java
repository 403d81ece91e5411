/*
 * Bundles a Balance and a FeesData into one object. The only constructor needs both, though either
 * may be null, and the setters can replace each one afterwards.
 */
package com.dallavan.wallet.mode.response.transfer;

import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.wallet.FeesData;

public class TransferCommonData {
    private Balance balance;
    private FeesData feesData;

    /**
     * Stores the references it is given, not copies.
     */
    public TransferCommonData(Balance balance, FeesData feesData) {
        this.balance = balance;
        this.feesData = feesData;
    }

    public Balance getBalance() {
        return this.balance;
    }

    public FeesData getFeesData() {
        return this.feesData;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public void setFeesData(FeesData feesData) {
        this.feesData = feesData;
    }
}
