/*
 * Models a list of transaction entries together with the network, path and address they belong to.
 * TxItem is the type of each entry, and every value comes in through setters or field-based
 * mapping.
 */
package com.dallavan.wallet.model.response;

import java.util.List;

public class Transaction {
    /**
     * Null until set, and no empty list is created, so callers must check it before iterating.
     */
    private List<TxItem> txs;
    private String network;
    private String path;
    private String address;

    public String getAddress() {
        return address;
    }

    public String getNetwork() {
        return network;
    }

    public String getPath() {
        return path;
    }

    public List<TxItem> getTxs() {
        return txs;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTxs(List<TxItem> txs) {
        this.txs = txs;
    }

    /**
     * One entry of txs. It is static, so it can be built without a Transaction instance, which
     * reflection-based mappers need.
     */
    public static class TxItem {
        /**
         * confirmations and time are strings here, unlike the int and long that TxDetail uses, so
         * the same data needs different parsing in each class.
         */
        private String confirmations;
        /**
         * These primitive ints read 0 when never set, which looks the same as a real index 0.
         */
        private int input_no;
        private int output_no;
        private String script_asm;
        private String script_hex;
        private String time;
        private String txid;
        /**
         * value is text, so an amount keeps whatever digits it was given, with no floating-point
         * rounding.
         */
        private String value;

        public String getConfirmations() {
            return confirmations;
        }

        public int getInput_no() {
            return input_no;
        }

        public int getOutput_no() {
            return output_no;
        }

        public String getScript_asm() {
            return script_asm;
        }

        public String getScript_hex() {
            return script_hex;
        }

        public String getTime() {
            return time;
        }

        public String getTxid() {
            return txid;
        }

        public String getValue() {
            return value;
        }

        public void setConfirmations(String confirmations) {
            this.confirmations = confirmations;
        }

        public void setInput_no(int input_no) {
            this.input_no = input_no;
        }

        public void setOutput_no(int output_no) {
            this.output_no = output_no;
        }

        public void setScript_asm(String script_asm) {
            this.script_asm = script_asm;
        }

        public void setScript_hex(String script_hex) {
            this.script_hex = script_hex;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTxid(String txid) {
            this.txid = txid;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
