/*
 * Describes an address's balance, received and pending values and total transaction count on a
 * network, plus a list of TxDetailItem entries. Each item carries a txid, block number, time,
 * confirmations and an Incoming and an Outgoing side. Outgoing lists OutputItems; Incoming lists
 * InputItems that each point through ReceivedFrom to a txid and output number. A Spent record can
 * hang off an OutputItem or off Incoming. Every level is a plain mutable holder, null or zero
 * until set, and lists are kept by reference.
 */
package com.dallavan.wallet.mode.response;

import java.util.List;

public class TxDetail {
    private String address;
    /**
     * balance, received_value and pending_value are strings, so no arithmetic or rounding happens
     * in this class.
     */
    private String balance;
    private String received_value;
    private String pending_value;
    /**
     * total_txs is stored separately from txs and nothing keeps it equal to txs.size(), so the two
     * can differ.
     */
    private int total_txs;
    /**
     * Null until setTxs runs; the getter returns the stored list itself.
     */
    private List<TxDetailItem> txs;
    private String network;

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
     * Static nested, so items can be built on their own; incoming and outgoing are independent
     * fields and either may be null.
     */
    public static class TxDetailItem {
        /**
         * block_no is a string while confirmations is an int, so a missing confirmations value
         * reads 0.
         */
        private String block_no;
        private int confirmations;
        private Incoming incoming;
        private Outgoing outgoing;
        /**
         * time is a long here, whereas Transaction.TxItem keeps time as a string.
         */
        private long time;
        private String txid;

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
         * Holds the outputs list and a total value string; nothing checks that value matches the
         * sum of the outputs' values.
         */
        public static class Outgoing {
            /**
             * Null until setOutputs runs, so callers iterating outputs must check first.
             */
            private List<OutputItem> outputs;
            private String value;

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
             * One output: its address, an int output_no, a value string and a Spent record that
             * stays null until set.
             */
            public static class OutputItem {
                private String address;
                private int output_no;
                /**
                 * Uses the same Spent type as Incoming, so a change to Spent affects both.
                 */
                private Spent spent;
                private String value;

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
         * Unlike Outgoing, carries output-level fields directly (output_no, req_sigs, both
         * scripts, Spent and value) alongside an inputs list.
         */
        public static class Incoming {
            /**
             * Likewise null until setInputs runs.
             */
            private List<InputItem> inputs;
            private int output_no;
            /**
             * req_sigs is an int that reads 0 when unset.
             */
            private int req_sigs;
            private String script_asm;
            private String script_hex;
            private Spent spent;
            private String value;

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
             * One input: its address, an int input_no and a ReceivedFrom record naming a txid and
             * an output number.
             */
            public static class InputItem {
                private String address;
                private int input_no;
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
                 * Keeps output_no as a string, whereas OutputItem.output_no is an int, so matching
                 * an input to an output means parsing or formatting one side.
                 */
                public static class ReceivedFrom {
                    private String output_no;
                    private String txid;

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
         * All three fields are strings, including input_no and output_no, which are ints on
         * InputItem and OutputItem.
         */
        public static class Spent {
            private String input_no;
            private String output_no;
            private String txid;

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
