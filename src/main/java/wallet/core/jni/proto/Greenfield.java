package wallet.core.jni.proto;

public final class Greenfield {
  private Greenfield() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public enum BroadcastMode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SYNC = 0;</code>
     */
    SYNC(0),
    /**
     * <code>ASYNC = 1;</code>
     */
    ASYNC(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SYNC = 0;</code>
     */
    public static final int SYNC_VALUE = 0;
    /**
     * <code>ASYNC = 1;</code>
     */
    public static final int ASYNC_VALUE = 1;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static BroadcastMode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static BroadcastMode forNumber(int value) {
      switch (value) {
        case 0: return SYNC;
        case 1: return ASYNC;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<BroadcastMode>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        BroadcastMode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<BroadcastMode>() {
            public BroadcastMode findValueByNumber(int number) {
              return BroadcastMode.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return BroadcastModeVerifier.INSTANCE;
    }

    public static final class BroadcastModeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new BroadcastModeVerifier();
           private BroadcastModeVerifier() {}
           public boolean isInRange(int number) {
          return BroadcastMode.forNumber(number) != null;
        }
      };

    private final int value;

    private BroadcastMode(int value) {
      this.value = value;
    }
  }

  public enum EncodingMode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>Protobuf = 0;</code>
     */
    Protobuf(0),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>Protobuf = 0;</code>
     */
    public static final int Protobuf_VALUE = 0;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static EncodingMode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EncodingMode forNumber(int value) {
      switch (value) {
        case 0: return Protobuf;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EncodingMode>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        EncodingMode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EncodingMode>() {
            public EncodingMode findValueByNumber(int number) {
              return EncodingMode.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return EncodingModeVerifier.INSTANCE;
    }

    public static final class EncodingModeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new EncodingModeVerifier();
           private EncodingModeVerifier() {}
           public boolean isInRange(int number) {
          return EncodingMode.forNumber(number) != null;
        }
      };

    private final int value;

    private EncodingMode(int value) {
      this.value = value;
    }
  }

  public enum SigningMode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>Eip712 = 0;</code>
     */
    Eip712(0),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>Eip712 = 0;</code>
     */
    public static final int Eip712_VALUE = 0;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static SigningMode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static SigningMode forNumber(int value) {
      switch (value) {
        case 0: return Eip712;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<SigningMode>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        SigningMode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<SigningMode>() {
            public SigningMode findValueByNumber(int number) {
              return SigningMode.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return SigningModeVerifier.INSTANCE;
    }

    public static final class SigningModeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new SigningModeVerifier();
           private SigningModeVerifier() {}
           public boolean isInRange(int number) {
          return SigningMode.forNumber(number) != null;
        }
      };

    private final int value;

    private SigningMode(int value) {
      this.value = value;
    }
  }

  public interface AmountOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string denom = 1;</code>
     * @return The denom.
     */
    java.lang.String getDenom();
    /**
     * <code>string denom = 1;</code>
     * @return The bytes for denom.
     */
    com.google.protobuf.ByteString
        getDenomBytes();

    /**
     * <code>string amount = 2;</code>
     * @return The amount.
     */
    java.lang.String getAmount();
    /**
     * <code>string amount = 2;</code>
     * @return The bytes for amount.
     */
    com.google.protobuf.ByteString
        getAmountBytes();
  }
  public static final class Amount extends
      com.google.protobuf.GeneratedMessageLite<
          Amount, Amount.Builder> implements
      AmountOrBuilder {
    private Amount() {
      denom_ = "";
      amount_ = "";
    }
    public static final int DENOM_FIELD_NUMBER = 1;
    private java.lang.String denom_;
    /**
     * <code>string denom = 1;</code>
     * @return The denom.
     */
    @java.lang.Override
    public java.lang.String getDenom() {
      return denom_;
    }
    /**
     * <code>string denom = 1;</code>
     * @return The bytes for denom.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDenomBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(denom_);
    }
    /**
     * <code>string denom = 1;</code>
     * @param value The denom to set.
     */
    private void setDenom(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      denom_ = value;
    }
    /**
     * <code>string denom = 1;</code>
     */
    private void clearDenom() {
      
      denom_ = getDefaultInstance().getDenom();
    }
    /**
     * <code>string denom = 1;</code>
     * @param value The bytes for denom to set.
     */
    private void setDenomBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      denom_ = value.toStringUtf8();
      
    }

    public static final int AMOUNT_FIELD_NUMBER = 2;
    private java.lang.String amount_;
    /**
     * <code>string amount = 2;</code>
     * @return The amount.
     */
    @java.lang.Override
    public java.lang.String getAmount() {
      return amount_;
    }
    /**
     * <code>string amount = 2;</code>
     * @return The bytes for amount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(amount_);
    }
    /**
     * <code>string amount = 2;</code>
     * @param value The amount to set.
     */
    private void setAmount(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      amount_ = value;
    }
    /**
     * <code>string amount = 2;</code>
     */
    private void clearAmount() {
      
      amount_ = getDefaultInstance().getAmount();
    }
    /**
     * <code>string amount = 2;</code>
     * @param value The bytes for amount to set.
     */
    private void setAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      amount_ = value.toStringUtf8();
      
    }

    public static Amount parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Amount parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Amount parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Amount parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Amount parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Amount parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Amount parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Amount parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Amount parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Amount parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Amount parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Amount parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.Greenfield.Amount prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.Greenfield.Amount, Builder> implements
        wallet.core.jni.proto.Greenfield.AmountOrBuilder {
      // Construct using Amount.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string denom = 1;</code>
       * @return The denom.
       */
      @java.lang.Override
      public java.lang.String getDenom() {
        return instance.getDenom();
      }
      /**
       * <code>string denom = 1;</code>
       * @return The bytes for denom.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDenomBytes() {
        return instance.getDenomBytes();
      }
      /**
       * <code>string denom = 1;</code>
       * @param value The denom to set.
       * @return This builder for chaining.
       */
      public Builder setDenom(
          java.lang.String value) {
        copyOnWrite();
        instance.setDenom(value);
        return this;
      }
      /**
       * <code>string denom = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearDenom() {
        copyOnWrite();
        instance.clearDenom();
        return this;
      }
      /**
       * <code>string denom = 1;</code>
       * @param value The bytes for denom to set.
       * @return This builder for chaining.
       */
      public Builder setDenomBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDenomBytes(value);
        return this;
      }

      /**
       * <code>string amount = 2;</code>
       * @return The amount.
       */
      @java.lang.Override
      public java.lang.String getAmount() {
        return instance.getAmount();
      }
      /**
       * <code>string amount = 2;</code>
       * @return The bytes for amount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAmountBytes() {
        return instance.getAmountBytes();
      }
      /**
       * <code>string amount = 2;</code>
       * @param value The amount to set.
       * @return This builder for chaining.
       */
      public Builder setAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAmount(value);
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       * @param value The bytes for amount to set.
       * @return This builder for chaining.
       */
      public Builder setAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAmountBytes(value);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.Greenfield.Amount();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "denom_",
              "amount_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.Amount> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.Greenfield.Amount.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.Amount>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }
    private static final wallet.core.jni.proto.Greenfield.Amount DEFAULT_INSTANCE;
    static {
      Amount defaultInstance = new Amount();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Amount.class, defaultInstance);
    }

    private static volatile com.google.protobuf.Parser<Amount> PARSER;

    public static wallet.core.jni.proto.Greenfield.Amount getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Amount> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface FeeOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    java.util.List<wallet.core.jni.proto.Greenfield.Amount> 
        getAmountsList();
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    wallet.core.jni.proto.Greenfield.Amount getAmounts(int index);
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    int getAmountsCount();

    /**
     * <code>uint64 gas = 2;</code>
     * @return The gas.
     */
    long getGas();
  }
  public static final class Fee extends
      com.google.protobuf.GeneratedMessageLite<
          Fee, Fee.Builder> implements
      FeeOrBuilder {
    private Fee() {
      amounts_ = emptyProtobufList();
    }
    public static final int AMOUNTS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Amount> amounts_;
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    @java.lang.Override
    public java.util.List<wallet.core.jni.proto.Greenfield.Amount> getAmountsList() {
      return amounts_;
    }
    public java.util.List<? extends wallet.core.jni.proto.Greenfield.AmountOrBuilder> 
        getAmountsOrBuilderList() {
      return amounts_;
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    @java.lang.Override
    public int getAmountsCount() {
      return amounts_.size();
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.Amount getAmounts(int index) {
      return amounts_.get(index);
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    public wallet.core.jni.proto.Greenfield.AmountOrBuilder getAmountsOrBuilder(
        int index) {
      return amounts_.get(index);
    }
    private void ensureAmountsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Amount> tmp = amounts_;
      if (!tmp.isModifiable()) {
        amounts_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void setAmounts(
        int index, wallet.core.jni.proto.Greenfield.Amount value) {
      value.getClass();
  ensureAmountsIsMutable();
      amounts_.set(index, value);
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void addAmounts(wallet.core.jni.proto.Greenfield.Amount value) {
      value.getClass();
  ensureAmountsIsMutable();
      amounts_.add(value);
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void addAmounts(
        int index, wallet.core.jni.proto.Greenfield.Amount value) {
      value.getClass();
  ensureAmountsIsMutable();
      amounts_.add(index, value);
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void addAllAmounts(
        java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Amount> values) {
      ensureAmountsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, amounts_);
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void clearAmounts() {
      amounts_ = emptyProtobufList();
    }
    /**
     * <code>repeated Amount amounts = 1;</code>
     */
    private void removeAmounts(int index) {
      ensureAmountsIsMutable();
      amounts_.remove(index);
    }

    public static final int GAS_FIELD_NUMBER = 2;
    private long gas_;
    /**
     * <code>uint64 gas = 2;</code>
     * @return The gas.
     */
    @java.lang.Override
    public long getGas() {
      return gas_;
    }
    /**
     * <code>uint64 gas = 2;</code>
     * @param value The gas to set.
     */
    private void setGas(long value) {
      
      gas_ = value;
    }
    /**
     * <code>uint64 gas = 2;</code>
     */
    private void clearGas() {
      
      gas_ = 0L;
    }

    public static Fee parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Fee parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Fee parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Fee parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Fee parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Fee parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Fee parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Fee parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Fee parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Fee parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Fee parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Fee parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.Greenfield.Fee prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.Greenfield.Fee, Builder> implements
        wallet.core.jni.proto.Greenfield.FeeOrBuilder {
      // Construct using Fee.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      @java.lang.Override
      public java.util.List<wallet.core.jni.proto.Greenfield.Amount> getAmountsList() {
        return java.util.Collections.unmodifiableList(
            instance.getAmountsList());
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      @java.lang.Override
      public int getAmountsCount() {
        return instance.getAmountsCount();
      }/**
       * <code>repeated Amount amounts = 1;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Amount getAmounts(int index) {
        return instance.getAmounts(index);
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder setAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount value) {
        copyOnWrite();
        instance.setAmounts(index, value);
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder setAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
        copyOnWrite();
        instance.setAmounts(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder addAmounts(wallet.core.jni.proto.Greenfield.Amount value) {
        copyOnWrite();
        instance.addAmounts(value);
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder addAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount value) {
        copyOnWrite();
        instance.addAmounts(index, value);
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder addAmounts(
          wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
        copyOnWrite();
        instance.addAmounts(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder addAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
        copyOnWrite();
        instance.addAmounts(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder addAllAmounts(
          java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Amount> values) {
        copyOnWrite();
        instance.addAllAmounts(values);
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder clearAmounts() {
        copyOnWrite();
        instance.clearAmounts();
        return this;
      }
      /**
       * <code>repeated Amount amounts = 1;</code>
       */
      public Builder removeAmounts(int index) {
        copyOnWrite();
        instance.removeAmounts(index);
        return this;
      }

      /**
       * <code>uint64 gas = 2;</code>
       * @return The gas.
       */
      @java.lang.Override
      public long getGas() {
        return instance.getGas();
      }
      /**
       * <code>uint64 gas = 2;</code>
       * @param value The gas to set.
       * @return This builder for chaining.
       */
      public Builder setGas(long value) {
        copyOnWrite();
        instance.setGas(value);
        return this;
      }
      /**
       * <code>uint64 gas = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGas() {
        copyOnWrite();
        instance.clearGas();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.Greenfield.Fee();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "amounts_",
              wallet.core.jni.proto.Greenfield.Amount.class,
              "gas_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002" +
                "\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.Fee> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.Greenfield.Fee.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.Fee>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }
    private static final wallet.core.jni.proto.Greenfield.Fee DEFAULT_INSTANCE;
    static {
      Fee defaultInstance = new Fee();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Fee.class, defaultInstance);
    }

    private static volatile com.google.protobuf.Parser<Fee> PARSER;

    public static wallet.core.jni.proto.Greenfield.Fee getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Fee> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>Message.Send send_coins_message = 1;</code>
     * @return Whether the sendCoinsMessage field is set.
     */
    boolean hasSendCoinsMessage();
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     * @return The sendCoinsMessage.
     */
    wallet.core.jni.proto.Greenfield.Message.Send getSendCoinsMessage();

    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     * @return Whether the bridgeTransferOut field is set.
     */
    boolean hasBridgeTransferOut();
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     * @return The bridgeTransferOut.
     */
    wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut getBridgeTransferOut();

    public wallet.core.jni.proto.Greenfield.Message.MessageOneofCase getMessageOneofCase();
  }
  public static final class Message extends
      com.google.protobuf.GeneratedMessageLite<
          Message, Message.Builder> implements
      MessageOrBuilder {
    private Message() {
    }
    public interface SendOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

      /**
       * <code>string from_address = 1;</code>
       * @return The fromAddress.
       */
      java.lang.String getFromAddress();
      /**
       * <code>string from_address = 1;</code>
       * @return The bytes for fromAddress.
       */
      com.google.protobuf.ByteString
          getFromAddressBytes();

      /**
       * <code>string to_address = 2;</code>
       * @return The toAddress.
       */
      java.lang.String getToAddress();
      /**
       * <code>string to_address = 2;</code>
       * @return The bytes for toAddress.
       */
      com.google.protobuf.ByteString
          getToAddressBytes();

      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      java.util.List<wallet.core.jni.proto.Greenfield.Amount> 
          getAmountsList();
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      wallet.core.jni.proto.Greenfield.Amount getAmounts(int index);
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      int getAmountsCount();

      /**
       * <code>string type_prefix = 4;</code>
       * @return The typePrefix.
       */
      java.lang.String getTypePrefix();
      /**
       * <code>string type_prefix = 4;</code>
       * @return The bytes for typePrefix.
       */
      com.google.protobuf.ByteString
          getTypePrefixBytes();
    }
    public static final class Send extends
        com.google.protobuf.GeneratedMessageLite<
            Send, Send.Builder> implements
        SendOrBuilder {
      private Send() {
        fromAddress_ = "";
        toAddress_ = "";
        amounts_ = emptyProtobufList();
        typePrefix_ = "";
      }
      public static final int FROM_ADDRESS_FIELD_NUMBER = 1;
      private java.lang.String fromAddress_;
      /**
       * <code>string from_address = 1;</code>
       * @return The fromAddress.
       */
      @java.lang.Override
      public java.lang.String getFromAddress() {
        return fromAddress_;
      }
      /**
       * <code>string from_address = 1;</code>
       * @return The bytes for fromAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFromAddressBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fromAddress_);
      }
      /**
       * <code>string from_address = 1;</code>
       * @param value The fromAddress to set.
       */
      private void setFromAddress(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        fromAddress_ = value;
      }
      /**
       * <code>string from_address = 1;</code>
       */
      private void clearFromAddress() {
        
        fromAddress_ = getDefaultInstance().getFromAddress();
      }
      /**
       * <code>string from_address = 1;</code>
       * @param value The bytes for fromAddress to set.
       */
      private void setFromAddressBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        fromAddress_ = value.toStringUtf8();
        
      }

      public static final int TO_ADDRESS_FIELD_NUMBER = 2;
      private java.lang.String toAddress_;
      /**
       * <code>string to_address = 2;</code>
       * @return The toAddress.
       */
      @java.lang.Override
      public java.lang.String getToAddress() {
        return toAddress_;
      }
      /**
       * <code>string to_address = 2;</code>
       * @return The bytes for toAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getToAddressBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(toAddress_);
      }
      /**
       * <code>string to_address = 2;</code>
       * @param value The toAddress to set.
       */
      private void setToAddress(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        toAddress_ = value;
      }
      /**
       * <code>string to_address = 2;</code>
       */
      private void clearToAddress() {
        
        toAddress_ = getDefaultInstance().getToAddress();
      }
      /**
       * <code>string to_address = 2;</code>
       * @param value The bytes for toAddress to set.
       */
      private void setToAddressBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        toAddress_ = value.toStringUtf8();
        
      }

      public static final int AMOUNTS_FIELD_NUMBER = 3;
      private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Amount> amounts_;
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      @java.lang.Override
      public java.util.List<wallet.core.jni.proto.Greenfield.Amount> getAmountsList() {
        return amounts_;
      }
      public java.util.List<? extends wallet.core.jni.proto.Greenfield.AmountOrBuilder> 
          getAmountsOrBuilderList() {
        return amounts_;
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      @java.lang.Override
      public int getAmountsCount() {
        return amounts_.size();
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Amount getAmounts(int index) {
        return amounts_.get(index);
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      public wallet.core.jni.proto.Greenfield.AmountOrBuilder getAmountsOrBuilder(
          int index) {
        return amounts_.get(index);
      }
      private void ensureAmountsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Amount> tmp = amounts_;
        if (!tmp.isModifiable()) {
          amounts_ =
              com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
      }

      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void setAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount value) {
        value.getClass();
    ensureAmountsIsMutable();
        amounts_.set(index, value);
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void addAmounts(wallet.core.jni.proto.Greenfield.Amount value) {
        value.getClass();
    ensureAmountsIsMutable();
        amounts_.add(value);
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void addAmounts(
          int index, wallet.core.jni.proto.Greenfield.Amount value) {
        value.getClass();
    ensureAmountsIsMutable();
        amounts_.add(index, value);
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void addAllAmounts(
          java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Amount> values) {
        ensureAmountsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, amounts_);
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void clearAmounts() {
        amounts_ = emptyProtobufList();
      }
      /**
       * <code>repeated Amount amounts = 3;</code>
       */
      private void removeAmounts(int index) {
        ensureAmountsIsMutable();
        amounts_.remove(index);
      }

      public static final int TYPE_PREFIX_FIELD_NUMBER = 4;
      private java.lang.String typePrefix_;
      /**
       * <code>string type_prefix = 4;</code>
       * @return The typePrefix.
       */
      @java.lang.Override
      public java.lang.String getTypePrefix() {
        return typePrefix_;
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @return The bytes for typePrefix.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTypePrefixBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(typePrefix_);
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @param value The typePrefix to set.
       */
      private void setTypePrefix(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        typePrefix_ = value;
      }
      /**
       * <code>string type_prefix = 4;</code>
       */
      private void clearTypePrefix() {
        
        typePrefix_ = getDefaultInstance().getTypePrefix();
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @param value The bytes for typePrefix to set.
       */
      private void setTypePrefixBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        typePrefix_ = value.toStringUtf8();
        
      }

      public static Send parseFrom(
          java.nio.ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static Send parseFrom(
          java.nio.ByteBuffer data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static Send parseFrom(
          com.google.protobuf.ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static Send parseFrom(
          com.google.protobuf.ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static Send parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static Send parseFrom(
          byte[] data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static Send parseFrom(java.io.InputStream input)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static Send parseFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static Send parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static Send parseDelimitedFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static Send parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static Send parseFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static Builder newBuilder(wallet.core.jni.proto.Greenfield.Message.Send prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
            wallet.core.jni.proto.Greenfield.Message.Send, Builder> implements
          wallet.core.jni.proto.Greenfield.Message.SendOrBuilder {
        // Construct using wallet.core.jni.proto.Greenfield.Message.Send.newBuilder()
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string from_address = 1;</code>
         * @return The fromAddress.
         */
        @java.lang.Override
        public java.lang.String getFromAddress() {
          return instance.getFromAddress();
        }
        /**
         * <code>string from_address = 1;</code>
         * @return The bytes for fromAddress.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getFromAddressBytes() {
          return instance.getFromAddressBytes();
        }
        /**
         * <code>string from_address = 1;</code>
         * @param value The fromAddress to set.
         * @return This builder for chaining.
         */
        public Builder setFromAddress(
            java.lang.String value) {
          copyOnWrite();
          instance.setFromAddress(value);
          return this;
        }
        /**
         * <code>string from_address = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearFromAddress() {
          copyOnWrite();
          instance.clearFromAddress();
          return this;
        }
        /**
         * <code>string from_address = 1;</code>
         * @param value The bytes for fromAddress to set.
         * @return This builder for chaining.
         */
        public Builder setFromAddressBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setFromAddressBytes(value);
          return this;
        }

        /**
         * <code>string to_address = 2;</code>
         * @return The toAddress.
         */
        @java.lang.Override
        public java.lang.String getToAddress() {
          return instance.getToAddress();
        }
        /**
         * <code>string to_address = 2;</code>
         * @return The bytes for toAddress.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getToAddressBytes() {
          return instance.getToAddressBytes();
        }
        /**
         * <code>string to_address = 2;</code>
         * @param value The toAddress to set.
         * @return This builder for chaining.
         */
        public Builder setToAddress(
            java.lang.String value) {
          copyOnWrite();
          instance.setToAddress(value);
          return this;
        }
        /**
         * <code>string to_address = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearToAddress() {
          copyOnWrite();
          instance.clearToAddress();
          return this;
        }
        /**
         * <code>string to_address = 2;</code>
         * @param value The bytes for toAddress to set.
         * @return This builder for chaining.
         */
        public Builder setToAddressBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setToAddressBytes(value);
          return this;
        }

        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        @java.lang.Override
        public java.util.List<wallet.core.jni.proto.Greenfield.Amount> getAmountsList() {
          return java.util.Collections.unmodifiableList(
              instance.getAmountsList());
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        @java.lang.Override
        public int getAmountsCount() {
          return instance.getAmountsCount();
        }/**
         * <code>repeated Amount amounts = 3;</code>
         */
        @java.lang.Override
        public wallet.core.jni.proto.Greenfield.Amount getAmounts(int index) {
          return instance.getAmounts(index);
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder setAmounts(
            int index, wallet.core.jni.proto.Greenfield.Amount value) {
          copyOnWrite();
          instance.setAmounts(index, value);
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder setAmounts(
            int index, wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
          copyOnWrite();
          instance.setAmounts(index,
              builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder addAmounts(wallet.core.jni.proto.Greenfield.Amount value) {
          copyOnWrite();
          instance.addAmounts(value);
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder addAmounts(
            int index, wallet.core.jni.proto.Greenfield.Amount value) {
          copyOnWrite();
          instance.addAmounts(index, value);
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder addAmounts(
            wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
          copyOnWrite();
          instance.addAmounts(builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder addAmounts(
            int index, wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
          copyOnWrite();
          instance.addAmounts(index,
              builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder addAllAmounts(
            java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Amount> values) {
          copyOnWrite();
          instance.addAllAmounts(values);
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder clearAmounts() {
          copyOnWrite();
          instance.clearAmounts();
          return this;
        }
        /**
         * <code>repeated Amount amounts = 3;</code>
         */
        public Builder removeAmounts(int index) {
          copyOnWrite();
          instance.removeAmounts(index);
          return this;
        }

        /**
         * <code>string type_prefix = 4;</code>
         * @return The typePrefix.
         */
        @java.lang.Override
        public java.lang.String getTypePrefix() {
          return instance.getTypePrefix();
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @return The bytes for typePrefix.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getTypePrefixBytes() {
          return instance.getTypePrefixBytes();
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @param value The typePrefix to set.
         * @return This builder for chaining.
         */
        public Builder setTypePrefix(
            java.lang.String value) {
          copyOnWrite();
          instance.setTypePrefix(value);
          return this;
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearTypePrefix() {
          copyOnWrite();
          instance.clearTypePrefix();
          return this;
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @param value The bytes for typePrefix to set.
         * @return This builder for chaining.
         */
        public Builder setTypePrefixBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setTypePrefixBytes(value);
          return this;
        }
      }
      @java.lang.Override
      @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
      public final java.lang.Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new wallet.core.jni.proto.Greenfield.Message.Send();
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          case BUILD_MESSAGE_INFO: {
              java.lang.Object[] objects = new java.lang.Object[] {
                "fromAddress_",
                "toAddress_",
                "amounts_",
                wallet.core.jni.proto.Greenfield.Amount.class,
                "typePrefix_",
              };
              java.lang.String info =
                  "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002" +
                  "\u0208\u0003\u001b\u0004\u0208";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.Message.Send> parser = PARSER;
            if (parser == null) {
              synchronized (wallet.core.jni.proto.Greenfield.Message.Send.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.Message.Send>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        }
        throw new UnsupportedOperationException();
      }
      private static final wallet.core.jni.proto.Greenfield.Message.Send DEFAULT_INSTANCE;
      static {
        Send defaultInstance = new Send();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Send.class, defaultInstance);
      }

      private static volatile com.google.protobuf.Parser<Send> PARSER;

      public static wallet.core.jni.proto.Greenfield.Message.Send getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static com.google.protobuf.Parser<Send> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    public interface BridgeTransferOutOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

      /**
       * <code>string from_address = 1;</code>
       * @return The fromAddress.
       */
      java.lang.String getFromAddress();
      /**
       * <code>string from_address = 1;</code>
       * @return The bytes for fromAddress.
       */
      com.google.protobuf.ByteString
          getFromAddressBytes();

      /**
       * <code>string to_address = 2;</code>
       * @return The toAddress.
       */
      java.lang.String getToAddress();
      /**
       * <code>string to_address = 2;</code>
       * @return The bytes for toAddress.
       */
      com.google.protobuf.ByteString
          getToAddressBytes();

      /**
       * <code>Amount amount = 3;</code>
       * @return Whether the amount field is set.
       */
      boolean hasAmount();
      /**
       * <code>Amount amount = 3;</code>
       * @return The amount.
       */
      wallet.core.jni.proto.Greenfield.Amount getAmount();

      /**
       * <code>string type_prefix = 4;</code>
       * @return The typePrefix.
       */
      java.lang.String getTypePrefix();
      /**
       * <code>string type_prefix = 4;</code>
       * @return The bytes for typePrefix.
       */
      com.google.protobuf.ByteString
          getTypePrefixBytes();
    }
    public static final class BridgeTransferOut extends
        com.google.protobuf.GeneratedMessageLite<
            BridgeTransferOut, BridgeTransferOut.Builder> implements
        BridgeTransferOutOrBuilder {
      private BridgeTransferOut() {
        fromAddress_ = "";
        toAddress_ = "";
        typePrefix_ = "";
      }
      public static final int FROM_ADDRESS_FIELD_NUMBER = 1;
      private java.lang.String fromAddress_;
      /**
       * <code>string from_address = 1;</code>
       * @return The fromAddress.
       */
      @java.lang.Override
      public java.lang.String getFromAddress() {
        return fromAddress_;
      }
      /**
       * <code>string from_address = 1;</code>
       * @return The bytes for fromAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFromAddressBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fromAddress_);
      }
      /**
       * <code>string from_address = 1;</code>
       * @param value The fromAddress to set.
       */
      private void setFromAddress(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        fromAddress_ = value;
      }
      /**
       * <code>string from_address = 1;</code>
       */
      private void clearFromAddress() {
        
        fromAddress_ = getDefaultInstance().getFromAddress();
      }
      /**
       * <code>string from_address = 1;</code>
       * @param value The bytes for fromAddress to set.
       */
      private void setFromAddressBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        fromAddress_ = value.toStringUtf8();
        
      }

      public static final int TO_ADDRESS_FIELD_NUMBER = 2;
      private java.lang.String toAddress_;
      /**
       * <code>string to_address = 2;</code>
       * @return The toAddress.
       */
      @java.lang.Override
      public java.lang.String getToAddress() {
        return toAddress_;
      }
      /**
       * <code>string to_address = 2;</code>
       * @return The bytes for toAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getToAddressBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(toAddress_);
      }
      /**
       * <code>string to_address = 2;</code>
       * @param value The toAddress to set.
       */
      private void setToAddress(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        toAddress_ = value;
      }
      /**
       * <code>string to_address = 2;</code>
       */
      private void clearToAddress() {
        
        toAddress_ = getDefaultInstance().getToAddress();
      }
      /**
       * <code>string to_address = 2;</code>
       * @param value The bytes for toAddress to set.
       */
      private void setToAddressBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        toAddress_ = value.toStringUtf8();
        
      }

      public static final int AMOUNT_FIELD_NUMBER = 3;
      private wallet.core.jni.proto.Greenfield.Amount amount_;
      /**
       * <code>Amount amount = 3;</code>
       */
      @java.lang.Override
      public boolean hasAmount() {
        return amount_ != null;
      }
      /**
       * <code>Amount amount = 3;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Amount getAmount() {
        return amount_ == null ? wallet.core.jni.proto.Greenfield.Amount.getDefaultInstance() : amount_;
      }
      /**
       * <code>Amount amount = 3;</code>
       */
      private void setAmount(wallet.core.jni.proto.Greenfield.Amount value) {
        value.getClass();
  amount_ = value;
        
        }
      /**
       * <code>Amount amount = 3;</code>
       */
      private void mergeAmount(wallet.core.jni.proto.Greenfield.Amount value) {
        value.getClass();
  if (amount_ != null &&
            amount_ != wallet.core.jni.proto.Greenfield.Amount.getDefaultInstance()) {
          amount_ =
            wallet.core.jni.proto.Greenfield.Amount.newBuilder(amount_).mergeFrom(value).buildPartial();
        } else {
          amount_ = value;
        }
        
      }
      /**
       * <code>Amount amount = 3;</code>
       */
      private void clearAmount() {  amount_ = null;
        
      }

      public static final int TYPE_PREFIX_FIELD_NUMBER = 4;
      private java.lang.String typePrefix_;
      /**
       * <code>string type_prefix = 4;</code>
       * @return The typePrefix.
       */
      @java.lang.Override
      public java.lang.String getTypePrefix() {
        return typePrefix_;
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @return The bytes for typePrefix.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTypePrefixBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(typePrefix_);
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @param value The typePrefix to set.
       */
      private void setTypePrefix(
          java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
    
        typePrefix_ = value;
      }
      /**
       * <code>string type_prefix = 4;</code>
       */
      private void clearTypePrefix() {
        
        typePrefix_ = getDefaultInstance().getTypePrefix();
      }
      /**
       * <code>string type_prefix = 4;</code>
       * @param value The bytes for typePrefix to set.
       */
      private void setTypePrefixBytes(
          com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        typePrefix_ = value.toStringUtf8();
        
      }

      public static BridgeTransferOut parseFrom(
          java.nio.ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static BridgeTransferOut parseFrom(
          java.nio.ByteBuffer data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BridgeTransferOut parseFrom(
          com.google.protobuf.ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static BridgeTransferOut parseFrom(
          com.google.protobuf.ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BridgeTransferOut parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static BridgeTransferOut parseFrom(
          byte[] data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BridgeTransferOut parseFrom(java.io.InputStream input)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static BridgeTransferOut parseFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static BridgeTransferOut parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static BridgeTransferOut parseDelimitedFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static BridgeTransferOut parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static BridgeTransferOut parseFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static Builder newBuilder(wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
            wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut, Builder> implements
          wallet.core.jni.proto.Greenfield.Message.BridgeTransferOutOrBuilder {
        // Construct using wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.newBuilder()
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string from_address = 1;</code>
         * @return The fromAddress.
         */
        @java.lang.Override
        public java.lang.String getFromAddress() {
          return instance.getFromAddress();
        }
        /**
         * <code>string from_address = 1;</code>
         * @return The bytes for fromAddress.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getFromAddressBytes() {
          return instance.getFromAddressBytes();
        }
        /**
         * <code>string from_address = 1;</code>
         * @param value The fromAddress to set.
         * @return This builder for chaining.
         */
        public Builder setFromAddress(
            java.lang.String value) {
          copyOnWrite();
          instance.setFromAddress(value);
          return this;
        }
        /**
         * <code>string from_address = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearFromAddress() {
          copyOnWrite();
          instance.clearFromAddress();
          return this;
        }
        /**
         * <code>string from_address = 1;</code>
         * @param value The bytes for fromAddress to set.
         * @return This builder for chaining.
         */
        public Builder setFromAddressBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setFromAddressBytes(value);
          return this;
        }

        /**
         * <code>string to_address = 2;</code>
         * @return The toAddress.
         */
        @java.lang.Override
        public java.lang.String getToAddress() {
          return instance.getToAddress();
        }
        /**
         * <code>string to_address = 2;</code>
         * @return The bytes for toAddress.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getToAddressBytes() {
          return instance.getToAddressBytes();
        }
        /**
         * <code>string to_address = 2;</code>
         * @param value The toAddress to set.
         * @return This builder for chaining.
         */
        public Builder setToAddress(
            java.lang.String value) {
          copyOnWrite();
          instance.setToAddress(value);
          return this;
        }
        /**
         * <code>string to_address = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearToAddress() {
          copyOnWrite();
          instance.clearToAddress();
          return this;
        }
        /**
         * <code>string to_address = 2;</code>
         * @param value The bytes for toAddress to set.
         * @return This builder for chaining.
         */
        public Builder setToAddressBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setToAddressBytes(value);
          return this;
        }

        /**
         * <code>Amount amount = 3;</code>
         */
        @java.lang.Override
        public boolean hasAmount() {
          return instance.hasAmount();
        }
        /**
         * <code>Amount amount = 3;</code>
         */
        @java.lang.Override
        public wallet.core.jni.proto.Greenfield.Amount getAmount() {
          return instance.getAmount();
        }
        /**
         * <code>Amount amount = 3;</code>
         */
        public Builder setAmount(wallet.core.jni.proto.Greenfield.Amount value) {
          copyOnWrite();
          instance.setAmount(value);
          return this;
          }
        /**
         * <code>Amount amount = 3;</code>
         */
        public Builder setAmount(
            wallet.core.jni.proto.Greenfield.Amount.Builder builderForValue) {
          copyOnWrite();
          instance.setAmount(builderForValue.build());
          return this;
        }
        /**
         * <code>Amount amount = 3;</code>
         */
        public Builder mergeAmount(wallet.core.jni.proto.Greenfield.Amount value) {
          copyOnWrite();
          instance.mergeAmount(value);
          return this;
        }
        /**
         * <code>Amount amount = 3;</code>
         */
        public Builder clearAmount() { copyOnWrite();
          instance.clearAmount();
          return this;
        }

        /**
         * <code>string type_prefix = 4;</code>
         * @return The typePrefix.
         */
        @java.lang.Override
        public java.lang.String getTypePrefix() {
          return instance.getTypePrefix();
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @return The bytes for typePrefix.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getTypePrefixBytes() {
          return instance.getTypePrefixBytes();
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @param value The typePrefix to set.
         * @return This builder for chaining.
         */
        public Builder setTypePrefix(
            java.lang.String value) {
          copyOnWrite();
          instance.setTypePrefix(value);
          return this;
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearTypePrefix() {
          copyOnWrite();
          instance.clearTypePrefix();
          return this;
        }
        /**
         * <code>string type_prefix = 4;</code>
         * @param value The bytes for typePrefix to set.
         * @return This builder for chaining.
         */
        public Builder setTypePrefixBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setTypePrefixBytes(value);
          return this;
        }
      }
      @java.lang.Override
      @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
      public final java.lang.Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut();
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          case BUILD_MESSAGE_INFO: {
              java.lang.Object[] objects = new java.lang.Object[] {
                "fromAddress_",
                "toAddress_",
                "amount_",
                "typePrefix_",
              };
              java.lang.String info =
                  "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002" +
                  "\u0208\u0003\t\u0004\u0208";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut> parser = PARSER;
            if (parser == null) {
              synchronized (wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut>(
                          DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        }
        throw new UnsupportedOperationException();
      }
      private static final wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut DEFAULT_INSTANCE;
      static {
        BridgeTransferOut defaultInstance = new BridgeTransferOut();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          BridgeTransferOut.class, defaultInstance);
      }

      private static volatile com.google.protobuf.Parser<BridgeTransferOut> PARSER;

      public static wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static com.google.protobuf.Parser<BridgeTransferOut> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }

    private int messageOneofCase_ = 0;
    private java.lang.Object messageOneof_;
    public enum MessageOneofCase {
      SEND_COINS_MESSAGE(1),
      BRIDGE_TRANSFER_OUT(2),
      MESSAGEONEOF_NOT_SET(0);
      private final int value;
      private MessageOneofCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static MessageOneofCase valueOf(int value) {
        return forNumber(value);
      }

      public static MessageOneofCase forNumber(int value) {
        switch (value) {
          case 1: return SEND_COINS_MESSAGE;
          case 2: return BRIDGE_TRANSFER_OUT;
          case 0: return MESSAGEONEOF_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public MessageOneofCase
    getMessageOneofCase() {
      return MessageOneofCase.forNumber(
          messageOneofCase_);
    }

    private void clearMessageOneof() {
      messageOneofCase_ = 0;
      messageOneof_ = null;
    }

    public static final int SEND_COINS_MESSAGE_FIELD_NUMBER = 1;
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     */
    @java.lang.Override
    public boolean hasSendCoinsMessage() {
      return messageOneofCase_ == 1;
    }
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.Message.Send getSendCoinsMessage() {
      if (messageOneofCase_ == 1) {
         return (wallet.core.jni.proto.Greenfield.Message.Send) messageOneof_;
      }
      return wallet.core.jni.proto.Greenfield.Message.Send.getDefaultInstance();
    }
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     */
    private void setSendCoinsMessage(wallet.core.jni.proto.Greenfield.Message.Send value) {
      value.getClass();
  messageOneof_ = value;
      messageOneofCase_ = 1;
    }
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     */
    private void mergeSendCoinsMessage(wallet.core.jni.proto.Greenfield.Message.Send value) {
      value.getClass();
  if (messageOneofCase_ == 1 &&
           messageOneof_ != wallet.core.jni.proto.Greenfield.Message.Send.getDefaultInstance()) {
        messageOneof_ = wallet.core.jni.proto.Greenfield.Message.Send.newBuilder((wallet.core.jni.proto.Greenfield.Message.Send) messageOneof_)
            .mergeFrom(value).buildPartial();
      } else {
        messageOneof_ = value;
      }
      messageOneofCase_ = 1;
    }
    /**
     * <code>Message.Send send_coins_message = 1;</code>
     */
    private void clearSendCoinsMessage() {
      if (messageOneofCase_ == 1) {
        messageOneofCase_ = 0;
        messageOneof_ = null;
      }
    }

    public static final int BRIDGE_TRANSFER_OUT_FIELD_NUMBER = 2;
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     */
    @java.lang.Override
    public boolean hasBridgeTransferOut() {
      return messageOneofCase_ == 2;
    }
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut getBridgeTransferOut() {
      if (messageOneofCase_ == 2) {
         return (wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut) messageOneof_;
      }
      return wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.getDefaultInstance();
    }
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     */
    private void setBridgeTransferOut(wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut value) {
      value.getClass();
  messageOneof_ = value;
      messageOneofCase_ = 2;
    }
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     */
    private void mergeBridgeTransferOut(wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut value) {
      value.getClass();
  if (messageOneofCase_ == 2 &&
           messageOneof_ != wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.getDefaultInstance()) {
        messageOneof_ = wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.newBuilder((wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut) messageOneof_)
            .mergeFrom(value).buildPartial();
      } else {
        messageOneof_ = value;
      }
      messageOneofCase_ = 2;
    }
    /**
     * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
     */
    private void clearBridgeTransferOut() {
      if (messageOneofCase_ == 2) {
        messageOneofCase_ = 0;
        messageOneof_ = null;
      }
    }

    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.Message parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.Greenfield.Message prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.Greenfield.Message, Builder> implements
        wallet.core.jni.proto.Greenfield.MessageOrBuilder {
      // Construct using wallet.core.jni.proto.Greenfield.Message.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public MessageOneofCase
          getMessageOneofCase() {
        return instance.getMessageOneofCase();
      }

      public Builder clearMessageOneof() {
        copyOnWrite();
        instance.clearMessageOneof();
        return this;
      }


      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      @java.lang.Override
      public boolean hasSendCoinsMessage() {
        return instance.hasSendCoinsMessage();
      }
      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Message.Send getSendCoinsMessage() {
        return instance.getSendCoinsMessage();
      }
      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      public Builder setSendCoinsMessage(wallet.core.jni.proto.Greenfield.Message.Send value) {
        copyOnWrite();
        instance.setSendCoinsMessage(value);
        return this;
        }
      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      public Builder setSendCoinsMessage(
          wallet.core.jni.proto.Greenfield.Message.Send.Builder builderForValue) {
        copyOnWrite();
        instance.setSendCoinsMessage(builderForValue.build());
        return this;
      }
      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      public Builder mergeSendCoinsMessage(wallet.core.jni.proto.Greenfield.Message.Send value) {
        copyOnWrite();
        instance.mergeSendCoinsMessage(value);
        return this;
      }
      /**
       * <code>Message.Send send_coins_message = 1;</code>
       */
      public Builder clearSendCoinsMessage() {  copyOnWrite();
        instance.clearSendCoinsMessage();
        return this;
      }

      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      @java.lang.Override
      public boolean hasBridgeTransferOut() {
        return instance.hasBridgeTransferOut();
      }
      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut getBridgeTransferOut() {
        return instance.getBridgeTransferOut();
      }
      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      public Builder setBridgeTransferOut(wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut value) {
        copyOnWrite();
        instance.setBridgeTransferOut(value);
        return this;
        }
      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      public Builder setBridgeTransferOut(
          wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.Builder builderForValue) {
        copyOnWrite();
        instance.setBridgeTransferOut(builderForValue.build());
        return this;
      }
      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      public Builder mergeBridgeTransferOut(wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut value) {
        copyOnWrite();
        instance.mergeBridgeTransferOut(value);
        return this;
      }
      /**
       * <code>Message.BridgeTransferOut bridge_transfer_out = 2;</code>
       */
      public Builder clearBridgeTransferOut() {  copyOnWrite();
        instance.clearBridgeTransferOut();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.Greenfield.Message();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "messageOneof_",
              "messageOneofCase_",
              wallet.core.jni.proto.Greenfield.Message.Send.class,
              wallet.core.jni.proto.Greenfield.Message.BridgeTransferOut.class,
            };
            java.lang.String info =
                "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001<\u0000\u0002<" +
                "\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.Message> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.Greenfield.Message.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.Message>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }
    private static final wallet.core.jni.proto.Greenfield.Message DEFAULT_INSTANCE;
    static {
      Message defaultInstance = new Message();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Message.class, defaultInstance);
    }

    private static volatile com.google.protobuf.Parser<Message> PARSER;

    public static wallet.core.jni.proto.Greenfield.Message getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Message> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SigningInputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @return The enum numeric value on the wire for encodingMode.
     */
    int getEncodingModeValue();
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @return The encodingMode.
     */
    wallet.core.jni.proto.Greenfield.EncodingMode getEncodingMode();

    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @return The enum numeric value on the wire for signingMode.
     */
    int getSigningModeValue();
    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @return The signingMode.
     */
    wallet.core.jni.proto.Greenfield.SigningMode getSigningMode();

    /**
     * <code>uint64 account_number = 3;</code>
     * @return The accountNumber.
     */
    long getAccountNumber();

    /**
     * <code>string eth_chain_id = 4;</code>
     * @return The ethChainId.
     */
    java.lang.String getEthChainId();
    /**
     * <code>string eth_chain_id = 4;</code>
     * @return The bytes for ethChainId.
     */
    com.google.protobuf.ByteString
        getEthChainIdBytes();

    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @return The cosmosChainId.
     */
    java.lang.String getCosmosChainId();
    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @return The bytes for cosmosChainId.
     */
    com.google.protobuf.ByteString
        getCosmosChainIdBytes();

    /**
     * <code>Fee fee = 6;</code>
     * @return Whether the fee field is set.
     */
    boolean hasFee();
    /**
     * <code>Fee fee = 6;</code>
     * @return The fee.
     */
    wallet.core.jni.proto.Greenfield.Fee getFee();

    /**
     * <code>string memo = 7;</code>
     * @return The memo.
     */
    java.lang.String getMemo();
    /**
     * <code>string memo = 7;</code>
     * @return The bytes for memo.
     */
    com.google.protobuf.ByteString
        getMemoBytes();

    /**
     * <code>uint64 sequence = 8;</code>
     * @return The sequence.
     */
    long getSequence();

    /**
     * <code>bytes private_key = 9;</code>
     * @return The privateKey.
     */
    com.google.protobuf.ByteString getPrivateKey();

    /**
     * <code>repeated Message messages = 10;</code>
     */
    java.util.List<wallet.core.jni.proto.Greenfield.Message> 
        getMessagesList();
    /**
     * <code>repeated Message messages = 10;</code>
     */
    wallet.core.jni.proto.Greenfield.Message getMessages(int index);
    /**
     * <code>repeated Message messages = 10;</code>
     */
    int getMessagesCount();

    /**
     * <code>BroadcastMode mode = 11;</code>
     * @return The enum numeric value on the wire for mode.
     */
    int getModeValue();
    /**
     * <code>BroadcastMode mode = 11;</code>
     * @return The mode.
     */
    wallet.core.jni.proto.Greenfield.BroadcastMode getMode();

    /**
     * <code>bytes public_key = 12;</code>
     * @return The publicKey.
     */
    com.google.protobuf.ByteString getPublicKey();
  }
  public static final class SigningInput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningInput, SigningInput.Builder> implements
      SigningInputOrBuilder {
    private SigningInput() {
      privateKey_ = com.google.protobuf.ByteString.EMPTY;
      messages_ = emptyProtobufList();
      ethChainId_ = "";
      cosmosChainId_ = "";
      memo_ = "";
      publicKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int ENCODING_MODE_FIELD_NUMBER = 1;
    private int encodingMode_;
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @return The enum numeric value on the wire for encodingMode.
     */
    @java.lang.Override
    public int getEncodingModeValue() {
      return encodingMode_;
    }
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @return The encodingMode.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.EncodingMode getEncodingMode() {
      @SuppressWarnings("deprecation")
      wallet.core.jni.proto.Greenfield.EncodingMode result = wallet.core.jni.proto.Greenfield.EncodingMode.forNumber(encodingMode_);
      return result == null ? wallet.core.jni.proto.Greenfield.EncodingMode.UNRECOGNIZED : result;
    }
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @param value The enum numeric value on the wire for encodingMode to set.
     */
    private void setEncodingModeValue(int value) {
        encodingMode_ = value;
    }
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     * @param value The encodingMode to set.
     */
    private void setEncodingMode(wallet.core.jni.proto.Greenfield.EncodingMode value) {
      encodingMode_ = value.getNumber();
      
    }
    /**
     * <code>EncodingMode encoding_mode = 1;</code>
     */
    private void clearEncodingMode() {
      
      encodingMode_ = 0;
    }

    public static final int SIGNING_MODE_FIELD_NUMBER = 2;
    private int signingMode_;
    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @return The enum numeric value on the wire for signingMode.
     */
    @java.lang.Override
    public int getSigningModeValue() {
      return signingMode_;
    }
    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @return The signingMode.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.SigningMode getSigningMode() {
      @SuppressWarnings("deprecation")
      wallet.core.jni.proto.Greenfield.SigningMode result = wallet.core.jni.proto.Greenfield.SigningMode.forNumber(signingMode_);
      return result == null ? wallet.core.jni.proto.Greenfield.SigningMode.UNRECOGNIZED : result;
    }
    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @param value The enum numeric value on the wire for signingMode to set.
     */
    private void setSigningModeValue(int value) {
        signingMode_ = value;
    }
    /**
     * <code>SigningMode signing_mode = 2;</code>
     * @param value The signingMode to set.
     */
    private void setSigningMode(wallet.core.jni.proto.Greenfield.SigningMode value) {
      signingMode_ = value.getNumber();
      
    }
    /**
     * <code>SigningMode signing_mode = 2;</code>
     */
    private void clearSigningMode() {
      
      signingMode_ = 0;
    }

    public static final int ACCOUNT_NUMBER_FIELD_NUMBER = 3;
    private long accountNumber_;
    /**
     * <code>uint64 account_number = 3;</code>
     * @return The accountNumber.
     */
    @java.lang.Override
    public long getAccountNumber() {
      return accountNumber_;
    }
    /**
     * <code>uint64 account_number = 3;</code>
     * @param value The accountNumber to set.
     */
    private void setAccountNumber(long value) {
      
      accountNumber_ = value;
    }
    /**
     * <code>uint64 account_number = 3;</code>
     */
    private void clearAccountNumber() {
      
      accountNumber_ = 0L;
    }

    public static final int ETH_CHAIN_ID_FIELD_NUMBER = 4;
    private java.lang.String ethChainId_;
    /**
     * <code>string eth_chain_id = 4;</code>
     * @return The ethChainId.
     */
    @java.lang.Override
    public java.lang.String getEthChainId() {
      return ethChainId_;
    }
    /**
     * <code>string eth_chain_id = 4;</code>
     * @return The bytes for ethChainId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getEthChainIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ethChainId_);
    }
    /**
     * <code>string eth_chain_id = 4;</code>
     * @param value The ethChainId to set.
     */
    private void setEthChainId(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      ethChainId_ = value;
    }
    /**
     * <code>string eth_chain_id = 4;</code>
     */
    private void clearEthChainId() {
      
      ethChainId_ = getDefaultInstance().getEthChainId();
    }
    /**
     * <code>string eth_chain_id = 4;</code>
     * @param value The bytes for ethChainId to set.
     */
    private void setEthChainIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ethChainId_ = value.toStringUtf8();
      
    }

    public static final int COSMOS_CHAIN_ID_FIELD_NUMBER = 5;
    private java.lang.String cosmosChainId_;
    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @return The cosmosChainId.
     */
    @java.lang.Override
    public java.lang.String getCosmosChainId() {
      return cosmosChainId_;
    }
    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @return The bytes for cosmosChainId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCosmosChainIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(cosmosChainId_);
    }
    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @param value The cosmosChainId to set.
     */
    private void setCosmosChainId(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      cosmosChainId_ = value;
    }
    /**
     * <code>string cosmos_chain_id = 5;</code>
     */
    private void clearCosmosChainId() {
      
      cosmosChainId_ = getDefaultInstance().getCosmosChainId();
    }
    /**
     * <code>string cosmos_chain_id = 5;</code>
     * @param value The bytes for cosmosChainId to set.
     */
    private void setCosmosChainIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      cosmosChainId_ = value.toStringUtf8();
      
    }

    public static final int FEE_FIELD_NUMBER = 6;
    private wallet.core.jni.proto.Greenfield.Fee fee_;
    /**
     * <code>Fee fee = 6;</code>
     */
    @java.lang.Override
    public boolean hasFee() {
      return fee_ != null;
    }
    /**
     * <code>Fee fee = 6;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.Fee getFee() {
      return fee_ == null ? wallet.core.jni.proto.Greenfield.Fee.getDefaultInstance() : fee_;
    }
    /**
     * <code>Fee fee = 6;</code>
     */
    private void setFee(wallet.core.jni.proto.Greenfield.Fee value) {
      value.getClass();
  fee_ = value;
      
      }
    /**
     * <code>Fee fee = 6;</code>
     */
    private void mergeFee(wallet.core.jni.proto.Greenfield.Fee value) {
      value.getClass();
  if (fee_ != null &&
          fee_ != wallet.core.jni.proto.Greenfield.Fee.getDefaultInstance()) {
        fee_ =
          wallet.core.jni.proto.Greenfield.Fee.newBuilder(fee_).mergeFrom(value).buildPartial();
      } else {
        fee_ = value;
      }
      
    }
    /**
     * <code>Fee fee = 6;</code>
     */
    private void clearFee() {  fee_ = null;
      
    }

    public static final int MEMO_FIELD_NUMBER = 7;
    private java.lang.String memo_;
    /**
     * <code>string memo = 7;</code>
     * @return The memo.
     */
    @java.lang.Override
    public java.lang.String getMemo() {
      return memo_;
    }
    /**
     * <code>string memo = 7;</code>
     * @return The bytes for memo.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMemoBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(memo_);
    }
    /**
     * <code>string memo = 7;</code>
     * @param value The memo to set.
     */
    private void setMemo(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      memo_ = value;
    }
    /**
     * <code>string memo = 7;</code>
     */
    private void clearMemo() {
      
      memo_ = getDefaultInstance().getMemo();
    }
    /**
     * <code>string memo = 7;</code>
     * @param value The bytes for memo to set.
     */
    private void setMemoBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      memo_ = value.toStringUtf8();
      
    }

    public static final int SEQUENCE_FIELD_NUMBER = 8;
    private long sequence_;
    /**
     * <code>uint64 sequence = 8;</code>
     * @return The sequence.
     */
    @java.lang.Override
    public long getSequence() {
      return sequence_;
    }
    /**
     * <code>uint64 sequence = 8;</code>
     * @param value The sequence to set.
     */
    private void setSequence(long value) {
      
      sequence_ = value;
    }
    /**
     * <code>uint64 sequence = 8;</code>
     */
    private void clearSequence() {
      
      sequence_ = 0L;
    }

    public static final int PRIVATE_KEY_FIELD_NUMBER = 9;
    private com.google.protobuf.ByteString privateKey_;
    /**
     * <code>bytes private_key = 9;</code>
     * @return The privateKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPrivateKey() {
      return privateKey_;
    }
    /**
     * <code>bytes private_key = 9;</code>
     * @param value The privateKey to set.
     */
    private void setPrivateKey(com.google.protobuf.ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      privateKey_ = value;
    }
    /**
     * <code>bytes private_key = 9;</code>
     */
    private void clearPrivateKey() {
      
      privateKey_ = getDefaultInstance().getPrivateKey();
    }

    public static final int MESSAGES_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Message> messages_;
    /**
     * <code>repeated Message messages = 10;</code>
     */
    @java.lang.Override
    public java.util.List<wallet.core.jni.proto.Greenfield.Message> getMessagesList() {
      return messages_;
    }
    public java.util.List<? extends wallet.core.jni.proto.Greenfield.MessageOrBuilder> 
        getMessagesOrBuilderList() {
      return messages_;
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    @java.lang.Override
    public int getMessagesCount() {
      return messages_.size();
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.Message getMessages(int index) {
      return messages_.get(index);
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    public wallet.core.jni.proto.Greenfield.MessageOrBuilder getMessagesOrBuilder(
        int index) {
      return messages_.get(index);
    }
    private void ensureMessagesIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.Greenfield.Message> tmp = messages_;
      if (!tmp.isModifiable()) {
        messages_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void setMessages(
        int index, wallet.core.jni.proto.Greenfield.Message value) {
      value.getClass();
  ensureMessagesIsMutable();
      messages_.set(index, value);
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void addMessages(wallet.core.jni.proto.Greenfield.Message value) {
      value.getClass();
  ensureMessagesIsMutable();
      messages_.add(value);
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void addMessages(
        int index, wallet.core.jni.proto.Greenfield.Message value) {
      value.getClass();
  ensureMessagesIsMutable();
      messages_.add(index, value);
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void addAllMessages(
        java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Message> values) {
      ensureMessagesIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, messages_);
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void clearMessages() {
      messages_ = emptyProtobufList();
    }
    /**
     * <code>repeated Message messages = 10;</code>
     */
    private void removeMessages(int index) {
      ensureMessagesIsMutable();
      messages_.remove(index);
    }

    public static final int MODE_FIELD_NUMBER = 11;
    private int mode_;
    /**
     * <code>BroadcastMode mode = 11;</code>
     * @return The enum numeric value on the wire for mode.
     */
    @java.lang.Override
    public int getModeValue() {
      return mode_;
    }
    /**
     * <code>BroadcastMode mode = 11;</code>
     * @return The mode.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Greenfield.BroadcastMode getMode() {
      @SuppressWarnings("deprecation")
      wallet.core.jni.proto.Greenfield.BroadcastMode result = wallet.core.jni.proto.Greenfield.BroadcastMode.forNumber(mode_);
      return result == null ? wallet.core.jni.proto.Greenfield.BroadcastMode.UNRECOGNIZED : result;
    }
    /**
     * <code>BroadcastMode mode = 11;</code>
     * @param value The enum numeric value on the wire for mode to set.
     */
    private void setModeValue(int value) {
        mode_ = value;
    }
    /**
     * <code>BroadcastMode mode = 11;</code>
     * @param value The mode to set.
     */
    private void setMode(wallet.core.jni.proto.Greenfield.BroadcastMode value) {
      mode_ = value.getNumber();
      
    }
    /**
     * <code>BroadcastMode mode = 11;</code>
     */
    private void clearMode() {
      
      mode_ = 0;
    }

    public static final int PUBLIC_KEY_FIELD_NUMBER = 12;
    private com.google.protobuf.ByteString publicKey_;
    /**
     * <code>bytes public_key = 12;</code>
     * @return The publicKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPublicKey() {
      return publicKey_;
    }
    /**
     * <code>bytes public_key = 12;</code>
     * @param value The publicKey to set.
     */
    private void setPublicKey(com.google.protobuf.ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      publicKey_ = value;
    }
    /**
     * <code>bytes public_key = 12;</code>
     */
    private void clearPublicKey() {
      
      publicKey_ = getDefaultInstance().getPublicKey();
    }

    public static SigningInput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningInput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningInput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.Greenfield.SigningInput prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.Greenfield.SigningInput, Builder> implements
        wallet.core.jni.proto.Greenfield.SigningInputOrBuilder {
      // Construct using wallet.core.jni.proto.Greenfield.SigningInput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>EncodingMode encoding_mode = 1;</code>
       * @return The enum numeric value on the wire for encodingMode.
       */
      @java.lang.Override
      public int getEncodingModeValue() {
        return instance.getEncodingModeValue();
      }
      /**
       * <code>EncodingMode encoding_mode = 1;</code>
       * @param value The enum numeric value on the wire for encodingMode to set.
       * @return This builder for chaining.
       */
      public Builder setEncodingModeValue(int value) {
        copyOnWrite();
        instance.setEncodingModeValue(value);
        return this;
      }
      /**
       * <code>EncodingMode encoding_mode = 1;</code>
       * @return The encodingMode.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.EncodingMode getEncodingMode() {
        return instance.getEncodingMode();
      }
      /**
       * <code>EncodingMode encoding_mode = 1;</code>
       * @param value The encodingMode to set.
       * @return This builder for chaining.
       */
      public Builder setEncodingMode(wallet.core.jni.proto.Greenfield.EncodingMode value) {
        copyOnWrite();
        instance.setEncodingMode(value);
        return this;
      }
      /**
       * <code>EncodingMode encoding_mode = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearEncodingMode() {
        copyOnWrite();
        instance.clearEncodingMode();
        return this;
      }

      /**
       * <code>SigningMode signing_mode = 2;</code>
       * @return The enum numeric value on the wire for signingMode.
       */
      @java.lang.Override
      public int getSigningModeValue() {
        return instance.getSigningModeValue();
      }
      /**
       * <code>SigningMode signing_mode = 2;</code>
       * @param value The enum numeric value on the wire for signingMode to set.
       * @return This builder for chaining.
       */
      public Builder setSigningModeValue(int value) {
        copyOnWrite();
        instance.setSigningModeValue(value);
        return this;
      }
      /**
       * <code>SigningMode signing_mode = 2;</code>
       * @return The signingMode.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.SigningMode getSigningMode() {
        return instance.getSigningMode();
      }
      /**
       * <code>SigningMode signing_mode = 2;</code>
       * @param value The signingMode to set.
       * @return This builder for chaining.
       */
      public Builder setSigningMode(wallet.core.jni.proto.Greenfield.SigningMode value) {
        copyOnWrite();
        instance.setSigningMode(value);
        return this;
      }
      /**
       * <code>SigningMode signing_mode = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSigningMode() {
        copyOnWrite();
        instance.clearSigningMode();
        return this;
      }

      /**
       * <code>uint64 account_number = 3;</code>
       * @return The accountNumber.
       */
      @java.lang.Override
      public long getAccountNumber() {
        return instance.getAccountNumber();
      }
      /**
       * <code>uint64 account_number = 3;</code>
       * @param value The accountNumber to set.
       * @return This builder for chaining.
       */
      public Builder setAccountNumber(long value) {
        copyOnWrite();
        instance.setAccountNumber(value);
        return this;
      }
      /**
       * <code>uint64 account_number = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearAccountNumber() {
        copyOnWrite();
        instance.clearAccountNumber();
        return this;
      }

      /**
       * <code>string eth_chain_id = 4;</code>
       * @return The ethChainId.
       */
      @java.lang.Override
      public java.lang.String getEthChainId() {
        return instance.getEthChainId();
      }
      /**
       * <code>string eth_chain_id = 4;</code>
       * @return The bytes for ethChainId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getEthChainIdBytes() {
        return instance.getEthChainIdBytes();
      }
      /**
       * <code>string eth_chain_id = 4;</code>
       * @param value The ethChainId to set.
       * @return This builder for chaining.
       */
      public Builder setEthChainId(
          java.lang.String value) {
        copyOnWrite();
        instance.setEthChainId(value);
        return this;
      }
      /**
       * <code>string eth_chain_id = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearEthChainId() {
        copyOnWrite();
        instance.clearEthChainId();
        return this;
      }
      /**
       * <code>string eth_chain_id = 4;</code>
       * @param value The bytes for ethChainId to set.
       * @return This builder for chaining.
       */
      public Builder setEthChainIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEthChainIdBytes(value);
        return this;
      }

      /**
       * <code>string cosmos_chain_id = 5;</code>
       * @return The cosmosChainId.
       */
      @java.lang.Override
      public java.lang.String getCosmosChainId() {
        return instance.getCosmosChainId();
      }
      /**
       * <code>string cosmos_chain_id = 5;</code>
       * @return The bytes for cosmosChainId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCosmosChainIdBytes() {
        return instance.getCosmosChainIdBytes();
      }
      /**
       * <code>string cosmos_chain_id = 5;</code>
       * @param value The cosmosChainId to set.
       * @return This builder for chaining.
       */
      public Builder setCosmosChainId(
          java.lang.String value) {
        copyOnWrite();
        instance.setCosmosChainId(value);
        return this;
      }
      /**
       * <code>string cosmos_chain_id = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearCosmosChainId() {
        copyOnWrite();
        instance.clearCosmosChainId();
        return this;
      }
      /**
       * <code>string cosmos_chain_id = 5;</code>
       * @param value The bytes for cosmosChainId to set.
       * @return This builder for chaining.
       */
      public Builder setCosmosChainIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCosmosChainIdBytes(value);
        return this;
      }

      /**
       * <code>Fee fee = 6;</code>
       */
      @java.lang.Override
      public boolean hasFee() {
        return instance.hasFee();
      }
      /**
       * <code>Fee fee = 6;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Fee getFee() {
        return instance.getFee();
      }
      /**
       * <code>Fee fee = 6;</code>
       */
      public Builder setFee(wallet.core.jni.proto.Greenfield.Fee value) {
        copyOnWrite();
        instance.setFee(value);
        return this;
        }
      /**
       * <code>Fee fee = 6;</code>
       */
      public Builder setFee(
          wallet.core.jni.proto.Greenfield.Fee.Builder builderForValue) {
        copyOnWrite();
        instance.setFee(builderForValue.build());
        return this;
      }
      /**
       * <code>Fee fee = 6;</code>
       */
      public Builder mergeFee(wallet.core.jni.proto.Greenfield.Fee value) {
        copyOnWrite();
        instance.mergeFee(value);
        return this;
      }
      /**
       * <code>Fee fee = 6;</code>
       */
      public Builder clearFee() { copyOnWrite();
        instance.clearFee();
        return this;
      }

      /**
       * <code>string memo = 7;</code>
       * @return The memo.
       */
      @java.lang.Override
      public java.lang.String getMemo() {
        return instance.getMemo();
      }
      /**
       * <code>string memo = 7;</code>
       * @return The bytes for memo.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMemoBytes() {
        return instance.getMemoBytes();
      }
      /**
       * <code>string memo = 7;</code>
       * @param value The memo to set.
       * @return This builder for chaining.
       */
      public Builder setMemo(
          java.lang.String value) {
        copyOnWrite();
        instance.setMemo(value);
        return this;
      }
      /**
       * <code>string memo = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearMemo() {
        copyOnWrite();
        instance.clearMemo();
        return this;
      }
      /**
       * <code>string memo = 7;</code>
       * @param value The bytes for memo to set.
       * @return This builder for chaining.
       */
      public Builder setMemoBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMemoBytes(value);
        return this;
      }

      /**
       * <code>uint64 sequence = 8;</code>
       * @return The sequence.
       */
      @java.lang.Override
      public long getSequence() {
        return instance.getSequence();
      }
      /**
       * <code>uint64 sequence = 8;</code>
       * @param value The sequence to set.
       * @return This builder for chaining.
       */
      public Builder setSequence(long value) {
        copyOnWrite();
        instance.setSequence(value);
        return this;
      }
      /**
       * <code>uint64 sequence = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearSequence() {
        copyOnWrite();
        instance.clearSequence();
        return this;
      }

      /**
       * <code>bytes private_key = 9;</code>
       * @return The privateKey.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getPrivateKey() {
        return instance.getPrivateKey();
      }
      /**
       * <code>bytes private_key = 9;</code>
       * @param value The privateKey to set.
       * @return This builder for chaining.
       */
      public Builder setPrivateKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPrivateKey(value);
        return this;
      }
      /**
       * <code>bytes private_key = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearPrivateKey() {
        copyOnWrite();
        instance.clearPrivateKey();
        return this;
      }

      /**
       * <code>repeated Message messages = 10;</code>
       */
      @java.lang.Override
      public java.util.List<wallet.core.jni.proto.Greenfield.Message> getMessagesList() {
        return java.util.Collections.unmodifiableList(
            instance.getMessagesList());
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      @java.lang.Override
      public int getMessagesCount() {
        return instance.getMessagesCount();
      }/**
       * <code>repeated Message messages = 10;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.Message getMessages(int index) {
        return instance.getMessages(index);
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder setMessages(
          int index, wallet.core.jni.proto.Greenfield.Message value) {
        copyOnWrite();
        instance.setMessages(index, value);
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder setMessages(
          int index, wallet.core.jni.proto.Greenfield.Message.Builder builderForValue) {
        copyOnWrite();
        instance.setMessages(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder addMessages(wallet.core.jni.proto.Greenfield.Message value) {
        copyOnWrite();
        instance.addMessages(value);
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder addMessages(
          int index, wallet.core.jni.proto.Greenfield.Message value) {
        copyOnWrite();
        instance.addMessages(index, value);
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder addMessages(
          wallet.core.jni.proto.Greenfield.Message.Builder builderForValue) {
        copyOnWrite();
        instance.addMessages(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder addMessages(
          int index, wallet.core.jni.proto.Greenfield.Message.Builder builderForValue) {
        copyOnWrite();
        instance.addMessages(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder addAllMessages(
          java.lang.Iterable<? extends wallet.core.jni.proto.Greenfield.Message> values) {
        copyOnWrite();
        instance.addAllMessages(values);
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder clearMessages() {
        copyOnWrite();
        instance.clearMessages();
        return this;
      }
      /**
       * <code>repeated Message messages = 10;</code>
       */
      public Builder removeMessages(int index) {
        copyOnWrite();
        instance.removeMessages(index);
        return this;
      }

      /**
       * <code>BroadcastMode mode = 11;</code>
       * @return The enum numeric value on the wire for mode.
       */
      @java.lang.Override
      public int getModeValue() {
        return instance.getModeValue();
      }
      /**
       * <code>BroadcastMode mode = 11;</code>
       * @param value The enum numeric value on the wire for mode to set.
       * @return This builder for chaining.
       */
      public Builder setModeValue(int value) {
        copyOnWrite();
        instance.setModeValue(value);
        return this;
      }
      /**
       * <code>BroadcastMode mode = 11;</code>
       * @return The mode.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Greenfield.BroadcastMode getMode() {
        return instance.getMode();
      }
      /**
       * <code>BroadcastMode mode = 11;</code>
       * @param value The mode to set.
       * @return This builder for chaining.
       */
      public Builder setMode(wallet.core.jni.proto.Greenfield.BroadcastMode value) {
        copyOnWrite();
        instance.setMode(value);
        return this;
      }
      /**
       * <code>BroadcastMode mode = 11;</code>
       * @return This builder for chaining.
       */
      public Builder clearMode() {
        copyOnWrite();
        instance.clearMode();
        return this;
      }

      /**
       * <code>bytes public_key = 12;</code>
       * @return The publicKey.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getPublicKey() {
        return instance.getPublicKey();
      }
      /**
       * <code>bytes public_key = 12;</code>
       * @param value The publicKey to set.
       * @return This builder for chaining.
       */
      public Builder setPublicKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublicKey(value);
        return this;
      }
      /**
       * <code>bytes public_key = 12;</code>
       * @return This builder for chaining.
       */
      public Builder clearPublicKey() {
        copyOnWrite();
        instance.clearPublicKey();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.Greenfield.SigningInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "encodingMode_",
              "signingMode_",
              "accountNumber_",
              "ethChainId_",
              "cosmosChainId_",
              "fee_",
              "memo_",
              "sequence_",
              "privateKey_",
              "messages_",
              wallet.core.jni.proto.Greenfield.Message.class,
              "mode_",
              "publicKey_",
            };
            java.lang.String info =
                "\u0000\u000c\u0000\u0000\u0001\f\f\u0000\u0001\u0000\u0001\f\u0002\f\u0003\u0003" +
                "\u0004\u0208\u0005\u0208\u0006\t\u0007\u0208\b\u0003\t\n\n\u001b\u000b\f\f\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.SigningInput> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.Greenfield.SigningInput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.SigningInput>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }
    private static final wallet.core.jni.proto.Greenfield.SigningInput DEFAULT_INSTANCE;
    static {
      SigningInput defaultInstance = new SigningInput();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningInput.class, defaultInstance);
    }

    private static volatile com.google.protobuf.Parser<SigningInput> PARSER;

    public static wallet.core.jni.proto.Greenfield.SigningInput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<SigningInput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SigningOutputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>bytes signature = 1;</code>
     * @return The signature.
     */
    com.google.protobuf.ByteString getSignature();

    /**
     * <code>string serialized = 2;</code>
     * @return The serialized.
     */
    java.lang.String getSerialized();
    /**
     * <code>string serialized = 2;</code>
     * @return The bytes for serialized.
     */
    com.google.protobuf.ByteString
        getSerializedBytes();

    /**
     * <code>string signature_json = 3;</code>
     * @return The signatureJson.
     */
    java.lang.String getSignatureJson();
    /**
     * <code>string signature_json = 3;</code>
     * @return The bytes for signatureJson.
     */
    com.google.protobuf.ByteString
        getSignatureJsonBytes();

    /**
     * <code>string error_message = 4;</code>
     * @return The errorMessage.
     */
    java.lang.String getErrorMessage();
    /**
     * <code>string error_message = 4;</code>
     * @return The bytes for errorMessage.
     */
    com.google.protobuf.ByteString
        getErrorMessageBytes();

    /**
     * <code>Common.SigningError error = 5;</code>
     * @return The enum numeric value on the wire for error.
     */
    int getErrorValue();
    /**
     * <code>Common.SigningError error = 5;</code>
     * @return The error.
     */
    wallet.core.jni.proto.Common.SigningError getError();
  }
  public static final class SigningOutput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningOutput, SigningOutput.Builder> implements
      SigningOutputOrBuilder {
    private SigningOutput() {
      signature_ = com.google.protobuf.ByteString.EMPTY;
      serialized_ = "";
      signatureJson_ = "";
      errorMessage_ = "";
    }
    public static final int SIGNATURE_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString signature_;
    /**
     * <code>bytes signature = 1;</code>
     * @return The signature.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSignature() {
      return signature_;
    }
    /**
     * <code>bytes signature = 1;</code>
     * @param value The signature to set.
     */
    private void setSignature(com.google.protobuf.ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      signature_ = value;
    }
    /**
     * <code>bytes signature = 1;</code>
     */
    private void clearSignature() {
      
      signature_ = getDefaultInstance().getSignature();
    }

    public static final int SERIALIZED_FIELD_NUMBER = 2;
    private java.lang.String serialized_;
    /**
     * <code>string serialized = 2;</code>
     * @return The serialized.
     */
    @java.lang.Override
    public java.lang.String getSerialized() {
      return serialized_;
    }
    /**
     * <code>string serialized = 2;</code>
     * @return The bytes for serialized.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSerializedBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(serialized_);
    }
    /**
     * <code>string serialized = 2;</code>
     * @param value The serialized to set.
     */
    private void setSerialized(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      serialized_ = value;
    }
    /**
     * <code>string serialized = 2;</code>
     */
    private void clearSerialized() {
      
      serialized_ = getDefaultInstance().getSerialized();
    }
    /**
     * <code>string serialized = 2;</code>
     * @param value The bytes for serialized to set.
     */
    private void setSerializedBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      serialized_ = value.toStringUtf8();
      
    }

    public static final int SIGNATURE_JSON_FIELD_NUMBER = 3;
    private java.lang.String signatureJson_;
    /**
     * <code>string signature_json = 3;</code>
     * @return The signatureJson.
     */
    @java.lang.Override
    public java.lang.String getSignatureJson() {
      return signatureJson_;
    }
    /**
     * <code>string signature_json = 3;</code>
     * @return The bytes for signatureJson.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSignatureJsonBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(signatureJson_);
    }
    /**
     * <code>string signature_json = 3;</code>
     * @param value The signatureJson to set.
     */
    private void setSignatureJson(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      signatureJson_ = value;
    }
    /**
     * <code>string signature_json = 3;</code>
     */
    private void clearSignatureJson() {
      
      signatureJson_ = getDefaultInstance().getSignatureJson();
    }
    /**
     * <code>string signature_json = 3;</code>
     * @param value The bytes for signatureJson to set.
     */
    private void setSignatureJsonBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      signatureJson_ = value.toStringUtf8();
      
    }

    public static final int ERROR_MESSAGE_FIELD_NUMBER = 4;
    private java.lang.String errorMessage_;
    /**
     * <code>string error_message = 4;</code>
     * @return The errorMessage.
     */
    @java.lang.Override
    public java.lang.String getErrorMessage() {
      return errorMessage_;
    }
    /**
     * <code>string error_message = 4;</code>
     * @return The bytes for errorMessage.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getErrorMessageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(errorMessage_);
    }
    /**
     * <code>string error_message = 4;</code>
     * @param value The errorMessage to set.
     */
    private void setErrorMessage(
        java.lang.String value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      errorMessage_ = value;
    }
    /**
     * <code>string error_message = 4;</code>
     */
    private void clearErrorMessage() {
      
      errorMessage_ = getDefaultInstance().getErrorMessage();
    }
    /**
     * <code>string error_message = 4;</code>
     * @param value The bytes for errorMessage to set.
     */
    private void setErrorMessageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      errorMessage_ = value.toStringUtf8();
      
    }

    public static final int ERROR_FIELD_NUMBER = 5;
    private int error_;
    /**
     * <code>Common.SigningError error = 5;</code>
     * @return The enum numeric value on the wire for error.
     */
    @java.lang.Override
    public int getErrorValue() {
      return error_;
    }
    /**
     * <code>Common.SigningError error = 5;</code>
     * @return The error.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Common.SigningError getError() {
      @SuppressWarnings("deprecation")
      wallet.core.jni.proto.Common.SigningError result = wallet.core.jni.proto.Common.SigningError.forNumber(error_);
      return result == null ? wallet.core.jni.proto.Common.SigningError.UNRECOGNIZED : result;
    }
    /**
     * <code>Common.SigningError error = 5;</code>
     * @param value The enum numeric value on the wire for error to set.
     */
    private void setErrorValue(int value) {
        error_ = value;
    }
    /**
     * <code>Common.SigningError error = 5;</code>
     * @param value The error to set.
     */
    private void setError(wallet.core.jni.proto.Common.SigningError value) {
      error_ = value.getNumber();
      
    }
    /**
     * <code>Common.SigningError error = 5;</code>
     */
    private void clearError() {
      
      error_ = 0;
    }

    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.Greenfield.SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.Greenfield.SigningOutput prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.Greenfield.SigningOutput, Builder> implements
        wallet.core.jni.proto.Greenfield.SigningOutputOrBuilder {
      // Construct using wallet.core.jni.proto.Greenfield.SigningOutput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bytes signature = 1;</code>
       * @return The signature.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getSignature() {
        return instance.getSignature();
      }
      /**
       * <code>bytes signature = 1;</code>
       * @param value The signature to set.
       * @return This builder for chaining.
       */
      public Builder setSignature(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSignature(value);
        return this;
      }
      /**
       * <code>bytes signature = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearSignature() {
        copyOnWrite();
        instance.clearSignature();
        return this;
      }

      /**
       * <code>string serialized = 2;</code>
       * @return The serialized.
       */
      @java.lang.Override
      public java.lang.String getSerialized() {
        return instance.getSerialized();
      }
      /**
       * <code>string serialized = 2;</code>
       * @return The bytes for serialized.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSerializedBytes() {
        return instance.getSerializedBytes();
      }
      /**
       * <code>string serialized = 2;</code>
       * @param value The serialized to set.
       * @return This builder for chaining.
       */
      public Builder setSerialized(
          java.lang.String value) {
        copyOnWrite();
        instance.setSerialized(value);
        return this;
      }
      /**
       * <code>string serialized = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSerialized() {
        copyOnWrite();
        instance.clearSerialized();
        return this;
      }
      /**
       * <code>string serialized = 2;</code>
       * @param value The bytes for serialized to set.
       * @return This builder for chaining.
       */
      public Builder setSerializedBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSerializedBytes(value);
        return this;
      }

      /**
       * <code>string signature_json = 3;</code>
       * @return The signatureJson.
       */
      @java.lang.Override
      public java.lang.String getSignatureJson() {
        return instance.getSignatureJson();
      }
      /**
       * <code>string signature_json = 3;</code>
       * @return The bytes for signatureJson.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSignatureJsonBytes() {
        return instance.getSignatureJsonBytes();
      }
      /**
       * <code>string signature_json = 3;</code>
       * @param value The signatureJson to set.
       * @return This builder for chaining.
       */
      public Builder setSignatureJson(
          java.lang.String value) {
        copyOnWrite();
        instance.setSignatureJson(value);
        return this;
      }
      /**
       * <code>string signature_json = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearSignatureJson() {
        copyOnWrite();
        instance.clearSignatureJson();
        return this;
      }
      /**
       * <code>string signature_json = 3;</code>
       * @param value The bytes for signatureJson to set.
       * @return This builder for chaining.
       */
      public Builder setSignatureJsonBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSignatureJsonBytes(value);
        return this;
      }

      /**
       * <code>string error_message = 4;</code>
       * @return The errorMessage.
       */
      @java.lang.Override
      public java.lang.String getErrorMessage() {
        return instance.getErrorMessage();
      }
      /**
       * <code>string error_message = 4;</code>
       * @return The bytes for errorMessage.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getErrorMessageBytes() {
        return instance.getErrorMessageBytes();
      }
      /**
       * <code>string error_message = 4;</code>
       * @param value The errorMessage to set.
       * @return This builder for chaining.
       */
      public Builder setErrorMessage(
          java.lang.String value) {
        copyOnWrite();
        instance.setErrorMessage(value);
        return this;
      }
      /**
       * <code>string error_message = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearErrorMessage() {
        copyOnWrite();
        instance.clearErrorMessage();
        return this;
      }
      /**
       * <code>string error_message = 4;</code>
       * @param value The bytes for errorMessage to set.
       * @return This builder for chaining.
       */
      public Builder setErrorMessageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setErrorMessageBytes(value);
        return this;
      }

      /**
       * <code>Common.SigningError error = 5;</code>
       * @return The enum numeric value on the wire for error.
       */
      @java.lang.Override
      public int getErrorValue() {
        return instance.getErrorValue();
      }
      /**
       * <code>Common.SigningError error = 5;</code>
       * @param value The enum numeric value on the wire for error to set.
       * @return This builder for chaining.
       */
      public Builder setErrorValue(int value) {
        copyOnWrite();
        instance.setErrorValue(value);
        return this;
      }
      /**
       * <code>Common.SigningError error = 5;</code>
       * @return The error.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Common.SigningError getError() {
        return instance.getError();
      }
      /**
       * <code>Common.SigningError error = 5;</code>
       * @param value The error to set.
       * @return This builder for chaining.
       */
      public Builder setError(wallet.core.jni.proto.Common.SigningError value) {
        copyOnWrite();
        instance.setError(value);
        return this;
      }
      /**
       * <code>Common.SigningError error = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearError() {
        copyOnWrite();
        instance.clearError();
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.Greenfield.SigningOutput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "signature_",
              "serialized_",
              "signatureJson_",
              "errorMessage_",
              "error_",
            };
            java.lang.String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\n\u0002\u0208" +
                "\u0003\u0208\u0004\u0208\u0005\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.Greenfield.SigningOutput> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.Greenfield.SigningOutput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.Greenfield.SigningOutput>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }
    private static final wallet.core.jni.proto.Greenfield.SigningOutput DEFAULT_INSTANCE;
    static {
      SigningOutput defaultInstance = new SigningOutput();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningOutput.class, defaultInstance);
    }

    private static volatile com.google.protobuf.Parser<SigningOutput> PARSER;

    public static wallet.core.jni.proto.Greenfield.SigningOutput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<SigningOutput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
