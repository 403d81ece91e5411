/*
 * Serializable holder for a chart's chosen settings: the interval tab position, its interval value
 * and label, and the selected positions of the main and sub drawing options.
 */
package com.dallavan.wallet.main.find.dex.kline;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class KLineSettingBean implements Serializable {
    /**
     * These defaults match KLineChartTabLayout's tab at position 1, whose intervals entry is 60 *
     * 15 = 900; the label starts empty, and both drawing positions start at 0.
     */
    private int intervalPosition = 1;
    private int interval = 900;
    private String intervalStr = "";
    private int mainDrawSelectedPosition = 0;
    private int subDrawSelectedPosition = 0;

    public int getInterval() {
        return interval;
    }

    public int getIntervalPosition() {
        return intervalPosition;
    }

    public String getIntervalStr() {
        return intervalStr;
    }

    public int getMainDrawSelectedPosition() {
        return mainDrawSelectedPosition;
    }

    public int getSubDrawSelectedPosition() {
        return subDrawSelectedPosition;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIntervalPosition(int intervalPosition) {
        this.intervalPosition = intervalPosition;
    }

    public void setIntervalStr(String intervalStr) {
        this.intervalStr = intervalStr;
    }

    public void setMainDrawSelectedPosition(int mainDrawSelectedPosition) {
        this.mainDrawSelectedPosition = mainDrawSelectedPosition;
    }

    public void setSubDrawSelectedPosition(int subDrawSelectedPosition) {
        this.subDrawSelectedPosition = subDrawSelectedPosition;
    }
}
