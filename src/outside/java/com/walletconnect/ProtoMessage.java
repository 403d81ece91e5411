/*
 * Lite message holding a flag, a raw number, a ratio, an item list and two strings, with presence
 * bits kept in bitField0. One default instance is built and registered with LiteMessage when the
 * class loads. dispatchMethod then answers numbered requests from LiteMessage, such as returning a
 * new instance, a builder, message info or that default instance.
 */
package com.walletconnect;

import java.util.List;

public final class ProtoMessage extends LiteMessage implements LiteMessageView {
    private static final ProtoMessage defaultInstance;
    private int bitField0;
    private boolean enabled;
    private int numberValue;
    private double ratio;
    private MessageList itemList = LiteMessage.emptyList();
    private String name = "";
    private String label = "";

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        defaultInstance = protoMessage;
        LiteMessage.registerDefaultInstance(ProtoMessage.class, protoMessage);
    }

    public static ProtoMessage getDefaultInstance() {
        return defaultInstance;
    }

    public final String getLabel() {
        return this.label;
    }

    public final List getItemList() {
        return this.itemList;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The presence bits are 4 for hasFlagFour, 8 for hasOptionalValue and 16 for hasExtraFlag in
     * bitField0; bits 1 and 2 are not read in this class.
     */
    public final boolean hasOptionalValue() {
        return (this.bitField0 & 8) != 0;
    }

    public final boolean hasExtraFlag() {
        return (this.bitField0 & 16) != 0;
    }

    public final boolean hasFlagFour() {
        return (this.bitField0 & 4) != 0;
    }

    public final int getNumber() {
        // NumberKinds.fromRaw maps the stored raw value, and a result of 0 is reported as 1.
        int kind = NumberKinds.fromRaw(this.numberValue);
        return kind == 0 ? 1 : kind;
    }

    @Override // com.walletconnect.LiteMessage
    public final Object dispatchMethod(int method, Object arg0, Object arg1) {
        // method is 1-based. 1 returns Byte 1, 3 returns message info, 4 a new message, 5 a new
        // builder and 6 the default instance; any other value, including 2, returns null.
        int index = method - 1;
        if (index != 0) {
            if (index == 2) {
                Object[] objects = {"", "", NumberKindVerifier.INSTANCE, "", ProtoMessage.class, "", "", "", ""};
                return LiteMessage.newMessageInfo(defaultInstance, "", objects);
            } else if (index != 3) {
                if (index != 4) {
                    if (index != 5) {
                        return null;
                    }
                    return defaultInstance;
                }
                return new ProtoMessageBuilder(null);
            } else {
                return new ProtoMessage();
            }
        }
        return Byte.valueOf((byte) 1);
    }

    public final double getRatio() {
        return this.ratio;
    }

    public final String getName() {
        return this.name;
    }
}
