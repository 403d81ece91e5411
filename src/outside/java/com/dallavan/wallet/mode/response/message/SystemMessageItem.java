/*
 * Holds one message record: id, lang, msg, title, url, a timestamp and the r and w_id fields, with
 * getters and setters only. String fields default to empty, so their getters return no null on a
 * fresh instance, and r defaults to false.
 */
package com.dallavan.wallet.mode.response.message;

public final class SystemMessageItem {
    private String id = "";
    private String lang = "";
    private String msg = "";
    private boolean r;
    /**
     * A long whose unit this class does not fix. It stays 0 until setTime is called.
     */
    private long time;
    private String title = "";
    private String url = "";
    private String w_id = "";

    public final String getId() {
        return this.id;
    }

    public final String getLang() {
        return this.lang;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final boolean getR() {
        return this.r;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getW_id() {
        return this.w_id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setR(boolean r) {
        this.r = r;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setW_id(String w_id) {
        this.w_id = w_id;
    }
}
