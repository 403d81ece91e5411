/*
 * Describes one address on a network, with a path string and a list of TxItem entries. Each item
 * records a txid, input and output numbers, scripts in asm and hex form, a time, a value and
 * confirmations. Everything is plain mutable state, and the list is stored and returned as the
 * same reference.
 */
package com.dallavan.wallet.mode.response;

import java.util.List;

public class Transaction {
    private String address;
    private String network;
    private String path;
    /**
     * Null until setTxs runs, so callers must check before iterating.
     */
    private List<TxItem> txs;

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
     * Static nested class, so items can be created without a Transaction instance.
     */
    public static class TxItem {
        /**
         * confirmations, time and value are strings here, unlike the int confirmations and long
         * time in TxDetail.TxDetailItem, so converting between the two models needs parsing.
         */
        private String confirmations;
        /**
         * input_no and output_no are ints that read 0 when never set, which cannot be told apart
         * from an explicit 0.
         */
        private int input_no;
        private int output_no;
        private String script_asm;
        private String script_hex;
        private String time;
        private String txid;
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
