/*
 * Holds one transaction list entry for the trx responses. It adds a block hash, a contract,
 * confirmation and success flags, an inout code and a token type to the fields inherited from
 * BaseTransactionsItemData. Each field has a plain getter and setter with no checks.
 */
package com.dallavan.wallet.model.response.trx;

import com.dallavan.wallet.model.response.transaction.BaseTransactionsItemData;

public class TrxTransactionsItemData extends BaseTransactionsItemData {

    private String blockhash;
    private String contract;

    /**
     * Both flags read false until set, and inout below reads 0 until set.
     */
    private boolean confirmed;
    private boolean success;

    private int  inout;

    private String token_type;

    public String getBlockhash(){
        return blockhash;
    }

    public void setBlockhash(String blockhash_){
        blockhash = blockhash_;
    }

    public String getContract(){
        return contract;
    }

    public void setContract(String contract_){
        contract = contract_;
    }

    public boolean isConfirmed(){
        return confirmed;
    }

    public void setConfirmed(boolean confirmed_){
        confirmed = confirmed_;
    }

    public boolean isSuccess(){
        return success;
    }

    public void setSuccess(boolean success_){
        success = success_;
    }

    public int getInout(){
        return inout;
    }

    public void setInout(int inout_){
        inout = inout_;
    }

    public String getToken_type(){
        return token_type;
    }

    public void setToken_type(String token_type_){
        token_type = token_type_;
    }
}
