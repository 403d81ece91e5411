/*
 * A mutable holder for an account number, chain id, denom, sequence, a referee string and a flag,
 * each read and written only through plain getters and setters with no checks linking one value to
 * another.
 */
package com.dallavan.wallet.model.response.transfer;

public class AccountData {
	private long account_number;
	private String chain_id;
	/**
	 * Starts as an empty string rather than null, so getDenom returns a non-null value until
	 * setDenom is given null.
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
