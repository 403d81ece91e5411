/*
 * Extends TransactionDetailData with seven more fields, so one instance carries every parent field
 * plus these. It inherits Serializable from that parent, and each added field is a String or a
 * boolean, so the added state does not stop serialization. It repeats the o_addr and w_id pair
 * found in BaseTransactionsItemData but does not share a type with that class.
 */
package com.dallavan.wallet.mode.response.transaction;

public class EthTokenTransactionDetailData extends TransactionDetailData {
    private String addr;
    private String blockhash;
    private boolean ismem;
    private String o_addr;
    private String token_addr;
    private String type;
    private String w_id;

    public String getAddr() {
        return addr;
    }

    public String getBlockhash() {
        return blockhash;
    }

    public String getO_addr() {
        return o_addr;
    }

    public String getToken_addr() {
        return token_addr;
    }

    public String getType() {
        return type;
    }

    public String getW_id() {
        return w_id;
    }

    public boolean isIsmem() {
        return ismem;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBlockhash(String blockhash) {
        this.blockhash = blockhash;
    }

    public void setIsmem(boolean ismem) {
        this.ismem = ismem;
    }

    public void setO_addr(String o_addr) {
        this.o_addr = o_addr;
    }

    public void setToken_addr(String token_addr) {
        this.token_addr = token_addr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }
}
