package wallet.core.jni.proto;

public final class Oasis {
  private Oasis() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public static final class SigningInput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningInput, SigningInput.Builder> implements
      SigningInputOrBuilder {
    private SigningInput() {
      privateKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    private int messageCase_ = 0;
    private java.lang.Object message_;
    public enum MessageCase {
      TRANSFER(2),
      ESCROW(3),
      RECLAIMESCROW(4),
      MESSAGE_NOT_SET(0);
      private final int value;
      private MessageCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static MessageCase valueOf(int value) {
        return forNumber(value);
      }

      public static MessageCase forNumber(int value) {
        switch (value) {
          case 2: return TRANSFER;
          case 3: return ESCROW;
          case 4: return RECLAIMESCROW;
          case 0: return MESSAGE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    @java.lang.Override
    public MessageCase
    getMessageCase() {
      return MessageCase.forNumber(
          messageCase_);
    }

    private void clearMessage() {
      messageCase_ = 0;
      message_ = null;
    }

    public static final int PRIVATE_KEY_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString privateKey_;
    /**
     * <pre>
     * Private key
     * </pre>
     *
     * <code>bytes private_key = 1;</code>
     * @return The privateKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPrivateKey() {
      return privateKey_;
    }
    /**
     * <pre>
     * Private key
     * </pre>
     *
     * <code>bytes private_key = 1;</code>
     * @param value The privateKey to set.
     */
    private void setPrivateKey(com.google.protobuf.ByteString value) {
      value.getClass();
  
      privateKey_ = value;
    }
    /**
     * <pre>
     * Private key
     * </pre>
     *
     * <code>bytes private_key = 1;</code>
     */
    private void clearPrivateKey() {
      
      privateKey_ = getDefaultInstance().getPrivateKey();
    }

    public static final int TRANSFER_FIELD_NUMBER = 2;
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    @java.lang.Override
    public boolean hasTransfer() {
      return messageCase_ == 2;
    }
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    @java.lang.Override
    public TransferMessage getTransfer() {
      if (messageCase_ == 2) {
         return (TransferMessage) message_;
      }
      return TransferMessage.getDefaultInstance();
    }
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    private void setTransfer(TransferMessage value) {
      value.getClass();
  message_ = value;
      messageCase_ = 2;
    }
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    private void mergeTransfer(TransferMessage value) {
      value.getClass();
  if (messageCase_ == 2 &&
          message_ != TransferMessage.getDefaultInstance()) {
        message_ = TransferMessage.newBuilder((TransferMessage) message_)
            .mergeFrom(value).buildPartial();
      } else {
        message_ = value;
      }
      messageCase_ = 2;
    }
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    private void clearTransfer() {
      if (messageCase_ == 2) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int ESCROW_FIELD_NUMBER = 3;
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    @java.lang.Override
    public boolean hasEscrow() {
      return messageCase_ == 3;
    }
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    @java.lang.Override
    public EscrowMessage getEscrow() {
      if (messageCase_ == 3) {
         return (EscrowMessage) message_;
      }
      return EscrowMessage.getDefaultInstance();
    }
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    private void setEscrow(EscrowMessage value) {
      value.getClass();
  message_ = value;
      messageCase_ = 3;
    }
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    private void mergeEscrow(EscrowMessage value) {
      value.getClass();
  if (messageCase_ == 3 &&
          message_ != EscrowMessage.getDefaultInstance()) {
        message_ = EscrowMessage.newBuilder((EscrowMessage) message_)
            .mergeFrom(value).buildPartial();
      } else {
        message_ = value;
      }
      messageCase_ = 3;
    }
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    private void clearEscrow() {
      if (messageCase_ == 3) {
        messageCase_ = 0;
        message_ = null;
      }
    }

    public static final int RECLAIMESCROW_FIELD_NUMBER = 4;
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    @java.lang.Override
    public boolean hasReclaimEscrow() {
      return messageCase_ == 4;
    }
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    @java.lang.Override
    public ReclaimEscrowMessage getReclaimEscrow() {
      if (messageCase_ == 4) {
         return (ReclaimEscrowMessage) message_;
      }
      return ReclaimEscrowMessage.getDefaultInstance();
    }
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    private void setReclaimEscrow(ReclaimEscrowMessage value) {
      value.getClass();
  message_ = value;
      messageCase_ = 4;
    }
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    private void mergeReclaimEscrow(ReclaimEscrowMessage value) {
      value.getClass();
  if (messageCase_ == 4 &&
          message_ != ReclaimEscrowMessage.getDefaultInstance()) {
        message_ = ReclaimEscrowMessage.newBuilder((ReclaimEscrowMessage) message_)
            .mergeFrom(value).buildPartial();
      } else {
        message_ = value;
      }
      messageCase_ = 4;
    }
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    private void clearReclaimEscrow() {
      if (messageCase_ == 4) {
        messageCase_ = 0;
        message_ = null;
      }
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
    public static SigningInput parseFrom(com.google.protobuf.ByteString data)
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
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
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
    public static Builder newBuilder(SigningInput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SigningInput, Builder> implements
        SigningInputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @java.lang.Override
      public MessageCase
          getMessageCase() {
        return instance.getMessageCase();
      }

      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }


      /**
       * <pre>
       * Private key
       * </pre>
       *
       * <code>bytes private_key = 1;</code>
       * @return The privateKey.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getPrivateKey() {
        return instance.getPrivateKey();
      }
      /**
       * <pre>
       * Private key
       * </pre>
       *
       * <code>bytes private_key = 1;</code>
       * @param value The privateKey to set.
       * @return This builder for chaining.
       */
      public Builder setPrivateKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPrivateKey(value);
        return this;
      }
      /**
       * <pre>
       * Private key
       * </pre>
       *
       * <code>bytes private_key = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearPrivateKey() {
        copyOnWrite();
        instance.clearPrivateKey();
        return this;
      }

      /**
       * <code>TransferMessage transfer = 2;</code>
       */
      @java.lang.Override
      public boolean hasTransfer() {
        return instance.hasTransfer();
      }
      /**
       * <code>TransferMessage transfer = 2;</code>
       */
      @java.lang.Override
      public TransferMessage getTransfer() {
        return instance.getTransfer();
      }
      /**
       * <code>TransferMessage transfer = 2;</code>
       */
      public Builder setTransfer(TransferMessage value) {
        copyOnWrite();
        instance.setTransfer(value);
        return this;
      }
        /**
         * <code>TransferMessage transfer = 2;</code>
         */
      public Builder setTransfer(
          TransferMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setTransfer(builderForValue.build());
        return this;
      }
      /**
       * <code>TransferMessage transfer = 2;</code>
       */
      public Builder mergeTransfer(TransferMessage value) {
        copyOnWrite();
        instance.mergeTransfer(value);
        return this;
      }
      /**
       * <code>TransferMessage transfer = 2;</code>
       */
      public Builder clearTransfer() {
        copyOnWrite();
        instance.clearTransfer();
        return this;
      }

      /**
       * <code>EscrowMessage escrow = 3;</code>
       */
      @java.lang.Override
      public boolean hasEscrow() {
        return instance.hasEscrow();
      }
      /**
       * <code>EscrowMessage escrow = 3;</code>
       */
      @java.lang.Override
      public EscrowMessage getEscrow() {
        return instance.getEscrow();
      }
      /**
       * <code>EscrowMessage escrow = 3;</code>
       */
      public Builder setEscrow(EscrowMessage value) {
        copyOnWrite();
        instance.setEscrow(value);
        return this;
      }
        /**
         * <code>EscrowMessage escrow = 3;</code>
         */
      public Builder setEscrow(
          EscrowMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setEscrow(builderForValue.build());
        return this;
      }
      /**
       * <code>EscrowMessage escrow = 3;</code>
       */
      public Builder mergeEscrow(EscrowMessage value) {
        copyOnWrite();
        instance.mergeEscrow(value);
        return this;
      }
      /**
       * <code>EscrowMessage escrow = 3;</code>
       */
      public Builder clearEscrow() {
        copyOnWrite();
        instance.clearEscrow();
        return this;
      }

      /**
       * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
       */
      @java.lang.Override
      public boolean hasReclaimEscrow() {
        return instance.hasReclaimEscrow();
      }
      /**
       * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
       */
      @java.lang.Override
      public ReclaimEscrowMessage getReclaimEscrow() {
        return instance.getReclaimEscrow();
      }
      /**
       * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
       */
      public Builder setReclaimEscrow(ReclaimEscrowMessage value) {
        copyOnWrite();
        instance.setReclaimEscrow(value);
        return this;
      }
        /**
         * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
         */
      public Builder setReclaimEscrow(
          ReclaimEscrowMessage.Builder builderForValue) {
        copyOnWrite();
        instance.setReclaimEscrow(builderForValue.build());
        return this;
      }
      /**
       * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
       */
      public Builder mergeReclaimEscrow(ReclaimEscrowMessage value) {
        copyOnWrite();
        instance.mergeReclaimEscrow(value);
        return this;
      }
      /**
       * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
       */
      public Builder clearReclaimEscrow() {
        copyOnWrite();
        instance.clearReclaimEscrow();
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
          return new SigningInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "message_",
              "messageCase_",
              "privateKey_",
              TransferMessage.class,
              EscrowMessage.class,
              ReclaimEscrowMessage.class,
            };
            java.lang.String info =
                "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\n\u0002<\u0000" +
                "\u0003<\u0000\u0004<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<SigningInput> parser = PARSER;
          if (parser == null) {
            synchronized (SigningInput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<SigningInput>(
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


    private static final SigningInput DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SigningInput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningInput.class, DEFAULT_INSTANCE);
    }
    public static SigningInput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SigningInput> PARSER;

    public static com.google.protobuf.Parser<SigningInput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SigningInputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Private key
     * </pre>
     *
     * <code>bytes private_key = 1;</code>
     * @return The privateKey.
     */
    com.google.protobuf.ByteString getPrivateKey();

    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    boolean hasTransfer();
    /**
     * <code>TransferMessage transfer = 2;</code>
     */
    TransferMessage getTransfer();

    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    boolean hasEscrow();
    /**
     * <code>EscrowMessage escrow = 3;</code>
     */
    EscrowMessage getEscrow();

    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    boolean hasReclaimEscrow();
    /**
     * <code>ReclaimEscrowMessage reclaimEscrow = 4;</code>
     */
    ReclaimEscrowMessage getReclaimEscrow();

    SigningInput.MessageCase getMessageCase();
  }
  public static final class SigningOutput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningOutput, SigningOutput.Builder> implements
      SigningOutputOrBuilder {
    private SigningOutput() {
      encoded_ = com.google.protobuf.ByteString.EMPTY;
      errorMessage_ = "";
    }
    public static final int ENCODED_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString encoded_;
    /**
     * <code>bytes encoded = 1;</code>
     * @return The encoded.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getEncoded() {
      return encoded_;
    }
    /**
     * <code>bytes encoded = 1;</code>
     * @param value The encoded to set.
     */
    private void setEncoded(com.google.protobuf.ByteString value) {
      value.getClass();
  
      encoded_ = value;
    }
    /**
     * <code>bytes encoded = 1;</code>
     */
    private void clearEncoded() {
      
      encoded_ = getDefaultInstance().getEncoded();
    }

    public static final int ERROR_FIELD_NUMBER = 2;
    private int error_;
    /**
     * <code>SigningError error = 2;</code>
     * @return The enum numeric value on the wire for error.
     */
    @java.lang.Override
    public int getErrorValue() {
      return error_;
    }

    /**
     * <code>SigningError error = 2;</code>
     * @param value The enum numeric value on the wire for error to set.
     */

    private void setErrorValue(int value) {
        error_ = value;
    }


    /**
     * <code>SigningError error = 2;</code>
     * @return The error.
     */
    @java.lang.Override
    public Common.SigningError getError() {
      Common.SigningError result = Common.SigningError.forNumber(error_);
      return result == null ? Common.SigningError.UNRECOGNIZED : result;
    }
    /**
     * <code>SigningError error = 2;</code>
     */
    private void setError(Common.SigningError value) {
      error_ = value.getNumber();
        
    }
    /**
     * <code>SigningError error = 2;</code>
     */
    private void clearError() {
      
      error_ = 0;
    }

    public static final int ERROR_MESSAGE_FIELD_NUMBER = 3;
    private java.lang.String errorMessage_;
    /**
     * <code>string error_message = 3;</code>
     * @return The errorMessage.
     */
    @java.lang.Override
    public java.lang.String getErrorMessage() {
      return errorMessage_;
    }
    /**
     * <code>string error_message = 3;</code>
     * @return The bytes for errorMessage.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getErrorMessageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(errorMessage_);
    }
    /**
     * <code>string error_message = 3;</code>
     * @param value The errorMessage to set.
     */
    private void setErrorMessage(
        java.lang.String value) {
      value.getClass();
  
      errorMessage_ = value;
    }
    /**
     * <code>string error_message = 3;</code>
     */
    private void clearErrorMessage() {
      
      errorMessage_ = getDefaultInstance().getErrorMessage();
    }
    /**
     * <code>string error_message = 3;</code>
     * @param value The bytes for errorMessage to set.
     */
    private void setErrorMessageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      errorMessage_ = value.toStringUtf8();
      
    }

    public static SigningOutput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningOutput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(SigningOutput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SigningOutput, Builder> implements
        SigningOutputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bytes encoded = 1;</code>
       * @return The encoded.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getEncoded() {
        return instance.getEncoded();
      }
      /**
       * <code>bytes encoded = 1;</code>
       * @param value The encoded to set.
       * @return This builder for chaining.
       */
      public Builder setEncoded(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEncoded(value);
        return this;
      }
      /**
       * <code>bytes encoded = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearEncoded() {
        copyOnWrite();
        instance.clearEncoded();
        return this;
      }

      /**
       * <code>SigningError error = 2;</code>
       * @return The enum numeric value on the wire for error.
       */
      @java.lang.Override
      public int getErrorValue() {
        return instance.getErrorValue();
      }
      /**
       * <code>SigningError error = 2;</code>
       * @param value The enum numeric value on the wire for error to set.
       * @return This builder for chaining.
       */
      public Builder setErrorValue(int value) {
        copyOnWrite();
        instance.setErrorValue(value);
        return this;
      }
      /**
       * <code>SigningError error = 2;</code>
       * @return The error.
       */
      @java.lang.Override
      public Common.SigningError getError() {
        return instance.getError();
      }
      /**
       * <code>SigningError error = 2;</code>
       * @param value The error to set.
       * @return This builder for chaining.
       */
      public Builder setError(Common.SigningError value) {
        copyOnWrite();
        instance.setError(value);
        return this;
      }
      /**
       * <code>SigningError error = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearError() {
        copyOnWrite();
        instance.clearError();
        return this;
      }

      /**
       * <code>string error_message = 3;</code>
       * @return The errorMessage.
       */
      @java.lang.Override
      public java.lang.String getErrorMessage() {
        return instance.getErrorMessage();
      }
      /**
       * <code>string error_message = 3;</code>
       * @return The bytes for errorMessage.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getErrorMessageBytes() {
        return instance.getErrorMessageBytes();
      }
      /**
       * <code>string error_message = 3;</code>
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
       * <code>string error_message = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearErrorMessage() {
        copyOnWrite();
        instance.clearErrorMessage();
        return this;
      }
      /**
       * <code>string error_message = 3;</code>
       * @param value The bytes for errorMessage to set.
       * @return This builder for chaining.
       */
      public Builder setErrorMessageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setErrorMessageBytes(value);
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
          return new SigningOutput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "encoded_",
              "error_",
              "errorMessage_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\f" +
                "\u0003\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<SigningOutput> parser = PARSER;
          if (parser == null) {
            synchronized (SigningOutput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<SigningOutput>(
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


    private static final SigningOutput DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SigningOutput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningOutput.class, DEFAULT_INSTANCE);
    }
    public static SigningOutput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SigningOutput> PARSER;

    public static com.google.protobuf.Parser<SigningOutput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SigningOutputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>bytes encoded = 1;</code>
     * @return The encoded.
     */
    com.google.protobuf.ByteString getEncoded();

    /**
     * <code>SigningError error = 2;</code>
     * @return The enum numeric value on the wire for error.
     */
    int getErrorValue();
    /**
     * <code>SigningError error = 2;</code>
     * @return The error.
     */
    Common.SigningError getError();

    /**
     * <code>string error_message = 3;</code>
     * @return The errorMessage.
     */
    java.lang.String getErrorMessage();
    /**
     * <code>string error_message = 3;</code>
     * @return The bytes for errorMessage.
     */
    com.google.protobuf.ByteString
        getErrorMessageBytes();
  }

  public static final class TransferMessage extends
      com.google.protobuf.GeneratedMessageLite<
          TransferMessage, TransferMessage.Builder> implements
      TransferMessageOrBuilder {
    private TransferMessage() {
      to_ = "";
      gasAmount_ = "";
      amount_ = "";
      context_ = "";
    }
    public static final int TO_FIELD_NUMBER = 1;
    private java.lang.String to_;
    /**
     * <code>string to = 1;</code>
     * @return The to.
     */
    @java.lang.Override
    public java.lang.String getTo() {
      return to_;
    }
    /**
     * <code>string to = 1;</code>
     * @return The bytes for to.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getToBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(to_);
    }
    /**
     * <code>string to = 1;</code>
     * @param value The to to set.
     */
    private void setTo(
        java.lang.String value) {
      value.getClass();
  
      to_ = value;
    }
    /**
     * <code>string to = 1;</code>
     */
    private void clearTo() {
      
      to_ = getDefaultInstance().getTo();
    }
    /**
     * <code>string to = 1;</code>
     * @param value The bytes for to to set.
     */
    private void setToBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      to_ = value.toStringUtf8();
      
    }

    public static final int GAS_PRICE_FIELD_NUMBER = 2;
    private long gasPrice_;
    /**
     * <code>uint64 gas_price = 2;</code>
     * @return The gasPrice.
     */
    @java.lang.Override
    public long getGasPrice() {
      return gasPrice_;
    }
    /**
     * <code>uint64 gas_price = 2;</code>
     * @param value The gasPrice to set.
     */
    private void setGasPrice(long value) {
      
      gasPrice_ = value;
    }
    /**
     * <code>uint64 gas_price = 2;</code>
     */
    private void clearGasPrice() {

      gasPrice_ = 0L;
    }

    public static final int GAS_AMOUNT_FIELD_NUMBER = 3;
    private java.lang.String gasAmount_;
    /**
     * <code>string gas_amount = 3;</code>
     * @return The gasAmount.
     */
    @java.lang.Override
    public java.lang.String getGasAmount() {
      return gasAmount_;
    }
    /**
     * <code>string gas_amount = 3;</code>
     * @return The bytes for gasAmount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGasAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(gasAmount_);
    }
    /**
     * <code>string gas_amount = 3;</code>
     * @param value The gasAmount to set.
     */
    private void setGasAmount(
        java.lang.String value) {
      value.getClass();
  
      gasAmount_ = value;
    }
    /**
     * <code>string gas_amount = 3;</code>
     */
    private void clearGasAmount() {
      
      gasAmount_ = getDefaultInstance().getGasAmount();
    }
    /**
     * <code>string gas_amount = 3;</code>
     * @param value The bytes for gasAmount to set.
     */
    private void setGasAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      gasAmount_ = value.toStringUtf8();
      
    }

    public static final int AMOUNT_FIELD_NUMBER = 4;
    private java.lang.String amount_;
    /**
     * <code>string amount = 4;</code>
     * @return The amount.
     */
    @java.lang.Override
    public java.lang.String getAmount() {
      return amount_;
    }
    /**
     * <code>string amount = 4;</code>
     * @return The bytes for amount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(amount_);
    }
    /**
     * <code>string amount = 4;</code>
     * @param value The amount to set.
     */
    private void setAmount(
        java.lang.String value) {
      value.getClass();
  
      amount_ = value;
    }
    /**
     * <code>string amount = 4;</code>
     */
    private void clearAmount() {
      
      amount_ = getDefaultInstance().getAmount();
    }
    /**
     * <code>string amount = 4;</code>
     * @param value The bytes for amount to set.
     */
    private void setAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      amount_ = value.toStringUtf8();
      
    }

    public static final int NONCE_FIELD_NUMBER = 5;
    private long nonce_;
    /**
     * <code>uint64 nonce = 5;</code>
     * @return The nonce.
     */
    @java.lang.Override
    public long getNonce() {
      return nonce_;
    }
    /**
     * <code>uint64 nonce = 5;</code>
     * @param value The nonce to set.
     */
    private void setNonce(long value) {
      
      nonce_ = value;
    }
    /**
     * <code>uint64 nonce = 5;</code>
     */
    private void clearNonce() {

      nonce_ = 0L;
    }

    public static final int CONTEXT_FIELD_NUMBER = 6;
    private java.lang.String context_;
    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    @java.lang.Override
    public java.lang.String getContext() {
      return context_;
    }
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContextBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(context_);
    }
    /**
     * <code>string context = 6;</code>
     * @param value The context to set.
     */
    private void setContext(
        java.lang.String value) {
      value.getClass();
  
      context_ = value;
    }
    /**
     * <code>string context = 6;</code>
     */
    private void clearContext() {
      
      context_ = getDefaultInstance().getContext();
    }
    /**
     * <code>string context = 6;</code>
     * @param value The bytes for context to set.
     */
    private void setContextBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      context_ = value.toStringUtf8();
      
    }

    public static TransferMessage parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TransferMessage parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TransferMessage parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TransferMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TransferMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TransferMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TransferMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TransferMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TransferMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TransferMessage prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          TransferMessage, Builder> implements
        TransferMessageOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string to = 1;</code>
       * @return The to.
       */
      @java.lang.Override
      public java.lang.String getTo() {
        return instance.getTo();
      }
      /**
       * <code>string to = 1;</code>
       * @return The bytes for to.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getToBytes() {
        return instance.getToBytes();
      }
      /**
       * <code>string to = 1;</code>
       * @param value The to to set.
       * @return This builder for chaining.
       */
      public Builder setTo(
          java.lang.String value) {
        copyOnWrite();
        instance.setTo(value);
        return this;
      }
      /**
       * <code>string to = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTo() {
        copyOnWrite();
        instance.clearTo();
        return this;
      }
      /**
       * <code>string to = 1;</code>
       * @param value The bytes for to to set.
       * @return This builder for chaining.
       */
      public Builder setToBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setToBytes(value);
        return this;
      }

      /**
       * <code>uint64 gas_price = 2;</code>
       * @return The gasPrice.
       */
      @java.lang.Override
      public long getGasPrice() {
        return instance.getGasPrice();
      }
      /**
       * <code>uint64 gas_price = 2;</code>
       * @param value The gasPrice to set.
       * @return This builder for chaining.
       */
      public Builder setGasPrice(long value) {
        copyOnWrite();
        instance.setGasPrice(value);
        return this;
      }
      /**
       * <code>uint64 gas_price = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasPrice() {
        copyOnWrite();
        instance.clearGasPrice();
        return this;
      }

      /**
       * <code>string gas_amount = 3;</code>
       * @return The gasAmount.
       */
      @java.lang.Override
      public java.lang.String getGasAmount() {
        return instance.getGasAmount();
      }
      /**
       * <code>string gas_amount = 3;</code>
       * @return The bytes for gasAmount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGasAmountBytes() {
        return instance.getGasAmountBytes();
      }
      /**
       * <code>string gas_amount = 3;</code>
       * @param value The gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setGasAmount(value);
        return this;
      }
      /**
       * <code>string gas_amount = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasAmount() {
        copyOnWrite();
        instance.clearGasAmount();
        return this;
      }
      /**
       * <code>string gas_amount = 3;</code>
       * @param value The bytes for gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGasAmountBytes(value);
        return this;
      }

      /**
       * <code>string amount = 4;</code>
       * @return The amount.
       */
      @java.lang.Override
      public java.lang.String getAmount() {
        return instance.getAmount();
      }
      /**
       * <code>string amount = 4;</code>
       * @return The bytes for amount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAmountBytes() {
        return instance.getAmountBytes();
      }
      /**
       * <code>string amount = 4;</code>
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
       * <code>string amount = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 4;</code>
       * @param value The bytes for amount to set.
       * @return This builder for chaining.
       */
      public Builder setAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAmountBytes(value);
        return this;
      }

      /**
       * <code>uint64 nonce = 5;</code>
       * @return The nonce.
       */
      @java.lang.Override
      public long getNonce() {
        return instance.getNonce();
      }
      /**
       * <code>uint64 nonce = 5;</code>
       * @param value The nonce to set.
       * @return This builder for chaining.
       */
      public Builder setNonce(long value) {
        copyOnWrite();
        instance.setNonce(value);
        return this;
      }
      /**
       * <code>uint64 nonce = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearNonce() {
        copyOnWrite();
        instance.clearNonce();
        return this;
      }

      /**
       * <code>string context = 6;</code>
       * @return The context.
       */
      @java.lang.Override
      public java.lang.String getContext() {
        return instance.getContext();
      }
      /**
       * <code>string context = 6;</code>
       * @return The bytes for context.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getContextBytes() {
        return instance.getContextBytes();
      }
      /**
       * <code>string context = 6;</code>
       * @param value The context to set.
       * @return This builder for chaining.
       */
      public Builder setContext(
          java.lang.String value) {
        copyOnWrite();
        instance.setContext(value);
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearContext() {
        copyOnWrite();
        instance.clearContext();
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @param value The bytes for context to set.
       * @return This builder for chaining.
       */
      public Builder setContextBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContextBytes(value);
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
          return new TransferMessage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "to_",
              "gasPrice_",
              "gasAmount_",
              "amount_",
              "nonce_",
              "context_",
            };
            java.lang.String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0003\u0003\u0208\u0004\u0208\u0005\u0003\u0006\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<TransferMessage> parser = PARSER;
          if (parser == null) {
            synchronized (TransferMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TransferMessage>(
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


    private static final TransferMessage DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new TransferMessage();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        TransferMessage.class, DEFAULT_INSTANCE);
    }
    public static TransferMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TransferMessage> PARSER;

    public static com.google.protobuf.Parser<TransferMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TransferMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string to = 1;</code>
     * @return The to.
     */
    java.lang.String getTo();
    /**
     * <code>string to = 1;</code>
     * @return The bytes for to.
     */
    com.google.protobuf.ByteString
        getToBytes();

    /**
     * <code>uint64 gas_price = 2;</code>
     * @return The gasPrice.
     */
    long getGasPrice();

    /**
     * <code>string gas_amount = 3;</code>
     * @return The gasAmount.
     */
    java.lang.String getGasAmount();
    /**
     * <code>string gas_amount = 3;</code>
     * @return The bytes for gasAmount.
     */
    com.google.protobuf.ByteString
        getGasAmountBytes();

    /**
     * <code>string amount = 4;</code>
     * @return The amount.
     */
    java.lang.String getAmount();
    /**
     * <code>string amount = 4;</code>
     * @return The bytes for amount.
     */
    com.google.protobuf.ByteString
        getAmountBytes();

    /**
     * <code>uint64 nonce = 5;</code>
     * @return The nonce.
     */
    long getNonce();

    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    java.lang.String getContext();
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    com.google.protobuf.ByteString
        getContextBytes();
  }

  public static final class EscrowMessage extends
      com.google.protobuf.GeneratedMessageLite<
          EscrowMessage, EscrowMessage.Builder> implements
      EscrowMessageOrBuilder {
    private EscrowMessage() {
      gasAmount_ = "";
      account_ = "";
      amount_ = "";
      context_ = "";
    }
    public static final int GAS_PRICE_FIELD_NUMBER = 1;
    private long gasPrice_;
    /**
     * <code>uint64 gas_price = 1;</code>
     * @return The gasPrice.
     */
    @java.lang.Override
    public long getGasPrice() {
      return gasPrice_;
    }
    /**
     * <code>uint64 gas_price = 1;</code>
     * @param value The gasPrice to set.
     */
    private void setGasPrice(long value) {
      
      gasPrice_ = value;
    }
    /**
     * <code>uint64 gas_price = 1;</code>
     */
    private void clearGasPrice() {

      gasPrice_ = 0L;
    }

    public static final int GAS_AMOUNT_FIELD_NUMBER = 2;
    private java.lang.String gasAmount_;
    /**
     * <code>string gas_amount = 2;</code>
     * @return The gasAmount.
     */
    @java.lang.Override
    public java.lang.String getGasAmount() {
      return gasAmount_;
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @return The bytes for gasAmount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGasAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(gasAmount_);
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @param value The gasAmount to set.
     */
    private void setGasAmount(
        java.lang.String value) {
      value.getClass();
  
      gasAmount_ = value;
    }
    /**
     * <code>string gas_amount = 2;</code>
     */
    private void clearGasAmount() {
      
      gasAmount_ = getDefaultInstance().getGasAmount();
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @param value The bytes for gasAmount to set.
     */
    private void setGasAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      gasAmount_ = value.toStringUtf8();
      
    }

    public static final int NONCE_FIELD_NUMBER = 3;
    private long nonce_;
    /**
     * <code>uint64 nonce = 3;</code>
     * @return The nonce.
     */
    @java.lang.Override
    public long getNonce() {
      return nonce_;
    }
    /**
     * <code>uint64 nonce = 3;</code>
     * @param value The nonce to set.
     */
    private void setNonce(long value) {
      
      nonce_ = value;
    }
    /**
     * <code>uint64 nonce = 3;</code>
     */
    private void clearNonce() {

      nonce_ = 0L;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 4;
    private java.lang.String account_;
    /**
     * <code>string account = 4;</code>
     * @return The account.
     */
    @java.lang.Override
    public java.lang.String getAccount() {
      return account_;
    }
    /**
     * <code>string account = 4;</code>
     * @return The bytes for account.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(account_);
    }
    /**
     * <code>string account = 4;</code>
     * @param value The account to set.
     */
    private void setAccount(
        java.lang.String value) {
      value.getClass();
  
      account_ = value;
    }
    /**
     * <code>string account = 4;</code>
     */
    private void clearAccount() {
      
      account_ = getDefaultInstance().getAccount();
    }
    /**
     * <code>string account = 4;</code>
     * @param value The bytes for account to set.
     */
    private void setAccountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      account_ = value.toStringUtf8();
      
    }

    public static final int AMOUNT_FIELD_NUMBER = 5;
    private java.lang.String amount_;
    /**
     * <code>string amount = 5;</code>
     * @return The amount.
     */
    @java.lang.Override
    public java.lang.String getAmount() {
      return amount_;
    }
    /**
     * <code>string amount = 5;</code>
     * @return The bytes for amount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(amount_);
    }
    /**
     * <code>string amount = 5;</code>
     * @param value The amount to set.
     */
    private void setAmount(
        java.lang.String value) {
      value.getClass();
  
      amount_ = value;
    }
    /**
     * <code>string amount = 5;</code>
     */
    private void clearAmount() {
      
      amount_ = getDefaultInstance().getAmount();
    }
    /**
     * <code>string amount = 5;</code>
     * @param value The bytes for amount to set.
     */
    private void setAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      amount_ = value.toStringUtf8();
      
    }

    public static final int CONTEXT_FIELD_NUMBER = 6;
    private java.lang.String context_;
    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    @java.lang.Override
    public java.lang.String getContext() {
      return context_;
    }
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContextBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(context_);
    }
    /**
     * <code>string context = 6;</code>
     * @param value The context to set.
     */
    private void setContext(
        java.lang.String value) {
      value.getClass();
  
      context_ = value;
    }
    /**
     * <code>string context = 6;</code>
     */
    private void clearContext() {
      
      context_ = getDefaultInstance().getContext();
    }
    /**
     * <code>string context = 6;</code>
     * @param value The bytes for context to set.
     */
    private void setContextBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      context_ = value.toStringUtf8();
      
    }

    public static EscrowMessage parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EscrowMessage parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EscrowMessage parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EscrowMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EscrowMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EscrowMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EscrowMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static EscrowMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static EscrowMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static EscrowMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static EscrowMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static EscrowMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(EscrowMessage prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          EscrowMessage, Builder> implements
        EscrowMessageOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>uint64 gas_price = 1;</code>
       * @return The gasPrice.
       */
      @java.lang.Override
      public long getGasPrice() {
        return instance.getGasPrice();
      }
      /**
       * <code>uint64 gas_price = 1;</code>
       * @param value The gasPrice to set.
       * @return This builder for chaining.
       */
      public Builder setGasPrice(long value) {
        copyOnWrite();
        instance.setGasPrice(value);
        return this;
      }
      /**
       * <code>uint64 gas_price = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasPrice() {
        copyOnWrite();
        instance.clearGasPrice();
        return this;
      }

      /**
       * <code>string gas_amount = 2;</code>
       * @return The gasAmount.
       */
      @java.lang.Override
      public java.lang.String getGasAmount() {
        return instance.getGasAmount();
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @return The bytes for gasAmount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGasAmountBytes() {
        return instance.getGasAmountBytes();
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @param value The gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setGasAmount(value);
        return this;
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasAmount() {
        copyOnWrite();
        instance.clearGasAmount();
        return this;
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @param value The bytes for gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGasAmountBytes(value);
        return this;
      }

      /**
       * <code>uint64 nonce = 3;</code>
       * @return The nonce.
       */
      @java.lang.Override
      public long getNonce() {
        return instance.getNonce();
      }
      /**
       * <code>uint64 nonce = 3;</code>
       * @param value The nonce to set.
       * @return This builder for chaining.
       */
      public Builder setNonce(long value) {
        copyOnWrite();
        instance.setNonce(value);
        return this;
      }
      /**
       * <code>uint64 nonce = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearNonce() {
        copyOnWrite();
        instance.clearNonce();
        return this;
      }

      /**
       * <code>string account = 4;</code>
       * @return The account.
       */
      @java.lang.Override
      public java.lang.String getAccount() {
        return instance.getAccount();
      }
      /**
       * <code>string account = 4;</code>
       * @return The bytes for account.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccountBytes() {
        return instance.getAccountBytes();
      }
      /**
       * <code>string account = 4;</code>
       * @param value The account to set.
       * @return This builder for chaining.
       */
      public Builder setAccount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAccount(value);
        return this;
      }
      /**
       * <code>string account = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAccount() {
        copyOnWrite();
        instance.clearAccount();
        return this;
      }
      /**
       * <code>string account = 4;</code>
       * @param value The bytes for account to set.
       * @return This builder for chaining.
       */
      public Builder setAccountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccountBytes(value);
        return this;
      }

      /**
       * <code>string amount = 5;</code>
       * @return The amount.
       */
      @java.lang.Override
      public java.lang.String getAmount() {
        return instance.getAmount();
      }
      /**
       * <code>string amount = 5;</code>
       * @return The bytes for amount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAmountBytes() {
        return instance.getAmountBytes();
      }
      /**
       * <code>string amount = 5;</code>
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
       * <code>string amount = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 5;</code>
       * @param value The bytes for amount to set.
       * @return This builder for chaining.
       */
      public Builder setAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAmountBytes(value);
        return this;
      }

      /**
       * <code>string context = 6;</code>
       * @return The context.
       */
      @java.lang.Override
      public java.lang.String getContext() {
        return instance.getContext();
      }
      /**
       * <code>string context = 6;</code>
       * @return The bytes for context.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getContextBytes() {
        return instance.getContextBytes();
      }
      /**
       * <code>string context = 6;</code>
       * @param value The context to set.
       * @return This builder for chaining.
       */
      public Builder setContext(
          java.lang.String value) {
        copyOnWrite();
        instance.setContext(value);
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearContext() {
        copyOnWrite();
        instance.clearContext();
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @param value The bytes for context to set.
       * @return This builder for chaining.
       */
      public Builder setContextBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContextBytes(value);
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
          return new EscrowMessage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "gasPrice_",
              "gasAmount_",
              "nonce_",
              "account_",
              "amount_",
              "context_",
            };
            java.lang.String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0003\u0002" +
                "\u0208\u0003\u0003\u0004\u0208\u0005\u0208\u0006\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<EscrowMessage> parser = PARSER;
          if (parser == null) {
            synchronized (EscrowMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<EscrowMessage>(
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


    private static final EscrowMessage DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new EscrowMessage();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        EscrowMessage.class, DEFAULT_INSTANCE);
    }
    public static EscrowMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<EscrowMessage> PARSER;

    public static com.google.protobuf.Parser<EscrowMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface EscrowMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>uint64 gas_price = 1;</code>
     * @return The gasPrice.
     */
    long getGasPrice();

    /**
     * <code>string gas_amount = 2;</code>
     * @return The gasAmount.
     */
    java.lang.String getGasAmount();
    /**
     * <code>string gas_amount = 2;</code>
     * @return The bytes for gasAmount.
     */
    com.google.protobuf.ByteString
        getGasAmountBytes();

    /**
     * <code>uint64 nonce = 3;</code>
     * @return The nonce.
     */
    long getNonce();

    /**
     * <code>string account = 4;</code>
     * @return The account.
     */
    java.lang.String getAccount();
    /**
     * <code>string account = 4;</code>
     * @return The bytes for account.
     */
    com.google.protobuf.ByteString
        getAccountBytes();

    /**
     * <code>string amount = 5;</code>
     * @return The amount.
     */
    java.lang.String getAmount();
    /**
     * <code>string amount = 5;</code>
     * @return The bytes for amount.
     */
    com.google.protobuf.ByteString
        getAmountBytes();

    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    java.lang.String getContext();
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    com.google.protobuf.ByteString
        getContextBytes();
  }

  public static final class ReclaimEscrowMessage extends
      com.google.protobuf.GeneratedMessageLite<
          ReclaimEscrowMessage, ReclaimEscrowMessage.Builder> implements
      ReclaimEscrowMessageOrBuilder {
    private ReclaimEscrowMessage() {
      gasAmount_ = "";
      account_ = "";
      shares_ = "";
      context_ = "";
    }
    public static final int GAS_PRICE_FIELD_NUMBER = 1;
    private long gasPrice_;
    /**
     * <code>uint64 gas_price = 1;</code>
     * @return The gasPrice.
     */
    @java.lang.Override
    public long getGasPrice() {
      return gasPrice_;
    }
    /**
     * <code>uint64 gas_price = 1;</code>
     * @param value The gasPrice to set.
     */
    private void setGasPrice(long value) {
      
      gasPrice_ = value;
    }
    /**
     * <code>uint64 gas_price = 1;</code>
     */
    private void clearGasPrice() {

      gasPrice_ = 0L;
    }

    public static final int GAS_AMOUNT_FIELD_NUMBER = 2;
    private java.lang.String gasAmount_;
    /**
     * <code>string gas_amount = 2;</code>
     * @return The gasAmount.
     */
    @java.lang.Override
    public java.lang.String getGasAmount() {
      return gasAmount_;
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @return The bytes for gasAmount.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getGasAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(gasAmount_);
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @param value The gasAmount to set.
     */
    private void setGasAmount(
        java.lang.String value) {
      value.getClass();
  
      gasAmount_ = value;
    }
    /**
     * <code>string gas_amount = 2;</code>
     */
    private void clearGasAmount() {
      
      gasAmount_ = getDefaultInstance().getGasAmount();
    }
    /**
     * <code>string gas_amount = 2;</code>
     * @param value The bytes for gasAmount to set.
     */
    private void setGasAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      gasAmount_ = value.toStringUtf8();
      
    }

    public static final int NONCE_FIELD_NUMBER = 3;
    private long nonce_;
    /**
     * <code>uint64 nonce = 3;</code>
     * @return The nonce.
     */
    @java.lang.Override
    public long getNonce() {
      return nonce_;
    }
    /**
     * <code>uint64 nonce = 3;</code>
     * @param value The nonce to set.
     */
    private void setNonce(long value) {
      
      nonce_ = value;
    }
    /**
     * <code>uint64 nonce = 3;</code>
     */
    private void clearNonce() {

      nonce_ = 0L;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 4;
    private java.lang.String account_;
    /**
     * <code>string account = 4;</code>
     * @return The account.
     */
    @java.lang.Override
    public java.lang.String getAccount() {
      return account_;
    }
    /**
     * <code>string account = 4;</code>
     * @return The bytes for account.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(account_);
    }
    /**
     * <code>string account = 4;</code>
     * @param value The account to set.
     */
    private void setAccount(
        java.lang.String value) {
      value.getClass();
  
      account_ = value;
    }
    /**
     * <code>string account = 4;</code>
     */
    private void clearAccount() {
      
      account_ = getDefaultInstance().getAccount();
    }
    /**
     * <code>string account = 4;</code>
     * @param value The bytes for account to set.
     */
    private void setAccountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      account_ = value.toStringUtf8();
      
    }

    public static final int SHARES_FIELD_NUMBER = 5;
    private java.lang.String shares_;
    /**
     * <code>string shares = 5;</code>
     * @return The shares.
     */
    @java.lang.Override
    public java.lang.String getShares() {
      return shares_;
    }
    /**
     * <code>string shares = 5;</code>
     * @return The bytes for shares.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSharesBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(shares_);
    }
    /**
     * <code>string shares = 5;</code>
     * @param value The shares to set.
     */
    private void setShares(
        java.lang.String value) {
      value.getClass();
  
      shares_ = value;
    }
    /**
     * <code>string shares = 5;</code>
     */
    private void clearShares() {
      
      shares_ = getDefaultInstance().getShares();
    }
    /**
     * <code>string shares = 5;</code>
     * @param value The bytes for shares to set.
     */
    private void setSharesBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      shares_ = value.toStringUtf8();
      
    }

    public static final int CONTEXT_FIELD_NUMBER = 6;
    private java.lang.String context_;
    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    @java.lang.Override
    public java.lang.String getContext() {
      return context_;
    }
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContextBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(context_);
    }
    /**
     * <code>string context = 6;</code>
     * @param value The context to set.
     */
    private void setContext(
        java.lang.String value) {
      value.getClass();
  
      context_ = value;
    }
    /**
     * <code>string context = 6;</code>
     */
    private void clearContext() {
      
      context_ = getDefaultInstance().getContext();
    }
    /**
     * <code>string context = 6;</code>
     * @param value The bytes for context to set.
     */
    private void setContextBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      context_ = value.toStringUtf8();
      
    }

