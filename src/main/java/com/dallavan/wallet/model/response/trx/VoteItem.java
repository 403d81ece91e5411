/*
 * Holds one vote entry as two strings, an address and a count; because the count is kept as a
 * String, any arithmetic on it needs a parse first.
 */
package com.dallavan.wallet.model.response.trx;

import java.io.Serializable;

public class VoteItem implements Serializable {
    private String vote_address;
    private String vote_count;

    public String getVote_address(){
        return vote_address;
    }

    public void setVote_address(String vote_address_){
        vote_address = vote_address_;
    }

    public String getVote_count(){
        return vote_count;
    }

    public void setVote_count(String vote_count_){
        vote_count = vote_count_;
    }
}
