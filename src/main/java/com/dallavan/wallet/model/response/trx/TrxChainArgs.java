/*
 * Holds six values named for fee and resource arguments, all as Strings that are set and read with
 * no parsing, so a caller doing arithmetic must parse each one and handle null when a value was
 * never set.
 */
package com.dallavan.wallet.model.response.trx;

public class TrxChainArgs {
	private String bytenet;
	private String createaccount;
	private String energyTrx;
	/**
	 * Kept as a String; for example Long.parseLong("1.5") throws NumberFormatException, so the
	 * parser chosen must match the value's format.
	 */
	private String fee_limit;
	private String netTrx;
	private String trx_fee;

	public String getBytenet() {
		return bytenet;
	}

	public String getCreateaccount() {
		return createaccount;
	}

	public String getEnergyTrx() {
		return energyTrx;
	}

	public String getFee_limit() {
		return fee_limit;
	}

	public String getNetTrx() {
		return netTrx;
	}

	public String getTrx_fee() {
		return trx_fee;
	}

	public void setBytenet(String bytenet) {
		this.bytenet = bytenet;
	}

	public void setCreateaccount(String createaccount) {
		this.createaccount = createaccount;
	}

	public void setEnergyTrx(String energyTrx) {
		this.energyTrx = energyTrx;
	}

	public void setFee_limit(String fee_limit) {
		this.fee_limit = fee_limit;
	}

	public void setNetTrx(String netTrx) {
		this.netTrx = netTrx;
	}

	public void setTrx_fee(String trx_fee) {
		this.trx_fee = trx_fee;
	}
}
