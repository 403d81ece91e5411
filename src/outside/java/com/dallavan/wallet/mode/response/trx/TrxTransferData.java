/*
 * Bundles the results of several TRX lookups into one object: balance, chain arguments, block,
 * token balance and address existence. The three-argument constructor fills balance, chain args
 * and block, and the four-argument one also fills the token balance. trxAddressExist is only set
 * through its setter. Any field left unfilled stays null, so readers check before use.
 */
package com.dallavan.wallet.mode.response.trx;

public class TrxTransferData {

    private TrxAddressExist trxAddressExist;
    private TrxBalance trxBalance;
    private TrxBlock trxBlock;
    private TrxChainArgs trxChainArgs;
    private TrxTokenBalance trxTokenBalance;

    /**
     * Leaves all five fields null, to be filled through the setters.
     */
    public TrxTransferData() {
    }

    public TrxTransferData(TrxBalance trxBalance, TrxChainArgs trxChainArgs, TrxBlock trxBlock) {
        this.trxBalance = trxBalance;
        this.trxChainArgs = trxChainArgs;
        this.trxBlock = trxBlock;
    }

    /**
     * The argument order differs from the field order: the token balance comes second and the
     * block comes last.
     */
    public TrxTransferData(TrxBalance trxBalance, TrxTokenBalance trxTokenBalance, TrxChainArgs trxChainArgs, TrxBlock trxBlock) {
        this.trxBalance = trxBalance;
        this.trxTokenBalance = trxTokenBalance;
        this.trxChainArgs = trxChainArgs;
        this.trxBlock = trxBlock;
    }

    public TrxAddressExist getTrxAddressExist() {
        return trxAddressExist;
    }

    public TrxBalance getTrxBalance() {
        return trxBalance;
    }

    public TrxBlock getTrxBlock() {
        return trxBlock;
    }

    public TrxChainArgs getTrxChainArgs() {
        return trxChainArgs;
    }

    public TrxTokenBalance getTrxTokenBalance() {
        return trxTokenBalance;
    }

    public void setTrxAddressExist(TrxAddressExist trxAddressExist) {
        this.trxAddressExist = trxAddressExist;
    }

    public void setTrxBalance(TrxBalance trxBalance) {
        this.trxBalance = trxBalance;
    }

    public void setTrxBlock(TrxBlock trxBlock) {
        this.trxBlock = trxBlock;
    }

    public void setTrxChainArgs(TrxChainArgs trxChainArgs) {
        this.trxChainArgs = trxChainArgs;
    }

    public void setTrxTokenBalance(TrxTokenBalance trxTokenBalance) {
        this.trxTokenBalance = trxTokenBalance;
    }

}
