/*
 * Holds descriptive data and flags for one token. The text fields are name, symbol, total supply,
 * description and url. It also has a publish time as a long and six booleans. Every getter returns
 * its field directly, and every setter stores its argument unchecked. No field is derived from
 * another.
 */
package com.dallavan.wallet.mode.response.dex.kline;

public final class TokenDetail {
    /**
     * addr_forbid and is_addr_forbid are independent fields. getAddr_forbid() reads the first and
     * is_addr_forbid() reads the second. Setting one leaves the other as it was, so callers must
     * read the accessor that matches the field that was filled.
     */
    private boolean addr_forbid;
    private boolean burnable;
    private boolean is_addr_forbid;
    /**
     * Likewise, token_forbid and is_token_forbid are separate. getToken_forbid() and
     * is_token_forbid() can disagree, for example true and false, when only setToken_forbid(true)
     * has run.
     */
    private boolean is_token_forbid;
    private boolean mintable;
    /**
     * Defaults to 0 until setPublish_time runs.
     */
    private long publish_time;
    private boolean token_forbid;
    /**
     * The string fields default to empty text, not "0" as in the chart classes. An unset
     * total_supply is therefore "" and will not parse as a number.
     */
    private String description = "";
    private String name = "";
    private String symbol = "";
    private String total_supply = "";
    private String url = "";

    public final boolean getAddr_forbid() {
        return addr_forbid;
    }

    public final boolean getBurnable() {
        return burnable;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean getMintable() {
        return mintable;
    }

    public final String getName() {
        return name;
    }

    public final long getPublish_time() {
        return publish_time;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final boolean getToken_forbid() {
        return token_forbid;
    }

    public final String getTotal_supply() {
        return total_supply;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Reads is_addr_forbid, not addr_forbid.
     */
    public final boolean is_addr_forbid() {
        return is_addr_forbid;
    }

    public final boolean is_token_forbid() {
        return is_token_forbid;
    }

    public final void setAddr_forbid(boolean addr_forbid) {
        this.addr_forbid = addr_forbid;
    }

    public final void setBurnable(boolean burnable) {
        this.burnable = burnable;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setMintable(boolean mintable) {
        this.mintable = mintable;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public final void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public final void setToken_forbid(boolean token_forbid) {
        this.token_forbid = token_forbid;
    }

    public final void setTotal_supply(String total_supply) {
        this.total_supply = total_supply;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void set_addr_forbid(boolean is_addr_forbid) {
        this.is_addr_forbid = is_addr_forbid;
    }

    public final void set_token_forbid(boolean is_token_forbid) {
        this.is_token_forbid = is_token_forbid;
    }
}
