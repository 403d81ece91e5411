/*
 * Bundles the trx-side parts of a transfer into one object: balance, chain arguments, block,
 * address-existence result and token balance. Callers fill it through one of the constructors or
 * the setters and read it back through the getters. Each constructor sets only the parts it takes,
 * and the rest stay null until a setter supplies them. A reader must therefore check for null on
 * any part that its construction path did not pass in.
 */
package com.dallavan.wallet.model.response.trx;

public class TrxTransferData {

    //trx
    private TrxBalance trxBalance;
    private TrxChainArgs trxChainArgs;
    private TrxBlock trxBlock;
    private TrxAddressExist trxAddressExist;

    /**
     * Stays null unless the five-argument constructor, the token constructor or setTrxTokenBalance
     * supplies it.
     */
    private TrxTokenBalance trxTokenBalance;

    public TrxTransferData(){
    }

    public TrxTransferData(TrxBalance trxBalance_, TrxChainArgs trxChainArgs_, TrxBlock trxBlock_){
        trxBalance = trxBalance_;
        trxChainArgs = trxChainArgs_;
        trxBlock = trxBlock_;
    }

    public TrxTransferData(TrxBalance trxBalance_, TrxChainArgs trxChainArgs_, TrxBlock trxBlock_, TrxAddressExist trxAddressExist_){
        trxBalance = trxBalance_;
        trxChainArgs = trxChainArgs_;
        trxBlock = trxBlock_;
        trxAddressExist = trxAddressExist_;
    }

    /**
     * Takes the token balance fourth and the address-existence result last. The other
     * four-argument constructor below takes the token balance second and no address-existence
     * result, and the compiler picks between them by argument types.
     */
    public TrxTransferData(TrxBalance trxBalance_, TrxChainArgs trxChainArgs_, TrxBlock trxBlock_, TrxTokenBalance trxTokenBalance_, TrxAddressExist trxAddressExist_){
        trxBalance = trxBalance_;
        trxChainArgs = trxChainArgs_;
        trxBlock = trxBlock_;
        trxTokenBalance = trxTokenBalance_;
        trxAddressExist = trxAddressExist_;
    }

    public TrxTransferData(TrxBalance trxBalance_, TrxTokenBalance trxTokenBalance_, TrxChainArgs trxChainArgs_, TrxBlock trxBlock_){
        trxBalance = trxBalance_;
        trxTokenBalance = trxTokenBalance_;
        trxChainArgs = trxChainArgs_;
        trxBlock = trxBlock_;
    }

    public TrxAddressExist getTrxAddressExist(){
        return trxAddressExist;
    }

    public void setTrxAddressExist(TrxAddressExist trxAddressExist_){
        trxAddressExist = trxAddressExist_;
    }

    public TrxBalance getTrxBalance(){
        return trxBalance;
    }

    public void setTrxBalance(TrxBalance balance_){
        trxBalance = balance_;
    }

    public TrxBlock getTrxBlock(){
        return trxBlock;
    }

    public void setTrxBlock(TrxBlock block_){
        trxBlock = block_;
    }

    public TrxChainArgs getTrxChainArgs(){
        return trxChainArgs;
    }

    public void setTrxChainArgs(TrxChainArgs chainArgs_){
        trxChainArgs = chainArgs_;
    }

    public TrxTokenBalance getTrxTokenBalance(){
        return trxTokenBalance;
    }

    public void setTrxTokenBalance(TrxTokenBalance balance_){
        trxTokenBalance = balance_;
    }
}
