/*
 * Mutable holder that pairs two nested records: a BancorBean of pool and price strings, and a
 * TradingPairBean of pair names, balances and prices, each reached through its own getter. Unlike
 * TradePairData, no field here has a default and no setter checks for null. Every field, including
 * the two nested objects, reads as null until it is set. All values, even precision and
 * grain_size, are kept as strings.
 */
package com.dallavan.wallet.mode.response.dex.trade;

public class BancorTradePairData {

    /**
     * Null until setBancor is called.
     */
    private BancorBean bancor;
    /**
     * Null until setTrading_pair is called.
     */
    private TradingPairBean trading_pair;

    public BancorBean getBancor() {
        return bancor;
    }

    /**
     * Returns the nested object itself, so setters called on it change this holder's data.
     */
    public TradingPairBean getTrading_pair() {
        return trading_pair;
    }

    /**
     * Stores the argument unchecked, so passing null clears the nested record.
     */
    public void setBancor(BancorBean bancor) {
        this.bancor = bancor;
    }

    public void setTrading_pair(TradingPairBean trading_pair) {
        this.trading_pair = trading_pair;
    }

    /**
     * A static nested class, so it can be created without an outer BancorTradePairData instance;
     * all nine fields are strings with no defaults.
     */
    public static class BancorBean {

        private String ar;
        private String current_price;
        private String init_price;
        private String max_money;
        private String max_price;
        private String max_supply;
        private String money_in_pool;
        private String stock_in_pool;
        /**
         * A string here, so any arithmetic with it needs the caller to parse it first.
         */
        private String stock_precision;

        public String getAr() {
            return ar;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public String getInit_price() {
            return init_price;
        }

        public String getMax_money() {
            return max_money;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getMax_supply() {
            return max_supply;
        }

        public String getMoney_in_pool() {
            return money_in_pool;
        }

        public String getStock_in_pool() {
            return stock_in_pool;
        }

        public String getStock_precision() {
            return stock_precision;
        }

        /**
         * Stores the value unchecked; like every setter in this class, it accepts null.
         */
        public void setAr(String ar) {
            this.ar = ar;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public void setInit_price(String init_price) {
            this.init_price = init_price;
        }

        public void setMax_money(String max_money) {
            this.max_money = max_money;
        }

        public void setMax_price(String max_price) {
            this.max_price = max_price;
        }

        public void setMax_supply(String max_supply) {
            this.max_supply = max_supply;
        }

        public void setMoney_in_pool(String money_in_pool) {
            this.money_in_pool = money_in_pool;
        }

        public void setStock_in_pool(String stock_in_pool) {
            this.stock_in_pool = stock_in_pool;
        }

        public void setStock_precision(String stock_precision) {
            this.stock_precision = stock_precision;
        }
    }

    /**
     * A static nested class with fourteen string fields and no defaults. Its field names match
     * those of TradePairData, so moving data between the two means copying field by field.
     */
    public static class TradingPairBean {

        private String cet_balance;
        private String cet_money_price;
        private String cet_price;
        private String cet_stock_price;
        /**
         * A string here, while TradePairData holds grain_size as an int that defaults to 8, so
         * converting needs parsing.
         */
        private String grain_size;
        private String money;
        private String money_balance;
        private String money_cet_price;
        /**
         * Also a string, against the int precision in TradePairData.
         */
        private String precision;
        private String previous_price;
        private String price;
        private String stock;
        private String stock_balance;
        private String stock_cet_price;

        public String getCet_balance() {
            return cet_balance;
        }

        public String getCet_money_price() {
            return cet_money_price;
        }

        public String getCet_price() {
            return cet_price;
        }

        public String getCet_stock_price() {
            return cet_stock_price;
        }

        public String getGrain_size() {
            return grain_size;
        }

        public String getMoney() {
            return money;
        }

        public String getMoney_balance() {
            return money_balance;
        }

        public String getMoney_cet_price() {
            return money_cet_price;
        }

        public String getPrecision() {
            return precision;
        }

        public String getPrevious_price() {
            return previous_price;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }

        public String getStock_balance() {
            return stock_balance;
        }

        public String getStock_cet_price() {
            return stock_cet_price;
        }

        /**
         * No null check, unlike setCet_balance in TradePairData, which rejects null.
         */
        public void setCet_balance(String cet_balance) {
            this.cet_balance = cet_balance;
        }

        public void setCet_money_price(String cet_money_price) {
            this.cet_money_price = cet_money_price;
        }

        public void setCet_price(String cet_price) {
            this.cet_price = cet_price;
        }

        public void setCet_stock_price(String cet_stock_price) {
            this.cet_stock_price = cet_stock_price;
        }

        public void setGrain_size(String grain_size) {
            this.grain_size = grain_size;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setMoney_balance(String money_balance) {
            this.money_balance = money_balance;
        }

        public void setMoney_cet_price(String money_cet_price) {
            this.money_cet_price = money_cet_price;
        }

        public void setPrecision(String precision) {
            this.precision = precision;
        }

        public void setPrevious_price(String previous_price) {
            this.previous_price = previous_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setStock_balance(String stock_balance) {
            this.stock_balance = stock_balance;
        }

        public void setStock_cet_price(String stock_cet_price) {
            this.stock_cet_price = stock_cet_price;
        }
    }
}
