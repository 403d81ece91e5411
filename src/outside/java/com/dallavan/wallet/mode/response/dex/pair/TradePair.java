/*
 * Models one trading pair, identified by its stock and money symbols plus a bancor flag. It also
 * carries market fields (open, close, high, low, quote, amount, total and cet_price), all kept as
 * strings. Both constructors fill each string with "0" or empty and set precision and grain_size
 * to 8 before storing the given symbols. equals and hashCode use only stock, money and is_bancor,
 * so market data can change without moving the pair in hashed collections. The class serves as a
 * recycler item through getItemType and keeps a collected flag that Java serialization skips.
 */
package com.dallavan.wallet.mode.response.dex.pair;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import java.io.Serializable;
import java.util.Objects;

public final class TradePair implements Serializable, MultiHolderAdapter.IRecyclerItem {
    private String amount;
    private String cet_price;
    private String close;
    /**
     * Transient, so Java serialization skips it and a deserialized pair has collected set to false
     * whatever it held before.
     */
    private transient boolean collected;
    private int grain_size;
    private String high;
    private boolean is_bancor;
    private String low;
    private String money;
    private String open;
    private int precision;
    private String quote;
    private String stock;
    private String total;

    /**
     * Leaves is_bancor false. The three-argument form is the only constructor that sets it.
     */
    public TradePair(String stock, String money) {
        this.cet_price = "0";
        this.close = "0";
        this.high = "0";
        this.low = "0";
        this.money = "";
        this.open = "0";
        this.precision = 8;
        this.quote = "0";
        this.stock = "";
        this.total = "0";
        this.amount = "0";
        this.grain_size = 8;
        // Replaces the empty defaults written into stock and money above with the caller's values.
        this.stock = stock;
        this.money = money;
    }

    public TradePair(String stock, String money, boolean isBancor) {
        this.cet_price = "0";
        this.close = "0";
        this.high = "0";
        this.low = "0";
        this.money = "";
        this.open = "0";
        this.precision = 8;
        this.quote = "0";
        this.stock = "";
        this.total = "0";
        this.amount = "0";
        this.grain_size = 8;
        this.stock = stock;
        this.money = money;
        this.is_bancor = isBancor;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TradePair)) {
            return false;
        }
        TradePair tradePair = (TradePair) other;
        // Prices, amounts and the collected flag take no part, so a pair refreshed with new quotes
        // still equals its earlier copy.
        return Objects.equals(tradePair.stock, this.stock) && Objects.equals(tradePair.money, this.money) && tradePair.is_bancor == this.is_bancor;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getCet_price() {
        return this.cet_price;
    }

    public final String getClose() {
        return this.close;
    }

    public final boolean getCollected() {
        return this.collected;
    }

    public final int getGrain_size() {
        return this.grain_size;
    }

    public final String getHigh() {
        return this.high;
    }

    /**
     * Always 0, so every TradePair reports the same item type through the adapter interface.
     */
    public int getItemType() {
        return 0;
    }

    public final String getLow() {
        return this.low;
    }

    public final String getMoney() {
        return this.money;
    }

    public final String getOpen() {
        return this.open;
    }

    public final int getPrecision() {
        return this.precision;
    }

    public final String getQuote() {
        return this.quote;
    }

    public final String getStock() {
        return this.stock;
    }

    public final String getTotal() {
        return this.total;
    }

    /**
     * Example: stock "A" (65), money "B" (66) and is_bancor false (Boolean.hashCode gives 1237)
     * give ((527 + 65) * 31 + 66) * 31 + 1237 = 572195.
     */
    public int hashCode() {
        return ((((527 + this.stock.hashCode()) * 31) + this.money.hashCode()) * 31) + Boolean.hashCode(this.is_bancor);
    }

    public final boolean is_bancor() {
        return this.is_bancor;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setCet_price(String cet_price) {
        this.cet_price = cet_price;
    }

    public final void setClose(String close) {
        this.close = close;
    }

    public final void setCollected(boolean collected) {
        this.collected = collected;
    }

    public final void setGrain_size(int grain_size) {
        this.grain_size = grain_size;
    }

    public final void setHigh(String high) {
        this.high = high;
    }

    public final void setLow(String low) {
        this.low = low;
    }

    public final void setMoney(String money) {
        this.money = money;
    }

    public final void setOpen(String open) {
        this.open = open;
    }

    public final void setPrecision(int precision) {
        this.precision = precision;
    }

    public final void setQuote(String quote) {
        this.quote = quote;
    }

    public final void setStock(String stock) {
        this.stock = stock;
    }

    public final void setTotal(String total) {
        this.total = total;
    }

    public final void set_bancor(boolean isBancor) {
        this.is_bancor = isBancor;
    }

    /**
     * Formats as stock/money followed by the flag, for example "A/B,isBancor = false".
     */
    public String toString() {
        return this.stock + '/' + this.money + ",isBancor = " + this.is_bancor;
    }
}
