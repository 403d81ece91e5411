/*
 * Serializable holder for the chart settings: the selected interval tab and its label, the
 * interval in seconds, and the selected main and sub drawing options. The default interval of 15 *
 * 60 = 900 seconds matches entry 1 of the tab layout's intervalSeconds, and the default interval
 * position is 1. @Keep preserves the class through code shrinking.
 */
package com.dallavan.wallet.main.dex.kline;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class KLineSettingBean implements Serializable {

    // tab title 的position
    private int intervalPosition = 1;

    /**
     * Label of the chosen interval; it starts empty rather than null.
     */
    private String intervalStr = "";

    // interval real value
    private int interval = 15 * 60;

    /**
     * Selected positions for the main and sub drawing options, each starting at the first entry.
     */
    private int mainDrawSelectedPosition = 0;

    private int subDrawSelectedPosition = 0;

    public int getIntervalPosition() {
        return intervalPosition;
    }

    public String getIntervalStr() {
        return intervalStr;
    }

    public int getInterval() {
        return interval;
    }

    public int getMainDrawSelectedPosition() {
        return mainDrawSelectedPosition;
    }

    public int getSubDrawSelectedPosition() {
        return subDrawSelectedPosition;
    }

    public void setIntervalPosition(int intervalPosition) {
        this.intervalPosition = intervalPosition;
    }

    public void setIntervalStr(String intervalStr) {
        this.intervalStr = intervalStr;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMainDrawSelectedPosition(int mainDrawSelectedPosition) {
        this.mainDrawSelectedPosition = mainDrawSelectedPosition;
    }

    public void setSubDrawSelectedPosition(int subDrawSelectedPosition) {
        this.subDrawSelectedPosition = subDrawSelectedPosition;
    }
}
