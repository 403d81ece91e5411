/*
 * Holds one message as a type string plus a list of PayloadBean entries. Each entry is a flat
 * record of numeric and string fields, read and written only through plain getters and setters
 * with no checks.
 */
package com.dallavan.wallet.mode.response.dex.ws;

import java.util.List;

public class WsBancorDealData {

    /**
     * Has no initializer, so getPayload returns null until setPayload runs. The list passed in is
     * stored as given, so later changes to it show through the getter.
     */
    private List<PayloadBean> payload;
    /**
     * Also null until setType is called.
     */
    private String type;

    public List<PayloadBean> getPayload() {
        return payload;
    }

    public String getType() {
        return type;
    }

    public void setPayload(List<PayloadBean> payload) {
        this.payload = payload;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested, so entries can be built without an enclosing WsBancorDealData. Unset numeric
     * fields read as 0 and unset strings as null.
     */
    public static class PayloadBean {

        /**
         * amount and money_limit are long while block_height and side are int, so values beyond
         * the int range fit only in the long fields.
         */
        private long amount;
        private int block_height;
        private String money;
        private long money_limit;
        private String sender;
        private int side;
        private String stock;
        /**
         * Kept as a String rather than a number, so no parsing or rounding happens here; any
         * conversion is left to the caller.
         */
        private String transaction_price;
        private String tx_hash;

        public long getAmount() {
            return amount;
        }

        public int getBlock_height() {
            return block_height;
        }

        public String getMoney() {
            return money;
        }

        public long getMoney_limit() {
            return money_limit;
        }

        public String getSender() {
            return sender;
        }

        public int getSide() {
            return side;
        }

        public String getStock() {
            return stock;
        }

        public String getTransaction_price() {
            return transaction_price;
        }

        public String getTx_hash() {
            return tx_hash;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setBlock_height(int block_height) {
            this.block_height = block_height;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setMoney_limit(long money_limit) {
            this.money_limit = money_limit;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSide(int side) {
            this.side = side;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setTransaction_price(String transaction_price) {
            this.transaction_price = transaction_price;
        }

        public void setTx_hash(String tx_hash) {
            this.tx_hash = tx_hash;
        }
    }
}