    public static ReclaimEscrowMessage parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReclaimEscrowMessage parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReclaimEscrowMessage parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReclaimEscrowMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReclaimEscrowMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReclaimEscrowMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReclaimEscrowMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ReclaimEscrowMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReclaimEscrowMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ReclaimEscrowMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReclaimEscrowMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ReclaimEscrowMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ReclaimEscrowMessage prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ReclaimEscrowMessage, Builder> implements
        ReclaimEscrowMessageOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>uint64 gas_price = 1;</code>
       * @return The gasPrice.
       */
      @java.lang.Override
      public long getGasPrice() {
        return instance.getGasPrice();
      }
      /**
       * <code>uint64 gas_price = 1;</code>
       * @param value The gasPrice to set.
       * @return This builder for chaining.
       */
      public Builder setGasPrice(long value) {
        copyOnWrite();
        instance.setGasPrice(value);
        return this;
      }
      /**
       * <code>uint64 gas_price = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasPrice() {
        copyOnWrite();
        instance.clearGasPrice();
        return this;
      }

      /**
       * <code>string gas_amount = 2;</code>
       * @return The gasAmount.
       */
      @java.lang.Override
      public java.lang.String getGasAmount() {
        return instance.getGasAmount();
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @return The bytes for gasAmount.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getGasAmountBytes() {
        return instance.getGasAmountBytes();
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @param value The gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setGasAmount(value);
        return this;
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearGasAmount() {
        copyOnWrite();
        instance.clearGasAmount();
        return this;
      }
      /**
       * <code>string gas_amount = 2;</code>
       * @param value The bytes for gasAmount to set.
       * @return This builder for chaining.
       */
      public Builder setGasAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGasAmountBytes(value);
        return this;
      }

      /**
       * <code>uint64 nonce = 3;</code>
       * @return The nonce.
       */
      @java.lang.Override
      public long getNonce() {
        return instance.getNonce();
      }
      /**
       * <code>uint64 nonce = 3;</code>
       * @param value The nonce to set.
       * @return This builder for chaining.
       */
      public Builder setNonce(long value) {
        copyOnWrite();
        instance.setNonce(value);
        return this;
      }
      /**
       * <code>uint64 nonce = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearNonce() {
        copyOnWrite();
        instance.clearNonce();
        return this;
      }

      /**
       * <code>string account = 4;</code>
       * @return The account.
       */
      @java.lang.Override
      public java.lang.String getAccount() {
        return instance.getAccount();
      }
      /**
       * <code>string account = 4;</code>
       * @return The bytes for account.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccountBytes() {
        return instance.getAccountBytes();
      }
      /**
       * <code>string account = 4;</code>
       * @param value The account to set.
       * @return This builder for chaining.
       */
      public Builder setAccount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAccount(value);
        return this;
      }
      /**
       * <code>string account = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAccount() {
        copyOnWrite();
        instance.clearAccount();
        return this;
      }
      /**
       * <code>string account = 4;</code>
       * @param value The bytes for account to set.
       * @return This builder for chaining.
       */
      public Builder setAccountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccountBytes(value);
        return this;
      }

      /**
       * <code>string shares = 5;</code>
       * @return The shares.
       */
      @java.lang.Override
      public java.lang.String getShares() {
        return instance.getShares();
      }
      /**
       * <code>string shares = 5;</code>
       * @return The bytes for shares.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSharesBytes() {
        return instance.getSharesBytes();
      }
      /**
       * <code>string shares = 5;</code>
       * @param value The shares to set.
       * @return This builder for chaining.
       */
      public Builder setShares(
          java.lang.String value) {
        copyOnWrite();
        instance.setShares(value);
        return this;
      }
      /**
       * <code>string shares = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearShares() {
        copyOnWrite();
        instance.clearShares();
        return this;
      }
      /**
       * <code>string shares = 5;</code>
       * @param value The bytes for shares to set.
       * @return This builder for chaining.
       */
      public Builder setSharesBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSharesBytes(value);
        return this;
      }

      /**
       * <code>string context = 6;</code>
       * @return The context.
       */
      @java.lang.Override
      public java.lang.String getContext() {
        return instance.getContext();
      }
      /**
       * <code>string context = 6;</code>
       * @return The bytes for context.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getContextBytes() {
        return instance.getContextBytes();
      }
      /**
       * <code>string context = 6;</code>
       * @param value The context to set.
       * @return This builder for chaining.
       */
      public Builder setContext(
          java.lang.String value) {
        copyOnWrite();
        instance.setContext(value);
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearContext() {
        copyOnWrite();
        instance.clearContext();
        return this;
      }
      /**
       * <code>string context = 6;</code>
       * @param value The bytes for context to set.
       * @return This builder for chaining.
       */
      public Builder setContextBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContextBytes(value);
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
          return new ReclaimEscrowMessage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "gasPrice_",
              "gasAmount_",
              "nonce_",
              "account_",
              "shares_",
              "context_",
            };
            java.lang.String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0003\u0002" +
                "\u0208\u0003\u0003\u0004\u0208\u0005\u0208\u0006\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ReclaimEscrowMessage> parser = PARSER;
          if (parser == null) {
            synchronized (ReclaimEscrowMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ReclaimEscrowMessage>(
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


    private static final ReclaimEscrowMessage DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ReclaimEscrowMessage();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ReclaimEscrowMessage.class, DEFAULT_INSTANCE);
    }
    public static ReclaimEscrowMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ReclaimEscrowMessage> PARSER;

    public static com.google.protobuf.Parser<ReclaimEscrowMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ReclaimEscrowMessageOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>uint64 gas_price = 1;</code>
     * @return The gasPrice.
     */
    long getGasPrice();

    /**
     * <code>string gas_amount = 2;</code>
     * @return The gasAmount.
     */
    java.lang.String getGasAmount();
    /**
     * <code>string gas_amount = 2;</code>
     * @return The bytes for gasAmount.
     */
    com.google.protobuf.ByteString
        getGasAmountBytes();

    /**
     * <code>uint64 nonce = 3;</code>
     * @return The nonce.
     */
    long getNonce();

    /**
     * <code>string account = 4;</code>
     * @return The account.
     */
    java.lang.String getAccount();
    /**
     * <code>string account = 4;</code>
     * @return The bytes for account.
     */
    com.google.protobuf.ByteString
        getAccountBytes();

    /**
     * <code>string shares = 5;</code>
     * @return The shares.
     */
    java.lang.String getShares();
    /**
     * <code>string shares = 5;</code>
     * @return The bytes for shares.
     */
    com.google.protobuf.ByteString
        getSharesBytes();

    /**
     * <code>string context = 6;</code>
     * @return The context.
     */
    java.lang.String getContext();
    /**
     * <code>string context = 6;</code>
     * @return The bytes for context.
     */
    com.google.protobuf.ByteString
        getContextBytes();
  }
}
