/*
 * Pairs a transaction id string with an explorer_url string.
 */
package com.dallavan.wallet.mode.response.transaction;

public class SendTxResponse {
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

    /**
     * Prints tx_id before explorer_url, each in single quotes. Because string concatenation turns
     * null into the text "null", an unset tx_id prints as tx_id='null'.
     */
    @Override
    public String toString() {
        return "SendTxResponse{" +
                "tx_id='" + tx_id + '\'' +
                ", explorer_url='" + explorer_url + '\'' +
                '}';
    }
}
