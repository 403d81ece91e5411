/*
 * Holds values named for one block as a mutable bean: a block hash, parent hash, trie root and
 * witness address as Strings, and number, timestamp, frozen duration and version as numbers;
 * nothing ties number to parentHash or checks any value.
 */
package com.dallavan.wallet.model.response.trx;

public class TrxBlock {
	private String blockhash;
	private long frozen_duration;
	/**
	 * number and timestamp are long and default to 0 when never set, so a zero cannot be told
	 * apart from an unset value.
	 */
	private long number;
	private String parentHash;
	private long timestamp;
	private String txTrieRoot;
	private int version;
	private String witness_address;

	public String getBlockhash() {
		return blockhash;
	}

	public long getFrozen_duration() {
		return frozen_duration;
	}

	public long getNumber() {
		return number;
	}

	public String getParentHash() {
		return parentHash;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTxTrieRoot() {
		return txTrieRoot;
	}

	public int getVersion() {
		return version;
	}

	public String getWitness_address() {
		return witness_address;
	}

	public void setBlockhash(String blockhash) {
		this.blockhash = blockhash;
	}

	public void setFrozen_duration(long frozen_duration) {
		this.frozen_duration = frozen_duration;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public void setParentHash(String parentHash) {
		this.parentHash = parentHash;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTxTrieRoot(String txTrieRoot) {
		this.txTrieRoot = txTrieRoot;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setWitness_address(String witness_address) {
		this.witness_address = witness_address;
	}
}
