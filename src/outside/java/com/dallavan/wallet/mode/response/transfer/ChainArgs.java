/*
 * Holds a block height, a block hash and a consensus string for a chain, each read and written
 * through final accessors.
 */
package com.dallavan.wallet.mode.response.transfer;

public final class ChainArgs {
    private int block_height;
    /**
     * Both strings start empty rather than null, and block_height, an int, starts at 0.
     */
    private String consensus = "";
    private String block_hash = "";

    public final String getBlock_hash() {
        return this.block_hash;
    }

    public final int getBlock_height() {
        return this.block_height;
    }

    public final String getConsensus() {
        return this.consensus;
    }

    public final void setBlock_hash(String block_hash) {
        this.block_hash = block_hash;
    }

    public final void setBlock_height(int block_height) {
        this.block_height = block_height;
    }

    public final void setConsensus(String consensus) {
        this.consensus = consensus;
    }
}
