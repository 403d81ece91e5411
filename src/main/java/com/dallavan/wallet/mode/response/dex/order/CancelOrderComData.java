/*
 * Groups a Balance with two GasData values, one held as the gas limit and one as the gas price.
 */
package com.dallavan.wallet.mode.response.dex.order;

import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.mode.response.dex.trade.GasData;

public final class CancelOrderComData {
    /**
     * None of the three fields has a default. Each getter returns null until its setter runs,
     * unlike the string fields elsewhere that start as "0" or "".
     */
    private Balance balance;
    private GasData gasLimit;
    private GasData gasPrice;

    public final Balance getBalance() {
        return balance;
    }

    public final GasData getGasLimit() {
        return gasLimit;
    }

    public final GasData getGasPrice() {
        return gasPrice;
    }

    public final void setBalance(Balance balance) {
        this.balance = balance;
    }

    public final void setGasLimit(GasData gasLimit) {
        this.gasLimit = gasLimit;
    }

    public final void setGasPrice(GasData gasPrice) {
        this.gasPrice = gasPrice;
    }
}
