/*
 * Extends the general transaction detail with token fields: a contract address, block hash, type,
 * wallet id, the ismem flag and two address fields. Being a TransactionDetailData, it inherits
 * that class's fields and Serializable, and fits in a TransactionData list.
 */
package com.dallavan.wallet.model.response.transaction;

public class EthTokenTransactionDetailData extends TransactionDetailData {

    /**
     * addr is separate from the inherited address field; setting one leaves the other unchanged.
     */
    private String addr;//收款或转账地址
    private String blockhash;//区块链hash
    private boolean ismem;
    private String o_addr;//转账地址
    private String token_addr;//token合约地址
    private String type; //交易类型
    private String w_id;//钱包id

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

    /**
     * Named isIsmem because the boolean getter adds the is prefix to the field name ismem.
     */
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
