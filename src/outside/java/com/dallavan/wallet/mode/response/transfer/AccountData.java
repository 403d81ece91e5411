/*
 * Carries account values such as an account number, a sequence, a chain id, a denom and referee
 * fields, through plain getters and setters with no validation.
 */
package com.dallavan.wallet.mode.response.transfer;

public class AccountData {
    /**
     * Both long fields default to 0 when unset, while chain_id and wallet_referee default to null.
     */
    private long account_number;
    private String chain_id;
    /**
     * Unlike the other strings, denom starts as the empty string, so getDenom never returns null
     * unless setDenom is given null.
     */
    private String denom = "";
    private boolean need_set_referee;
    private long sequence;
    private String wallet_referee;

    public long getAccount_number() {
        return account_number;
    }

    public String getChain_id() {
        return chain_id;
    }

    public String getDenom() {
        return denom;
    }

    public long getSequence() {
        return sequence;
    }

    public String getWallet_referee() {
        return wallet_referee;
    }

    /**
     * The boolean getter uses the is prefix and keeps the underscore: isNeed_set_referee.
     */
    public boolean isNeed_set_referee() {
        return need_set_referee;
    }

    public void setAccount_number(long account_number) {
        this.account_number = account_number;
    }

    public void setChain_id(String chain_id) {
        this.chain_id = chain_id;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public void setNeed_set_referee(boolean need_set_referee) {
        this.need_set_referee = need_set_referee;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setWallet_referee(String wallet_referee) {
        this.wallet_referee = wallet_referee;
    }
}
