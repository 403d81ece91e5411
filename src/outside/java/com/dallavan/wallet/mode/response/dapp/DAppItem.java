/*
 * Describes one DApp entry: names and descriptions in en, zh_cn and zh_hk variants, a logo, a
 * link, RPC endpoints, a coin and integer chain_id, mark and type values. Identity rests on _id
 * and link alone, because equals and hashCode both use only these two. Two entries with different
 * names or chains therefore count as equal in sets, maps and list lookups. The class is
 * Serializable, every string field starts empty, and toString returns only name_zh_cn.
 */
package com.dallavan.wallet.mode.response.dapp;

import java.io.Serializable;
import java.util.Objects;

public final class DAppItem implements Serializable {
    private String _id = "";
    private String about_en = "";
    private String about_zh_cn = "";
    private String about_zh_hk = "";
    private int chain_id;
    private String coin = "";
    /**
     * Boxed Boolean that defaults to false. isLink reads it, and only the setLink overload that
     * takes a Boolean writes it.
     */
    private Boolean isLink = false;
    private String link = "";
    private String logo = "";
    private int mark;
    private String name_en = "";
    private String name_zh_cn = "";
    private String name_zh_hk = "";
    private String rpc_url = "";
    private String trx_rpc_url = "";
    private int type;

    /**
     * Compares only _id and link, using Objects.equals so that null values do not throw here.
     * Every other field is ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DAppItem)) {
            return false;
        }
        DAppItem dAppItem = (DAppItem) other;
        return Objects.equals(dAppItem._id, this._id) && Objects.equals(dAppItem.link, this.link);
    }

    public final String getAbout_en() {
        return this.about_en;
    }

    public final String getAbout_zh_cn() {
        return this.about_zh_cn;
    }

    public final String getAbout_zh_hk() {
        return this.about_zh_hk;
    }

    public final int getChain_id() {
        return this.chain_id;
    }

    public final String getCoin() {
        return this.coin;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final int getMark() {
        return this.mark;
    }

    public final String getName_en() {
        return this.name_en;
    }

    public final String getName_zh_cn() {
        return this.name_zh_cn;
    }

    public final String getName_zh_hk() {
        return this.name_zh_hk;
    }

    public final String getRpc_url() {
        return this.rpc_url;
    }

    public final String getTrx_rpc_url() {
        return this.trx_rpc_url;
    }

    public final int getType() {
        return this.type;
    }

    public final String get_id() {
        return this._id;
    }

    /**
     * Uses the same two fields as equals, so equal items get equal hashes. Example: _id "A" (hash
     * 65) and link "B" (hash 66) give (527 + 65) * 31 + 66 = 18418.
     */
    public int hashCode() {
        return ((527 + this._id.hashCode()) * 31) + this.link.hashCode();
    }

    public final Boolean isLink() {
        return this.isLink;
    }

    public final void setAbout_en(String about_en) {
        this.about_en = about_en;
    }

    public final void setAbout_zh_cn(String about_zh_cn) {
        this.about_zh_cn = about_zh_cn;
    }

    public final void setAbout_zh_hk(String about_zh_hk) {
        this.about_zh_hk = about_zh_hk;
    }

    public final void setChain_id(int chain_id) {
        this.chain_id = chain_id;
    }

    public final void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Overloaded with setLink(String). A Boolean argument sets the isLink flag and a String
     * argument sets the link, so the argument's static type decides which field changes.
     */
    public final void setLink(Boolean isLink) {
        this.isLink = isLink;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setMark(int mark) {
        this.mark = mark;
    }

    public final void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public final void setName_zh_cn(String name_zh_cn) {
        this.name_zh_cn = name_zh_cn;
    }

    public final void setName_zh_hk(String name_zh_hk) {
        this.name_zh_hk = name_zh_hk;
    }

    public final void setRpc_url(String rpc_url) {
        this.rpc_url = rpc_url;
    }

    public final void setTrx_rpc_url(String trx_rpc_url) {
        this.trx_rpc_url = trx_rpc_url;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void set_id(String id) {
        this._id = id;
    }

    /**
     * Returns name_zh_cn alone, so two distinct items that share that name print identically.
     */
    public String toString() {
        return this.name_zh_cn;
    }
}
