/*
 * Message with scalar, string and repeated list fields, plus one static default instance
 * registered at class load and used to create builders. Repeated lists start as the shared empty
 * list and are swapped for a mutable copy before an in-place change. dynamicMethod answers
 * integer-coded requests for a new instance, a builder, the default instance and field metadata.
 */
package com.walletconnect;

import java.util.List;

public final class WalletMessage extends GeneratedMessage implements MessageOrBuilder {
    private int bitField0;
    private int bitField1;
    private boolean flag;
    private ProtoList itemsA = GeneratedMessage.emptyProtobufList();
    private ProtoList itemsB = GeneratedMessage.emptyProtobufList();
    private ProtoList itemsC = GeneratedMessage.emptyProtobufList();
    private ProtoList itemsD = GeneratedMessage.emptyProtobufList();
    private String name = "";
    private String title = "";
    private ProtoList tagsList = GeneratedMessage.emptyProtobufList();
    private long timestamp;
    private String label = "";
    private static final WalletMessage DEFAULT_INSTANCE = new WalletMessage();

    static {
        GeneratedMessage.registerDefaultInstance(WalletMessage.class, DEFAULT_INSTANCE);
    }

    public static WalletMessageBuilder newBuilder() {
        return (WalletMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static WalletMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static WalletMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setItemB(WalletMessage message, int i, ItemB item) {
        // Throws NullPointerException on a null item before the list is touched.
        item.getClass();
        ProtoList itemsB = message.itemsB;
        // A list that is not modifiable is first replaced by a mutable copy, so set never writes
        // into an unmodifiable list.
        if (!itemsB.isModifiable()) {
            message.itemsB = GeneratedMessage.mutableCopy(itemsB);
        }
        message.itemsB.set(i, item);
    }

    public static void clearTagsList(WalletMessage message) {
        // Swaps in an empty list instead of clearing the old list object.
        message.tagsList = GeneratedMessage.emptyProtobufList();
    }

    public final ItemB getItemB(int index) {
        return (ItemB) itemsB.get(index);
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final List getTagsList() {
        return tagsList;
    }

    public final List getItemsD() {
        return itemsD;
    }

    public final List getItemsC() {
        return itemsC;
    }

    public final List getItemsA() {
        return itemsA;
    }

    public final boolean getFlag() {
        return flag;
    }

    /**
     * Bit value 2 of bitField0 backs hasField2 and bit value 1 backs hasField1.
     */
    public final boolean hasField2() {
        return (bitField0 & 2) != 0;
    }

    public final boolean hasField1() {
        return (bitField0 & 1) != 0;
    }

    @Override // com.walletconnect.GeneratedMessage
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Codes start at 1: 1 gives byte 1, 2 null, 3 message info from the default instance and
        // the classes ItemA to ItemD and Tag, 4 a new instance, 5 a builder, 6 the default
        // instance; others give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", "", "", ItemA.class, "", ItemB.class, "", ItemC.class, "", "", "", ItemD.class, "", Tag.class, ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new WalletMessage();
            case 4:
                return new WalletMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final int getItemsCCount() {
        return itemsC.size();
    }

    public final int getItemBCount() {
        return itemsB.size();
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
