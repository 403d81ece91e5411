/*
 * Holds a transaction's tx_id together with an explorer_url. Both are Strings set through their
 * setters, with no checks on their format.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

public class EthTransactionResultInfo {

    private String explorer_url;
    private String tx_id;

    public String getExplorer_url() {
        return explorer_url;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setExplorer_url(String explorer_url) {
        this.explorer_url = explorer_url;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }
}
