/*
 * Holds one vote entry as a vote_address and vote_count pair of Strings. It is Serializable, so it
 * can be written with Java serialization.
 */
package com.dallavan.wallet.mode.response.trx;

import java.io.Serializable;

public class VoteItem implements Serializable {

    private String vote_address;
    /**
     * vote_count stays a String, so callers parse it before doing arithmetic.
     */
    private String vote_count;

    public String getVote_address() {
        return vote_address;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_address(String vote_address) {
        this.vote_address = vote_address;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }
}
