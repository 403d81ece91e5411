/*
 * Holds a gas limit as a String and int gas_min and gas_max as public fields that also have
 * accessors; nothing checks that gas_min stays at most gas_max.
 */
package com.dallavan.wallet.model.response.transfer;

public class GasPriceData {
	public String gas_limit;
	public int gas_max;
	public int gas_min;

	public String getGas_limit() {
		return gas_limit;
	}

	public int getGas_max() {
		return gas_max;
	}

	public int getGas_min() {
		return gas_min;
	}

	public void setGas_limit(String gas_limit) {
		this.gas_limit = gas_limit;
	}

	public void setGas_max(int gas_max) {
		this.gas_max = gas_max;
	}

	public void setGas_min(int gas_min) {
		this.gas_min = gas_min;
	}
}
