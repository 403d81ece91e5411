/*
 * Holds ledger block data read from a response. Base fee, base reserve and close time are strings
 * that default to "0", the explorer URL defaults to empty, and the sequence is a long. Each string
 * setter refuses null, so no getter here returns null.
 */
package com.dallavan.wallet.mode.response.xlm;

import kotlin.jvm.internal.Intrinsics;

public final class XLMBlock {

    private String base_fee = "0";
    private String base_reserve = "0";
    /**
     * The close time is stored as an unparsed string, so callers must convert it themselves.
     */
    private String closed_at = "0";
    private String explorer_url = "";
    private long sequence;

    public final String getBase_fee() {
        return base_fee;
    }

    public final String getBase_reserve() {
        return base_reserve;
    }

    public final String getClosed_at() {
        return closed_at;
    }

    public final String getExplorer_url() {
        return explorer_url;
    }

    public final long getSequence() {
        return sequence;
    }

    public final void setBase_fee(String base_fee) {
        // Every string setter here checks for null before it assigns, so a failed check keeps the
        // previous value.
        Intrinsics.checkNotNullParameter(base_fee, "<set-?>");
        this.base_fee = base_fee;
    }

    public final void setBase_reserve(String base_reserve) {
        Intrinsics.checkNotNullParameter(base_reserve, "<set-?>");
        this.base_reserve = base_reserve;
    }

    public final void setClosed_at(String closed_at) {
        Intrinsics.checkNotNullParameter(closed_at, "<set-?>");
        this.closed_at = closed_at;
    }

    public final void setExplorer_url(String explorer_url) {
        Intrinsics.checkNotNullParameter(explorer_url, "<set-?>");
        this.explorer_url = explorer_url;
    }

    public final void setSequence(long sequence) {
        // There is no check here, so any long, negative included, is kept.
        this.sequence = sequence;
    }

}
