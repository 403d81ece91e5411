/*
 * A protocol-buffer-style message holding a repeated BalanceEntry list as field 1 and an optional
 * int32 total as field 2, plus unknown fields kept so they survive re-serialization. Data arrives
 * either by parsing a stream through PARSER, which runs the stream constructor, or through
 * Builder, whose buildPartial hands its list to a new message. The message marks the presence of
 * total with bit 1 of bitField0, while the builder uses bit 2, and buildPartial translates between
 * them. Serialized size and initialization status are cached on first use.
 */
package com.walletconnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChainListMessage extends GeneratedMessageBase implements MessageOrBuilder {

    /**
     * Each parse runs the stream constructor; parsePartialFrom does not check isInitialized.
     */
    public static Parser2<ChainListMessage> PARSER = new AbstractParser<ChainListMessage>() {
        @Override
        public ChainListMessage parsePartialFrom(CodedInputStream2 input, ExtensionRegistryLite2 extensionRegistry) throws InvalidProtocolBufferException2 {
            return new ChainListMessage(input, extensionRegistry);
        }
    };
    /**
     * The boolean constructor leaves items null and total 0 until the static block calls
     * initFields; Builder.mergeFrom compares messages with this instance by identity.
     */
    public static final ChainListMessage DEFAULT_INSTANCE = new ChainListMessage(true);

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public final UnknownFieldSet unknownFields;
    /**
     * Bit 1 set means total was present on the wire or in the builder; hasTotal, writeTo and
     * getSerializedSize read it.
     */
    public int bitField0;
    public List<BalanceEntry> items;
    public int total;
    /**
     * Holds -1 when not yet computed, 0 for false and 1 for true.
     */
    public byte memoizedIsInitialized;
    /**
     * Holds -1 until getSerializedSize first runs, then the cached byte count.
     */
    public int memoizedSerializedSize;

    public ChainListMessage(CodedInputStream2 input, ExtensionRegistryLite2 extensionRegistry) throws InvalidProtocolBufferException2 {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsBuilder, 1);
        boolean done = false;
        // Bit 1 records that items was replaced by a fresh ArrayList during this parse, so the
        // first field-1 tag swaps out the shared empty list and the finally block knows to wrap
        // it.
        int mutable_bitField0_ = 0;
        try {
            while (!done) {
                // Each tag is the field number shifted left 3 bits, ORed with the wire type: 10 is
                // field 1 length-delimited, 16 is field 2 varint, and 0 marks the end of input.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                    continue;
                }
                if (tag == 10) {
                    if ((mutable_bitField0_ & 1) != 1) {
                        this.items = new ArrayList<BalanceEntry>();
                        mutable_bitField0_ |= 1;
                    }
                    this.items.add(input.readMessage(BalanceEntry.PARSER, extensionRegistry));
                    continue;
                }
                if (tag == 16) {
                    // A repeated field-2 tag overwrites total, so the last value wins.
                    this.bitField0 |= 1;
                    this.total = input.readInt32();
                    continue;
                }
                // Unrecognized tags are copied into the unknown-field output; if parseUnknownField
                // returns false, parsing stops as it does at the end of input.
                if (parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                    continue;
                }
                done = true;
                continue;
            }
        } catch (InvalidProtocolBufferException2 e) {
            // The partly filled message travels on the exception, so Builder.mergeFrom can still
            // merge what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException2(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even after a failure, so once parsing created the list it is always wrapped
            // unmodifiable, and unknown fields are always flushed and built.
            if ((mutable_bitField0_ & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException ignored) {
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
            }
            finishMessage();
        }
    }

    public ChainListMessage(GeneratedMessageBase.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // The other fields are filled in by Builder.buildPartial after this constructor returns.
        unknownFields = builder.getUnknownFields();
    }

    public ChainListMessage(boolean ignored) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = UnknownFieldSet.EMPTY;
    }

    public static ChainListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        items = Collections.emptyList();
        // total defaults to -1 rather than 0, so getTotal returns -1 when hasTotal is false.
        total = -1;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilderFrom(ChainListMessage item) {
        return newBuilder().mergeFrom(item);
    }

    @Override
    public Builder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The cached size is filled before writing; the writes below follow the same order as the
        // size count: items, then total if present, then unknown fields.
        getSerializedSize();
        for (int index = 0; index < items.size(); index++) {
            output.writeMessage(1, items.get(index));
        }
        if ((bitField0 & 1) == 1) {
            output.writeInt32(2, total);
        }
        output.writeUnknownFields(unknownFields);
    }

    @Override
    public Parser2<ChainListMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The size is cached after the first call, so later edits to the public fields are not
        // reflected in the returned value.
        if (size != -1) {
            return size;
        }
        int itemSize = 0;
        for (int index = 0; index < items.size(); index++) {
            itemSize += CodedOutputStream.computeMessageSize(1, items.get(index));
        }
        if ((bitField0 & 1) == 1) {
            // Negative int32 values encode as ten-byte varints, so a present total of -1 costs 1
            // tag byte plus 10.
            itemSize += CodedOutputStream.computeInt32Size(2, total);
        }
        return memoizedSerializedSize = itemSize + unknownFields.size();
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // Only nested entries can be uninitialized; the first failing entry caches 0 so later
        // calls return false at once.
        for (int index = 0; index < getItemsCount(); index++) {
            if (!getItem(index).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public int getTotal() {
        return total;
    }

    public BalanceEntry getItem(int index) {
        return items.get(index);
    }

    public int getItemsCount() {
        return items.size();
    }

    public List<BalanceEntry> getItemsList() {
        return items;
    }

    public boolean hasTotal() {
        return (bitField0 & 1) == 1;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * In the builder, bit 1 of bitField0 means items is a private ArrayList it may edit, and bit 2
     * means total was set.
     */
    public static final class Builder extends GeneratedMessageBase.Builder<ChainListMessage, Builder> implements MessageOrBuilder {
        public int bitField0;
        public List<BalanceEntry> items;
        public int total;

        public Builder() {
            items = Collections.emptyList();
            total = -1;
            maybeForceBuilderInitialization();
        }

        public static Builder create() {
            return createBuilder();
        }

        public static Builder createBuilder() {
            return new Builder();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public ChainListMessage build() {
            ChainListMessage message = buildPartial();
            if (!message.isInitialized()) {
                throw Internal2.HELPER.newUninitializedMessageException(message);
            }
            return message;
        }

        public ChainListMessage buildPartial() {
            ChainListMessage message = new ChainListMessage(this);
            int builtFlags = bitField0;
            if ((bitField0 & 1) == 1) {
                // The built message takes this same list object, so the list is made unmodifiable
                // and bit 1 is cleared; a later edit on this builder copies it first through
                // ensureItemsMutable.
                items = Collections.unmodifiableList(items);
                bitField0 = bitField0 & -2;
            }
            message.items = items;
            // Moves builder bit 2 (total set) to message bit 1; for example, builder flags 3 give
            // message flags 1, and builder flags 1 give 0.
            int flags = 0 | ((builtFlags & 2) == 2 ? 1 : 0);
            message.total = total;
            message.bitField0 = flags;
            return message;
        }

        @Override
        public Builder clone() {
            // buildPartial makes the current list unmodifiable, and the clone receives it by
            // reference, so both sides copy it before any edit.
            return createBuilder().mergeFrom(buildPartial());
        }

        /**
         * Copy-on-write: an inherited or shared list is copied into a new ArrayList before the
         * first edit.
         */
        public final void ensureItemsMutable() {
            if ((bitField0 & 1) != 1) {
                items = new ArrayList<BalanceEntry>(items);
                bitField0 |= 1;
            }
        }

        @Override
        public Builder mergeFrom(CodedInputStream2 input, ExtensionRegistryLite2 extensionRegistry) throws IOException {
            ChainListMessage parsed = null;
            try {
                parsed = ChainListMessage.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException2 e) {
                // After a parse error the partial message is still merged in the finally block
                // before the exception is rethrown.
                parsed = (ChainListMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsed != null) {
                    mergeFrom(parsed);
                }
            }
            return this;
        }

        @Override
        public Builder mergeFrom(ChainListMessage message) {
            // This is an identity check, not equality, so an equal but distinct empty message goes
            // through the merge and adds nothing.
            if (message == ChainListMessage.getDefaultInstance()) {
                return this;
            }
            if (!message.items.isEmpty()) {
                // An empty builder list adopts the incoming unmodifiable list without copying and
                // clears bit 1, so a later edit copies it; otherwise the entries are appended
                // after a copy-on-write.
                if (items.isEmpty()) {
                    items = message.items;
                    bitField0 = bitField0 & -2;
                } else {
                    ensureItemsMutable();
                    items.addAll(message.items);
                }
            }
            if (message.hasTotal()) {
                setTotal(message.getTotal());
            }
            // Unknown fields from both sides are combined rather than replaced.
            setUnknownFields(getUnknownFields().mergeFrom(message.unknownFields));
            return this;
        }

        public Builder setTotal(int value) {
            bitField0 |= 2;
            total = value;
            return this;
        }
    }
}
