package com.dallavan.wallet.mode.response.dex.ws;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload starts as an empty list and type as "", so iterating a message with no entries needs no
 * null check.
 */
public final class WsPriceData {
    private List<PriceItem> payload = new ArrayList();
    private String type = "";

    /**
     * Static nested class: instances need no enclosing WsPriceData, so a plain reflective creator
     * can build one and run its field initializers.
     */
    public static final class PriceItem {
        private String market = "";
        /**
         * Defaults to 0 when absent.
         */
        private long minute_in_day;
        /**
         * Stored as newValue because new is a Java keyword; the message's "new" maps to it, and
         * getNew and setNew keep the external name.
         */
        @SerializedName("new")
        private String newValue = "";
        private String old = "";

        public final String getMarket() {
            return this.market;
        }

        public final long getMinute_in_day() {
            return this.minute_in_day;
        }

        public final String getNew() {
            return this.newValue;
        }

        public final String getOld() {
            return this.old;
        }

        public final void setMarket(String market) {
            this.market = market;
        }

        public final void setMinute_in_day(long minute_in_day) {
            this.minute_in_day = minute_in_day;
        }

        public final void setNew(String newValue) {
            this.newValue = newValue;
        }

        public final void setOld(String old) {
            this.old = old;
        }
    }

    public final List<PriceItem> getPayload() {
        return this.payload;
    }

    public final String getType() {
        return this.type;
    }

    public final void setPayload(List<PriceItem> payload) {
        this.payload = payload;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
