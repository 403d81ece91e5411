/*
 * Bundles gas data, a balance and a list of aliases into one holder, each set and read on its own
 * with no checks between them.
 */
package com.dallavan.wallet.mode.response.transfer.address;

import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.mode.response.dex.trade.GasData;

import java.util.List;

public final class AddressManagePageData {
    /**
     * None of the three fields has an initializer, so each getter returns null until its setter
     * runs.
     */
    private GasData gasData;
    private Balance balance;
    private List<AddressAlias> aliases;

    public final List<AddressAlias> getAliases() {
        return aliases;
    }

    public final Balance getBalance() {
        return balance;
    }

    public final GasData getGasData() {
        return gasData;
    }

    /**
     * Stores the given list itself, so later changes to it are seen through getAliases.
     */
    public final void setAliases(List<AddressAlias> aliases) {
        this.aliases = aliases;
    }

    public final void setBalance(Balance balance) {
        this.balance = balance;
    }

    public final void setGasData(GasData gasData) {
        this.gasData = gasData;
    }
}
