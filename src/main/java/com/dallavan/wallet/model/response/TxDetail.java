/*
 * Models data for one address: network, address, received, pending and balance amounts, a
 * total_txs count and a list of TxDetailItem. Each TxDetailItem may carry an Incoming part with
 * its inputs and an Outgoing part with its outputs. Spent is the shared type that Incoming and
 * each OutputItem use. All these classes only hold state set by setters or field-based mapping;
 * none of them checks values or links the pieces together.
 */
package com.dallavan.wallet.model.response;

import java.util.List;

public class TxDetail {
    private String network;
    private String address;
    /**
     * The three amounts are strings, so no arithmetic or rounding happens here and callers must
     * parse them.
     */
    private String received_value;
    private String pending_value;
    private String balance;
    /**
     * Held apart from txs; nothing here keeps it equal to txs.size().
     */
    private int total_txs;
    /**
     * Null until set, not an empty list.
     */
    private List<TxDetailItem> txs;

    public String getAddress() {
        return address;
    }

    public String getBalance() {
        return balance;
    }

    public String getNetwork() {
        return network;
    }

    public String getPending_value() {
        return pending_value;
    }

    public String getReceived_value() {
        return received_value;
    }

    public int getTotal_txs() {
        return total_txs;
    }

    public List<TxDetailItem> getTxs() {
        return txs;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPending_value(String pending_value) {
        this.pending_value = pending_value;
    }

    public void setReceived_value(String received_value) {
        this.received_value = received_value;
    }

    public void setTotal_txs(int total_txs) {
        this.total_txs = total_txs;
    }

    public void setTxs(List<TxDetailItem> txs) {
        this.txs = txs;
    }

    /**
     * One transaction in txs. It is static, so it can be created without an outer TxDetail
     * instance.
     */
    public static class TxDetailItem {
        /**
         * confirmations is an int and time a long here, while Transaction.TxItem stores both as
         * strings; block_no stays a string.
         */
        private int confirmations;
        private String block_no;
        private long time;
        private String txid;
        /**
         * incoming and outgoing are independent. Either, both or neither may be null, and no check
         * requires any combination.
         */
        private Incoming incoming;
        private Outgoing outgoing;

        public String getBlock_no() {
            return block_no;
        }

        public int getConfirmations() {
            return confirmations;
        }

        public Incoming getIncoming() {
            return incoming;
        }

        public Outgoing getOutgoing() {
            return outgoing;
        }

        public long getTime() {
            return time;
        }

        public String getTxid() {
            return txid;
        }

        public void setBlock_no(String block_no) {
            this.block_no = block_no;
        }

        public void setConfirmations(int confirmations) {
            this.confirmations = confirmations;
        }

        public void setIncoming(Incoming incoming) {
            this.incoming = incoming;
        }

        public void setOutgoing(Outgoing outgoing) {
            this.outgoing = outgoing;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTxid(String txid) {
            this.txid = txid;
        }

        /**
         * Holds a value with its script fields, a req_sigs count, an output_no, an optional Spent
         * and the list of InputItem records.
         */
        public static class Incoming {

            /**
             * Primitive fields read 0 when unset.
             */
            private int output_no;
            private int req_sigs;
            private String script_hex;
            private String script_asm;
            private String value;
            /**
             * Spent is the sibling class declared in TxDetailItem. Incoming is nested in the same
             * class, so it can use the simple name.
             */
            private Spent spent;
            private List<InputItem> inputs;

            public List<InputItem> getInputs() {
                return inputs;
            }

            public int getOutput_no() {
                return output_no;
            }

            public int getReq_sigs() {
                return req_sigs;
            }

            public String getScript_asm() {
                return script_asm;
            }

            public String getScript_hex() {
                return script_hex;
            }

            public Spent getSpent() {
                return spent;
            }

            public String getValue() {
                return value;
            }

            public void setInputs(List<InputItem> inputs) {
                this.inputs = inputs;
            }

            public void setOutput_no(int output_no) {
                this.output_no = output_no;
            }

            public void setReq_sigs(int req_sigs) {
                this.req_sigs = req_sigs;
            }

            public void setScript_asm(String script_asm) {
                this.script_asm = script_asm;
            }

            public void setScript_hex(String script_hex) {
                this.script_hex = script_hex;
            }

            public void setSpent(Spent spent) {
                this.spent = spent;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * One entry of inputs, giving an address, an input_no and a ReceivedFrom that refers
             * back by txid and output_no.
             */
            public static class InputItem {
                private String address;
                private int input_no;
                /**
                 * Null when not set, since no default object is created.
                 */
                private ReceivedFrom received_from;

                public String getAddress() {
                    return address;
                }

                public int getInput_no() {
                    return input_no;
                }

                public ReceivedFrom getReceived_from() {
                    return received_from;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setInput_no(int input_no) {
                    this.input_no = input_no;
                }

                public void setReceived_from(ReceivedFrom received_from) {
                    this.received_from = received_from;
                }

                /**
                 * output_no is a String here but an int in Incoming and OutputItem, so matching
                 * them needs a conversion.
                 */
                public static class ReceivedFrom {
                    private String txid;
                    private String output_no;

                    public String getOutput_no() {
                        return output_no;
                    }

                    public String getTxid() {
                        return txid;
                    }

                    public void setOutput_no(String output_no) {
                        this.output_no = output_no;
                    }

                    public void setTxid(String txid) {
                        this.txid = txid;
                    }
                }
            }
        }

        /**
         * Holds a total value string and the list of OutputItem entries. Nothing checks that the
         * output values add up to the total.
         */
        public static class Outgoing {
            private String value;
            private List<OutputItem> outputs;

            public List<OutputItem> getOutputs() {
                return outputs;
            }

            public String getValue() {
                return value;
            }

            public void setOutputs(List<OutputItem> outputs) {
                this.outputs = outputs;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * One output with its index, address, value and an optional Spent, the same type that
             * Incoming uses.
             */
            public static class OutputItem {
                private int output_no;
                private String address;
                private String value;
                /**
                 * Stays null unless set, so readers must check it before use.
                 */
                private Spent spent;

                public String getAddress() {
                    return address;
                }

                public int getOutput_no() {
                    return output_no;
                }

                public Spent getSpent() {
                    return spent;
                }

                public String getValue() {
                    return value;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setOutput_no(int output_no) {
                    this.output_no = output_no;
                }

                public void setSpent(Spent spent) {
                    this.spent = spent;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Shared by Incoming and OutputItem. All three fields are strings, so input_no and
         * output_no need parsing before any numeric use, unlike the int indexes elsewhere.
         */
        public static class Spent {
            private String txid;
            private String input_no;
            private String output_no;

            public String getInput_no() {
                return input_no;
            }

            public String getOutput_no() {
                return output_no;
            }

            public String getTxid() {
                return txid;
            }

            public void setInput_no(String input_no) {
                this.input_no = input_no;
            }

            public void setOutput_no(String output_no) {
                this.output_no = output_no;
            }

            public void setTxid(String txid) {
                this.txid = txid;
            }
        }
    }
}
