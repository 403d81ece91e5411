/*
 * Holds a list of KLineDot points together with an is_bancor flag.
 */
package com.dallavan.wallet.mode.response.dex.kline;

import java.util.ArrayList;
import java.util.List;

public final class KLineData {
    private boolean is_bancor;
    /**
     * Starts as an empty ArrayList, so getK_lines() never returns null until setK_lines stores
     * some other reference. The getter hands back the stored list itself.
     */
    private List<KLineDot> k_lines = new ArrayList<>();

    public final List<KLineDot> getK_lines() {
        return k_lines;
    }

    public final boolean is_bancor() {
        return is_bancor;
    }

    public final void setK_lines(List<KLineDot> k_lines) {
        this.k_lines = k_lines;
    }

    public final void set_bancor(boolean is_bancor) {
        this.is_bancor = is_bancor;
    }
}
