package wallet.core.jni.proto;

public final class Ergo {
  private Ergo() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Protobuf type {@code SpendingProof}
   */
  public static final class SpendingProof extends
      com.google.protobuf.GeneratedMessageLite<
          SpendingProof, SpendingProof.Builder> implements
      SpendingProofOrBuilder {
    private SpendingProof() {
      proofBytes_ = "";
    }
    /**
     * <code>string proofBytes = 1;</code>
     */
    public static final int PROOFBYTES_FIELD_NUMBER = 1;
    private java.lang.String proofBytes_;

    @java.lang.Override
    public java.lang.String getProofBytes() {
      return proofBytes_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProofBytesBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(proofBytes_);
    }
    /**
     * <code>string proofBytes = 1;</code>
     * @param value The proofBytes to set.
     */
    private void setProofBytes(
        java.lang.String value) {
      value.getClass();
  
      proofBytes_ = value;
    }
    /**
     * <code>string proofBytes = 1;</code>
     */
    private void clearProofBytes() {
      
      proofBytes_ = getDefaultInstance().getProofBytes();
    }
    /**
     * <code>string proofBytes = 1;</code>
     * @param value The bytes for proofBytes to set.
     */
    private void setProofBytesBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      proofBytes_ = value.toStringUtf8();
    }

    public static SpendingProof parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SpendingProof parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SpendingProof parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SpendingProof parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SpendingProof parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SpendingProof parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SpendingProof parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SpendingProof parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SpendingProof parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SpendingProof parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SpendingProof parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SpendingProof parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(SpendingProof prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code SpendingProof}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SpendingProof, Builder> implements
        SpendingProofOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string proofBytes = 1;</code>
       * @return The proofBytes.
       */
      @java.lang.Override
      public java.lang.String getProofBytes() {
        return instance.getProofBytes();
      }
      /**
       * <code>string proofBytes = 1;</code>
       * @return The bytes for proofBytes.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getProofBytesBytes() {
        return instance.getProofBytesBytes();
      }
      /**
       * <code>string proofBytes = 1;</code>
       * @param value The proofBytes to set.
       * @return This builder for chaining.
       */
      public Builder setProofBytes(
          java.lang.String value) {
        copyOnWrite();
        instance.setProofBytes(value);
        return this;
      }
      /**
       * <code>string proofBytes = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearProofBytes() {
        copyOnWrite();
        instance.clearProofBytes();
        return this;
      }
      /**
       * <code>string proofBytes = 1;</code>
       * @param value The bytes for proofBytes to set.
       * @return This builder for chaining.
       */
      public Builder setProofBytesBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setProofBytesBytes(value);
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
          return new SpendingProof();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "proofBytes_",
            };
            java.lang.String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<SpendingProof> parser = PARSER;
          if (parser == null) {
            synchronized (SpendingProof.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<SpendingProof>(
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


    private static final SpendingProof DEFAULT_INSTANCE;
    static {
      SpendingProof defaultInstance = new SpendingProof();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SpendingProof.class, defaultInstance);
    }

    public static SpendingProof getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SpendingProof> PARSER;

    public static com.google.protobuf.Parser<SpendingProof> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SpendingProofOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string proofBytes = 1;</code>
     * @return The proofBytes.
     */
    java.lang.String getProofBytes();
    /**
     * <code>string proofBytes = 1;</code>
     * @return The bytes for proofBytes.
     */
    com.google.protobuf.ByteString
        getProofBytesBytes();
  }

  /**
   * Protobuf type {@code Input}
   */
  public static final class Input extends
      com.google.protobuf.GeneratedMessageLite<
          Input, Input.Builder> implements
      InputOrBuilder {
    private Input() {
      boxId_ = "";
    }
    /**
     * <code>string boxId = 1;</code>
     */
    public static final int BOXID_FIELD_NUMBER = 1;
    private java.lang.String boxId_;

    @java.lang.Override
    public java.lang.String getBoxId() {
      return boxId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBoxIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(boxId_);
    }
    /**
     * <code>string boxId = 1;</code>
     * @param value The boxId to set.
     */
    private void setBoxId(
        java.lang.String value) {
      value.getClass();
  
      boxId_ = value;
    }
    /**
     * <code>string boxId = 1;</code>
     */
    private void clearBoxId() {
      
      boxId_ = getDefaultInstance().getBoxId();
    }
    /**
     * <code>string boxId = 1;</code>
     * @param value The bytes for boxId to set.
     */
    private void setBoxIdBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      boxId_ = value.toStringUtf8();
    }

    public static final int SPENDINGPROOF_FIELD_NUMBER = 2;
    private SpendingProof spendingProof_;
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    @java.lang.Override
    public boolean hasSpendingProof() {
      return spendingProof_ != null;
    }
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    @java.lang.Override
    public SpendingProof getSpendingProof() {
      return spendingProof_ == null ? SpendingProof.getDefaultInstance() : spendingProof_;
    }
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    private void setSpendingProof(SpendingProof value) {
      value.getClass();
  spendingProof_ = value;
      
      }
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    private void mergeSpendingProof(SpendingProof value) {
      value.getClass();
  if (spendingProof_ != null &&
          spendingProof_ != SpendingProof.getDefaultInstance()) {
        spendingProof_ =
          SpendingProof.newBuilder(spendingProof_).mergeFrom(value).buildPartial();
      } else {
        spendingProof_ = value;
      }
      
    }
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    private void clearSpendingProof() {  spendingProof_ = null;
      
    }

    public static Input parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Input parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Input parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Input parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Input parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Input parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Input parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Input parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Input parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Input parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Input parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Input parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Input prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Input}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Input, Builder> implements
        InputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string boxId = 1;</code>
       * @return The boxId.
       */
      @java.lang.Override
      public java.lang.String getBoxId() {
        return instance.getBoxId();
      }
      /**
       * <code>string boxId = 1;</code>
       * @return The bytes for boxId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBoxIdBytes() {
        return instance.getBoxIdBytes();
      }
      /**
       * <code>string boxId = 1;</code>
       * @param value The boxId to set.
       * @return This builder for chaining.
       */
      public Builder setBoxId(
          java.lang.String value) {
        copyOnWrite();
        instance.setBoxId(value);
        return this;
      }
      /**
       * <code>string boxId = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearBoxId() {
        copyOnWrite();
        instance.clearBoxId();
        return this;
      }
      /**
       * <code>string boxId = 1;</code>
       * @param value The bytes for boxId to set.
       * @return This builder for chaining.
       */
      public Builder setBoxIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBoxIdBytes(value);
        return this;
      }

      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      @java.lang.Override
      public boolean hasSpendingProof() {
        return instance.hasSpendingProof();
      }
      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      @java.lang.Override
      public SpendingProof getSpendingProof() {
        return instance.getSpendingProof();
      }
      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      public Builder setSpendingProof(SpendingProof value) {
        copyOnWrite();
        instance.setSpendingProof(value);
        return this;
        }
      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      public Builder setSpendingProof(
          SpendingProof.Builder builderForValue) {
        copyOnWrite();
        instance.setSpendingProof(builderForValue.build());
        return this;
      }
      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      public Builder mergeSpendingProof(SpendingProof value) {
        copyOnWrite();
        instance.mergeSpendingProof(value);
        return this;
      }
      /**
       * <code>SpendingProof spendingProof = 2;</code>
       */
      public Builder clearSpendingProof() { copyOnWrite();
        instance.clearSpendingProof();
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
          return new Input();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "boxId_",
              "spendingProof_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\t";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Input> parser = PARSER;
          if (parser == null) {
            synchronized (Input.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Input>(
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


    private static final Input DEFAULT_INSTANCE;
    static {
      Input defaultInstance = new Input();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Input.class, defaultInstance);
    }

    public static Input getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Input> PARSER;

    public static com.google.protobuf.Parser<Input> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface InputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string boxId = 1;</code>
     * @return The boxId.
     */
    java.lang.String getBoxId();
    /**
     * <code>string boxId = 1;</code>
     * @return The bytes for boxId.
     */
    com.google.protobuf.ByteString
        getBoxIdBytes();

    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    boolean hasSpendingProof();
    /**
     * <code>SpendingProof spendingProof = 2;</code>
     */
    SpendingProof getSpendingProof();
  }

  /**
   * Protobuf type {@code Transaction}
   */
  public static final class Transaction extends
      com.google.protobuf.GeneratedMessageLite<
          Transaction, Transaction.Builder> implements
      TransactionOrBuilder {
    private Transaction() {
      inputs_ = emptyProtobufList();
      dataInputs_ = emptyProtobufList();
      outputs_ = emptyProtobufList();
    }
    public static final int INPUTS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<Input> inputs_;
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    @java.lang.Override
    public java.util.List<Input> getInputsList() {
      return inputs_;
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    public java.util.List<? extends InputOrBuilder>
        getInputsOrBuilderList() {
      return inputs_;
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    @java.lang.Override
    public int getInputsCount() {
      return inputs_.size();
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    @java.lang.Override
    public Input getInputs(int index) {
      return inputs_.get(index);
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    public InputOrBuilder getInputsOrBuilder(
        int index) {
      return inputs_.get(index);
    }
    private void ensureInputsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Input> tmp = inputs_;
      if (!tmp.isModifiable()) {
        inputs_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void setInputs(
        int index, Input value) {
      value.getClass();
  ensureInputsIsMutable();
      inputs_.set(index, value);
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void addInputs(Input value) {
      value.getClass();
  ensureInputsIsMutable();
      inputs_.add(value);
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void addInputs(
        int index, Input value) {
      value.getClass();
  ensureInputsIsMutable();
      inputs_.add(index, value);
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void addAllInputs(
        java.lang.Iterable<? extends Input> values) {
      ensureInputsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, inputs_);
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void clearInputs() {
      inputs_ = emptyProtobufList();
    }
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    private void removeInputs(int index) {
      ensureInputsIsMutable();
      inputs_.remove(index);
    }

    public static final int DATAINPUTS_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<Input> dataInputs_;
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    @java.lang.Override
    public java.util.List<Input> getDataInputsList() {
      return dataInputs_;
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    public java.util.List<? extends InputOrBuilder>
        getDataInputsOrBuilderList() {
      return dataInputs_;
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    @java.lang.Override
    public int getDataInputsCount() {
      return dataInputs_.size();
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    @java.lang.Override
    public Input getDataInputs(int index) {
      return dataInputs_.get(index);
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    public InputOrBuilder getDataInputsOrBuilder(
        int index) {
      return dataInputs_.get(index);
    }
    private void ensureDataInputsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Input> tmp = dataInputs_;
      if (!tmp.isModifiable()) {
        dataInputs_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void setDataInputs(
        int index, Input value) {
      value.getClass();
  ensureDataInputsIsMutable();
      dataInputs_.set(index, value);
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void addDataInputs(Input value) {
      value.getClass();
  ensureDataInputsIsMutable();
      dataInputs_.add(value);
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void addDataInputs(
        int index, Input value) {
      value.getClass();
  ensureDataInputsIsMutable();
      dataInputs_.add(index, value);
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void addAllDataInputs(
        java.lang.Iterable<? extends Input> values) {
      ensureDataInputsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, dataInputs_);
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void clearDataInputs() {
      dataInputs_ = emptyProtobufList();
    }
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    private void removeDataInputs(int index) {
      ensureDataInputsIsMutable();
      dataInputs_.remove(index);
    }

    public static final int OUTPUTS_FIELD_NUMBER = 3;
    private com.google.protobuf.Internal.ProtobufList<ErgoBox> outputs_;
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    @java.lang.Override
    public java.util.List<ErgoBox> getOutputsList() {
      return outputs_;
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    public java.util.List<? extends ErgoBoxOrBuilder>
        getOutputsOrBuilderList() {
      return outputs_;
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    @java.lang.Override
    public int getOutputsCount() {
      return outputs_.size();
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    @java.lang.Override
    public ErgoBox getOutputs(int index) {
      return outputs_.get(index);
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    public ErgoBoxOrBuilder getOutputsOrBuilder(
        int index) {
      return outputs_.get(index);
    }
    private void ensureOutputsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<ErgoBox> tmp = outputs_;
      if (!tmp.isModifiable()) {
        outputs_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void setOutputs(
        int index, ErgoBox value) {
      value.getClass();
  ensureOutputsIsMutable();
      outputs_.set(index, value);
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void addOutputs(ErgoBox value) {
      value.getClass();
  ensureOutputsIsMutable();
      outputs_.add(value);
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void addOutputs(
        int index, ErgoBox value) {
      value.getClass();
  ensureOutputsIsMutable();
      outputs_.add(index, value);
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void addAllOutputs(
        java.lang.Iterable<? extends ErgoBox> values) {
      ensureOutputsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, outputs_);
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void clearOutputs() {
      outputs_ = emptyProtobufList();
    }
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    private void removeOutputs(int index) {
      ensureOutputsIsMutable();
      outputs_.remove(index);
    }

    public static Transaction parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Transaction parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Transaction parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Transaction parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Transaction parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Transaction parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Transaction parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Transaction parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Transaction parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Transaction parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Transaction parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Transaction parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Transaction prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Transaction}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Transaction, Builder> implements
        TransactionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated Input inputs = 1;</code>
       */
      @java.lang.Override
      public java.util.List<Input> getInputsList() {
        return java.util.Collections.unmodifiableList(
            instance.getInputsList());
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      @java.lang.Override
      public int getInputsCount() {
        return instance.getInputsCount();
      }/**
       * <code>repeated Input inputs = 1;</code>
       */
      @java.lang.Override
      public Input getInputs(int index) {
        return instance.getInputs(index);
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder setInputs(
          int index, Input value) {
        copyOnWrite();
        instance.setInputs(index, value);
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder setInputs(
          int index, Input.Builder builderForValue) {
        copyOnWrite();
        instance.setInputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder addInputs(Input value) {
        copyOnWrite();
        instance.addInputs(value);
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder addInputs(
          int index, Input value) {
        copyOnWrite();
        instance.addInputs(index, value);
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder addInputs(
          Input.Builder builderForValue) {
        copyOnWrite();
        instance.addInputs(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder addInputs(
          int index, Input.Builder builderForValue) {
        copyOnWrite();
        instance.addInputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder addAllInputs(
          java.lang.Iterable<? extends Input> values) {
        copyOnWrite();
        instance.addAllInputs(values);
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder clearInputs() {
        copyOnWrite();
        instance.clearInputs();
        return this;
      }
      /**
       * <code>repeated Input inputs = 1;</code>
       */
      public Builder removeInputs(int index) {
        copyOnWrite();
        instance.removeInputs(index);
        return this;
      }

      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      @java.lang.Override
      public java.util.List<Input> getDataInputsList() {
        return java.util.Collections.unmodifiableList(
            instance.getDataInputsList());
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      @java.lang.Override
      public int getDataInputsCount() {
        return instance.getDataInputsCount();
      }/**
       * <code>repeated Input dataInputs = 2;</code>
       */
      @java.lang.Override
      public Input getDataInputs(int index) {
        return instance.getDataInputs(index);
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder setDataInputs(
          int index, Input value) {
        copyOnWrite();
        instance.setDataInputs(index, value);
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder setDataInputs(
          int index, Input.Builder builderForValue) {
        copyOnWrite();
        instance.setDataInputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder addDataInputs(Input value) {
        copyOnWrite();
        instance.addDataInputs(value);
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder addDataInputs(
          int index, Input value) {
        copyOnWrite();
        instance.addDataInputs(index, value);
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder addDataInputs(
          Input.Builder builderForValue) {
        copyOnWrite();
        instance.addDataInputs(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder addDataInputs(
          int index, Input.Builder builderForValue) {
        copyOnWrite();
        instance.addDataInputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder addAllDataInputs(
          java.lang.Iterable<? extends Input> values) {
        copyOnWrite();
        instance.addAllDataInputs(values);
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder clearDataInputs() {
        copyOnWrite();
        instance.clearDataInputs();
        return this;
      }
      /**
       * <code>repeated Input dataInputs = 2;</code>
       */
      public Builder removeDataInputs(int index) {
        copyOnWrite();
        instance.removeDataInputs(index);
        return this;
      }

      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      @java.lang.Override
      public java.util.List<ErgoBox> getOutputsList() {
        return java.util.Collections.unmodifiableList(
            instance.getOutputsList());
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      @java.lang.Override
      public int getOutputsCount() {
        return instance.getOutputsCount();
      }/**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      @java.lang.Override
      public ErgoBox getOutputs(int index) {
        return instance.getOutputs(index);
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder setOutputs(
          int index, ErgoBox value) {
        copyOnWrite();
        instance.setOutputs(index, value);
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder setOutputs(
          int index, ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.setOutputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder addOutputs(ErgoBox value) {
        copyOnWrite();
        instance.addOutputs(value);
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder addOutputs(
          int index, ErgoBox value) {
        copyOnWrite();
        instance.addOutputs(index, value);
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder addOutputs(
          ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.addOutputs(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder addOutputs(
          int index, ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.addOutputs(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder addAllOutputs(
          java.lang.Iterable<? extends ErgoBox> values) {
        copyOnWrite();
        instance.addAllOutputs(values);
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder clearOutputs() {
        copyOnWrite();
        instance.clearOutputs();
        return this;
      }
      /**
       * <code>repeated ErgoBox outputs = 3;</code>
       */
      public Builder removeOutputs(int index) {
        copyOnWrite();
        instance.removeOutputs(index);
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
          return new Transaction();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "inputs_",
              Input.class,
              "dataInputs_",
              Input.class,
              "outputs_",
              ErgoBox.class,
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0003\u0000\u0001\u001b\u0002\u001b\u0003\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Transaction> parser = PARSER;
          if (parser == null) {
            synchronized (Transaction.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Transaction>(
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


    private static final Transaction DEFAULT_INSTANCE;
    static {
      Transaction defaultInstance = new Transaction();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Transaction.class, defaultInstance);
    }

    public static Transaction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Transaction> PARSER;

    public static com.google.protobuf.Parser<Transaction> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TransactionOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated Input inputs = 1;</code>
     */
    java.util.List<Input> 
        getInputsList();
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    Input getInputs(int index);
    /**
     * <code>repeated Input inputs = 1;</code>
     */
    int getInputsCount();

    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    java.util.List<Input> 
        getDataInputsList();
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    Input getDataInputs(int index);
    /**
     * <code>repeated Input dataInputs = 2;</code>
     */
    int getDataInputsCount();

    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    java.util.List<ErgoBox> 
        getOutputsList();
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    ErgoBox getOutputs(int index);
    /**
     * <code>repeated ErgoBox outputs = 3;</code>
     */
    int getOutputsCount();
  }

  /**
   * Protobuf type {@code SigningOutput}
   */
  public static final class SigningOutput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningOutput, SigningOutput.Builder> implements
      SigningOutputOrBuilder {
    private SigningOutput() {
      json_ = "";
      encode_ = "";
      error_ = "";
    }
    /**
     * <code>string json = 1;</code>
     */
    public static final int JSON_FIELD_NUMBER = 1;
    private java.lang.String json_;

    @java.lang.Override
    public java.lang.String getJson() {
      return json_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getJsonBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(json_);
    }
    /**
     * <code>string json = 1;</code>
     * @param value The json to set.
     */
    private void setJson(
        java.lang.String value) {
      value.getClass();
  
      json_ = value;
    }
    /**
     * <code>string json = 1;</code>
     */
    private void clearJson() {
      
      json_ = getDefaultInstance().getJson();
    }
    /**
     * <code>string json = 1;</code>
     * @param value The bytes for json to set.
     */
    private void setJsonBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      json_ = value.toStringUtf8();
    }

    public static final int ENCODE_FIELD_NUMBER = 2;
    private java.lang.String encode_;
    /**
     * <code>string encode = 2;</code>
     * @return The encode.
     */
    @java.lang.Override
    public java.lang.String getEncode() {
      return encode_;
    }
    /**
     * <code>string encode = 2;</code>
     * @return The bytes for encode.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getEncodeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(encode_);
    }
    /**
     * <code>string encode = 2;</code>
     * @param value The encode to set.
     */
    private void setEncode(
        java.lang.String value) {
      value.getClass();
  
      encode_ = value;
    }
    /**
     * <code>string encode = 2;</code>
     */
    private void clearEncode() {
      
      encode_ = getDefaultInstance().getEncode();
    }
    /**
     * <code>string encode = 2;</code>
     * @param value The bytes for encode to set.
     */
    private void setEncodeBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      encode_ = value.toStringUtf8();
    }

    public static final int ERROR_FIELD_NUMBER = 3;
    private java.lang.String error_;
    /**
     * <code>string error = 3;</code>
     * @return The error.
     */
    @java.lang.Override
    public java.lang.String getError() {
      return error_;
    }
    /**
     * <code>string error = 3;</code>
     * @return The bytes for error.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getErrorBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(error_);
    }
    /**
     * <code>string error = 3;</code>
     * @param value The error to set.
     */
    private void setError(
        java.lang.String value) {
      value.getClass();
  
      error_ = value;
    }
    /**
     * <code>string error = 3;</code>
     */
    private void clearError() {
      
      error_ = getDefaultInstance().getError();
    }
    /**
     * <code>string error = 3;</code>
     * @param value The bytes for error to set.
     */
    private void setErrorBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      error_ = value.toStringUtf8();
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
    public static SigningOutput parseFrom(
        com.google.protobuf.ByteString data)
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
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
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

    /**
     * Protobuf type {@code SigningOutput}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SigningOutput, Builder> implements
        SigningOutputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string json = 1;</code>
       * @return The json.
       */
      @java.lang.Override
      public java.lang.String getJson() {
        return instance.getJson();
      }
      /**
       * <code>string json = 1;</code>
       * @return The bytes for json.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getJsonBytes() {
        return instance.getJsonBytes();
      }
      /**
       * <code>string json = 1;</code>
       * @param value The json to set.
       * @return This builder for chaining.
       */
      public Builder setJson(
          java.lang.String value) {
        copyOnWrite();
        instance.setJson(value);
        return this;
      }
      /**
       * <code>string json = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearJson() {
        copyOnWrite();
        instance.clearJson();
        return this;
      }
      /**
       * <code>string json = 1;</code>
       * @param value The bytes for json to set.
       * @return This builder for chaining.
       */
      public Builder setJsonBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setJsonBytes(value);
        return this;
      }

      /**
       * <code>string encode = 2;</code>
       * @return The encode.
       */
      @java.lang.Override
      public java.lang.String getEncode() {
        return instance.getEncode();
      }
      /**
       * <code>string encode = 2;</code>
       * @return The bytes for encode.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getEncodeBytes() {
        return instance.getEncodeBytes();
      }
      /**
       * <code>string encode = 2;</code>
       * @param value The encode to set.
       * @return This builder for chaining.
       */
      public Builder setEncode(
          java.lang.String value) {
        copyOnWrite();
        instance.setEncode(value);
        return this;
      }
      /**
       * <code>string encode = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearEncode() {
        copyOnWrite();
        instance.clearEncode();
        return this;
      }
      /**
       * <code>string encode = 2;</code>
       * @param value The bytes for encode to set.
       * @return This builder for chaining.
       */
      public Builder setEncodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEncodeBytes(value);
        return this;
      }

      /**
       * <code>string error = 3;</code>
       * @return The error.
       */
      @java.lang.Override
      public java.lang.String getError() {
        return instance.getError();
      }
      /**
       * <code>string error = 3;</code>
       * @return The bytes for error.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getErrorBytes() {
        return instance.getErrorBytes();
      }
      /**
       * <code>string error = 3;</code>
       * @param value The error to set.
       * @return This builder for chaining.
       */
      public Builder setError(
          java.lang.String value) {
        copyOnWrite();
        instance.setError(value);
        return this;
      }
      /**
       * <code>string error = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearError() {
        copyOnWrite();
        instance.clearError();
        return this;
      }
      /**
       * <code>string error = 3;</code>
       * @param value The bytes for error to set.
       * @return This builder for chaining.
       */
      public Builder setErrorBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setErrorBytes(value);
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
              "json_",
              "encode_",
              "error_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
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
      SigningOutput defaultInstance = new SigningOutput();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningOutput.class, defaultInstance);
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
     * <code>string json = 1;</code>
     * @return The json.
     */
    java.lang.String getJson();
    /**
     * <code>string json = 1;</code>
     * @return The bytes for json.
     */
    com.google.protobuf.ByteString
        getJsonBytes();

    /**
     * <code>string encode = 2;</code>
     * @return The encode.
     */
    java.lang.String getEncode();
    /**
     * <code>string encode = 2;</code>
     * @return The bytes for encode.
     */
    com.google.protobuf.ByteString
        getEncodeBytes();

    /**
     * <code>string error = 3;</code>
     * @return The error.
     */
    java.lang.String getError();
    /**
     * <code>string error = 3;</code>
     * @return The bytes for error.
     */
    com.google.protobuf.ByteString
        getErrorBytes();
  }

  /**
   * Protobuf type {@code ErgoBox}
   */
  public static final class ErgoBox extends
      com.google.protobuf.GeneratedMessageLite<
          ErgoBox, ErgoBox.Builder> implements
      ErgoBoxOrBuilder {
    private ErgoBox() {
      boxId_ = "";
      address_ = "";
      ergoTree_ = "";
    }
    /**
     * <code>string boxId = 1;</code>
     */
    public static final int BOXID_FIELD_NUMBER = 1;
    private java.lang.String boxId_;

    @java.lang.Override
    public java.lang.String getBoxId() {
      return boxId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBoxIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(boxId_);
    }
    /**
     * <code>string boxId = 1;</code>
     * @param value The boxId to set.
     */
    private void setBoxId(
        java.lang.String value) {
      value.getClass();
  
      boxId_ = value;
    }
    /**
     * <code>string boxId = 1;</code>
     */
    private void clearBoxId() {
      
      boxId_ = getDefaultInstance().getBoxId();
    }
    /**
     * <code>string boxId = 1;</code>
     * @param value The bytes for boxId to set.
     */
    private void setBoxIdBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      boxId_ = value.toStringUtf8();
    }

    public static final int VALUE_FIELD_NUMBER = 2;
    private long value_;
    /**
     * <code>uint64 value = 2;</code>
     * @return The value.
     */
    @java.lang.Override
    public long getValue() {
      return value_;
    }
    /**
     * <code>uint64 value = 2;</code>
     * @param value The value to set.
     */
    private void setValue(long value) {
      
      value_ = value;
    }
    /**
     * <code>uint64 value = 2;</code>
     */
    private void clearValue() {
      
      value_ = 0L;
    }

    public static final int CREATIONHEIGHT_FIELD_NUMBER = 3;
    private int creationHeight_;
    /**
     * <code>uint32 creationHeight = 3;</code>
     * @return The creationHeight.
     */
    @java.lang.Override
    public int getCreationHeight() {
      return creationHeight_;
    }
    /**
     * <code>uint32 creationHeight = 3;</code>
     * @param value The creationHeight to set.
     */
    private void setCreationHeight(int value) {
      
      creationHeight_ = value;
    }
    /**
     * <code>uint32 creationHeight = 3;</code>
     */
    private void clearCreationHeight() {
      
      creationHeight_ = 0;
    }

    public static final int ADDRESS_FIELD_NUMBER = 4;
    private java.lang.String address_;
    /**
     * <code>string address = 4;</code>
     * @return The address.
     */
    @java.lang.Override
    public java.lang.String getAddress() {
      return address_;
    }
    /**
     * <code>string address = 4;</code>
     * @return The bytes for address.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(address_);
    }
    /**
     * <code>string address = 4;</code>
     * @param value The address to set.
     */
    private void setAddress(
        java.lang.String value) {
      value.getClass();
  
      address_ = value;
    }
    /**
     * <code>string address = 4;</code>
     */
    private void clearAddress() {
      
      address_ = getDefaultInstance().getAddress();
    }
    /**
     * <code>string address = 4;</code>
     * @param value The bytes for address to set.
     */
    private void setAddressBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      address_ = value.toStringUtf8();
    }

    public static final int ERGOTREE_FIELD_NUMBER = 5;
    private java.lang.String ergoTree_;
    /**
     * <code>string ergoTree = 5;</code>
     * @return The ergoTree.
     */
    @java.lang.Override
    public java.lang.String getErgoTree() {
      return ergoTree_;
    }
    /**
     * <code>string ergoTree = 5;</code>
     * @return The bytes for ergoTree.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getErgoTreeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ergoTree_);
    }
    /**
     * <code>string ergoTree = 5;</code>
     * @param value The ergoTree to set.
     */
    private void setErgoTree(
        java.lang.String value) {
      value.getClass();
  
      ergoTree_ = value;
    }
    /**
     * <code>string ergoTree = 5;</code>
     */
    private void clearErgoTree() {
      
      ergoTree_ = getDefaultInstance().getErgoTree();
    }
    /**
     * <code>string ergoTree = 5;</code>
     * @param value The bytes for ergoTree to set.
     */
    private void setErgoTreeBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      ergoTree_ = value.toStringUtf8();
    }

    public static ErgoBox parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ErgoBox parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ErgoBox parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ErgoBox parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ErgoBox parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ErgoBox parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ErgoBox parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ErgoBox parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ErgoBox parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ErgoBox parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ErgoBox parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ErgoBox parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ErgoBox prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ErgoBox}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ErgoBox, Builder> implements
        ErgoBoxOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string boxId = 1;</code>
       * @return The boxId.
       */
      @java.lang.Override
      public java.lang.String getBoxId() {
        return instance.getBoxId();
      }
      /**
       * <code>string boxId = 1;</code>
       * @return The bytes for boxId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBoxIdBytes() {
        return instance.getBoxIdBytes();
      }
      /**
       * <code>string boxId = 1;</code>
       * @param value The boxId to set.
       * @return This builder for chaining.
       */
      public Builder setBoxId(
          java.lang.String value) {
        copyOnWrite();
        instance.setBoxId(value);
        return this;
      }
      /**
       * <code>string boxId = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearBoxId() {
        copyOnWrite();
        instance.clearBoxId();
        return this;
      }
      /**
       * <code>string boxId = 1;</code>
       * @param value The bytes for boxId to set.
       * @return This builder for chaining.
       */
      public Builder setBoxIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBoxIdBytes(value);
        return this;
      }

      /**
       * <code>uint64 value = 2;</code>
       * @return The value.
       */
      @java.lang.Override
      public long getValue() {
        return instance.getValue();
      }
      /**
       * <code>uint64 value = 2;</code>
       * @param value The value to set.
       * @return This builder for chaining.
       */
      public Builder setValue(long value) {
        copyOnWrite();
        instance.setValue(value);
        return this;
      }
      /**
       * <code>uint64 value = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearValue() {
        copyOnWrite();
        instance.clearValue();
        return this;
      }

      /**
       * <code>uint32 creationHeight = 3;</code>
       * @return The creationHeight.
       */
      @java.lang.Override
      public int getCreationHeight() {
        return instance.getCreationHeight();
      }
      /**
       * <code>uint32 creationHeight = 3;</code>
       * @param value The creationHeight to set.
       * @return This builder for chaining.
       */
      public Builder setCreationHeight(int value) {
        copyOnWrite();
        instance.setCreationHeight(value);
        return this;
      }
      /**
       * <code>uint32 creationHeight = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearCreationHeight() {
        copyOnWrite();
        instance.clearCreationHeight();
        return this;
      }

      /**
       * <code>string address = 4;</code>
       * @return The address.
       */
      @java.lang.Override
      public java.lang.String getAddress() {
        return instance.getAddress();
      }
      /**
       * <code>string address = 4;</code>
       * @return The bytes for address.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAddressBytes() {
        return instance.getAddressBytes();
      }
      /**
       * <code>string address = 4;</code>
       * @param value The address to set.
       * @return This builder for chaining.
       */
      public Builder setAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setAddress(value);
        return this;
      }
      /**
       * <code>string address = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAddress() {
        copyOnWrite();
        instance.clearAddress();
        return this;
      }
      /**
       * <code>string address = 4;</code>
       * @param value The bytes for address to set.
       * @return This builder for chaining.
       */
      public Builder setAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAddressBytes(value);
        return this;
      }

      /**
       * <code>string ergoTree = 5;</code>
       * @return The ergoTree.
       */
      @java.lang.Override
      public java.lang.String getErgoTree() {
        return instance.getErgoTree();
      }
      /**
       * <code>string ergoTree = 5;</code>
       * @return The bytes for ergoTree.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getErgoTreeBytes() {
        return instance.getErgoTreeBytes();
      }
      /**
       * <code>string ergoTree = 5;</code>
       * @param value The ergoTree to set.
       * @return This builder for chaining.
       */
      public Builder setErgoTree(
          java.lang.String value) {
        copyOnWrite();
        instance.setErgoTree(value);
        return this;
      }
      /**
       * <code>string ergoTree = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearErgoTree() {
        copyOnWrite();
        instance.clearErgoTree();
        return this;
      }
      /**
       * <code>string ergoTree = 5;</code>
       * @param value The bytes for ergoTree to set.
       * @return This builder for chaining.
       */
      public Builder setErgoTreeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setErgoTreeBytes(value);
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
          return new ErgoBox();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "boxId_",
              "value_",
              "creationHeight_",
              "address_",
              "ergoTree_",
            };
            java.lang.String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0003\u0003" +
                "\u000b\u0004\u0208\u0005\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ErgoBox> parser = PARSER;
          if (parser == null) {
            synchronized (ErgoBox.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ErgoBox>(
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


    private static final ErgoBox DEFAULT_INSTANCE;
    static {
      ErgoBox defaultInstance = new ErgoBox();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ErgoBox.class, defaultInstance);
    }

    public static ErgoBox getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ErgoBox> PARSER;

    public static com.google.protobuf.Parser<ErgoBox> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ErgoBoxOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string boxId = 1;</code>
     * @return The boxId.
     */
    java.lang.String getBoxId();
    /**
     * <code>string boxId = 1;</code>
     * @return The bytes for boxId.
     */
    com.google.protobuf.ByteString
        getBoxIdBytes();

    /**
     * <code>uint64 value = 2;</code>
     * @return The value.
     */
    long getValue();

    /**
     * <code>uint32 creationHeight = 3;</code>
     * @return The creationHeight.
     */
    int getCreationHeight();

    /**
     * <code>string address = 4;</code>
     * @return The address.
     */
    java.lang.String getAddress();
    /**
     * <code>string address = 4;</code>
     * @return The bytes for address.
     */
    com.google.protobuf.ByteString
        getAddressBytes();

    /**
     * <code>string ergoTree = 5;</code>
     * @return The ergoTree.
     */
    java.lang.String getErgoTree();
    /**
     * <code>string ergoTree = 5;</code>
     * @return The bytes for ergoTree.
     */
    com.google.protobuf.ByteString
        getErgoTreeBytes();
  }

  /**
   * Protobuf type {@code SigningInput}
   */
  public static final class SigningInput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningInput, SigningInput.Builder> implements
      SigningInputOrBuilder {
    private SigningInput() {
      privateKey_ = emptyProtobufList();
      feeAddress_ = "";
      toAddress_ = "";
      changeAddress_ = "";
      unspentOutput_ = emptyProtobufList();
    }
    public static final int PRIVATE_KEY_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> privateKey_;
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @return A list containing the privateKey.
     */
    @java.lang.Override
    public java.util.List<com.google.protobuf.ByteString>
        getPrivateKeyList() {
      return privateKey_;
    }
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @return The count of privateKey.
     */
    @java.lang.Override
    public int getPrivateKeyCount() {
      return privateKey_.size();
    }
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @param index The index of the element to return.
     * @return The privateKey at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPrivateKey(int index) {
      return privateKey_.get(index);
    }
    private void ensurePrivateKeyIsMutable() {
      com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> tmp = privateKey_;
      if (!tmp.isModifiable()) {
        privateKey_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    /**
     * <code>repeated bytes private_key = 1;</code>
     * @param index The index to set the value at.
     * @param value The privateKey to set.
     */
    private void setPrivateKey(
        int index, com.google.protobuf.ByteString value) {
      value.getClass();
  ensurePrivateKeyIsMutable();
      privateKey_.set(index, value);
    }
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @param value The privateKey to add.
     */
    private void addPrivateKey(com.google.protobuf.ByteString value) {
      value.getClass();
  ensurePrivateKeyIsMutable();
      privateKey_.add(value);
    }
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @param values The privateKey to add.
     */
    private void addAllPrivateKey(
        java.lang.Iterable<? extends com.google.protobuf.ByteString> values) {
      ensurePrivateKeyIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, privateKey_);
    }
    /**
     * <code>repeated bytes private_key = 1;</code>
     */
    private void clearPrivateKey() {
      privateKey_ = emptyProtobufList();
    }

    public static final int CREATION_HEIGHT_FIELD_NUMBER = 2;
    private int creationHeight_;
    /**
     * <code>uint32 creation_height = 2;</code>
     * @return The creationHeight.
     */
    @java.lang.Override
    public int getCreationHeight() {
      return creationHeight_;
    }
    /**
     * <code>uint32 creation_height = 2;</code>
     * @param value The creationHeight to set.
     */
    private void setCreationHeight(int value) {
      
      creationHeight_ = value;
    }
    /**
     * <code>uint32 creation_height = 2;</code>
     */
    private void clearCreationHeight() {
      
      creationHeight_ = 0;
    }

    public static final int FEE_FIELD_NUMBER = 3;
    private long fee_;
    /**
     * <code>uint64 fee = 3;</code>
     * @return The fee.
     */
    @java.lang.Override
    public long getFee() {
      return fee_;
    }
    /**
     * <code>uint64 fee = 3;</code>
     * @param value The fee to set.
     */
    private void setFee(long value) {
      
      fee_ = value;
    }
    /**
     * <code>uint64 fee = 3;</code>
     */
    private void clearFee() {
      
      fee_ = 0L;
    }

    public static final int FEE_ADDRESS_FIELD_NUMBER = 4;
    private java.lang.String feeAddress_;
    /**
     * <code>string fee_address = 4;</code>
     * @return The feeAddress.
     */
    @java.lang.Override
    public java.lang.String getFeeAddress() {
      return feeAddress_;
    }
    /**
     * <code>string fee_address = 4;</code>
     * @return The bytes for feeAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFeeAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(feeAddress_);
    }
    /**
     * <code>string fee_address = 4;</code>
     * @param value The feeAddress to set.
     */
    private void setFeeAddress(
        java.lang.String value) {
      value.getClass();
  
      feeAddress_ = value;
    }
    /**
     * <code>string fee_address = 4;</code>
     */
    private void clearFeeAddress() {
      
      feeAddress_ = getDefaultInstance().getFeeAddress();
    }
    /**
     * <code>string fee_address = 4;</code>
     * @param value The bytes for feeAddress to set.
     */
    private void setFeeAddressBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      feeAddress_ = value.toStringUtf8();
    }

    public static final int VALUE_FIELD_NUMBER = 5;
    private long value_;
    /**
     * <code>uint64 value = 5;</code>
     * @return The value.
     */
    @java.lang.Override
    public long getValue() {
      return value_;
    }
    /**
     * <code>uint64 value = 5;</code>
     * @param value The value to set.
     */
    private void setValue(long value) {
      
      value_ = value;
    }
    /**
     * <code>uint64 value = 5;</code>
     */
    private void clearValue() {
      
      value_ = 0L;
    }

    public static final int TO_ADDRESS_FIELD_NUMBER = 6;
    private java.lang.String toAddress_;
    /**
     * <code>string to_address = 6;</code>
     * @return The toAddress.
     */
    @java.lang.Override
    public java.lang.String getToAddress() {
      return toAddress_;
    }
    /**
     * <code>string to_address = 6;</code>
     * @return The bytes for toAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getToAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(toAddress_);
    }
    /**
     * <code>string to_address = 6;</code>
     * @param value The toAddress to set.
     */
    private void setToAddress(
        java.lang.String value) {
      value.getClass();
  
      toAddress_ = value;
    }
    /**
     * <code>string to_address = 6;</code>
     */
    private void clearToAddress() {
      
      toAddress_ = getDefaultInstance().getToAddress();
    }
    /**
     * <code>string to_address = 6;</code>
     * @param value The bytes for toAddress to set.
     */
    private void setToAddressBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      toAddress_ = value.toStringUtf8();
    }

    public static final int CHANGE_ADDRESS_FIELD_NUMBER = 7;
    private java.lang.String changeAddress_;
    /**
     * <code>string change_address = 7;</code>
     * @return The changeAddress.
     */
    @java.lang.Override
    public java.lang.String getChangeAddress() {
      return changeAddress_;
    }
    /**
     * <code>string change_address = 7;</code>
     * @return The bytes for changeAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getChangeAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(changeAddress_);
    }
    /**
     * <code>string change_address = 7;</code>
     * @param value The changeAddress to set.
     */
    private void setChangeAddress(
        java.lang.String value) {
      value.getClass();
  
      changeAddress_ = value;
    }
    /**
     * <code>string change_address = 7;</code>
     */
    private void clearChangeAddress() {
      
      changeAddress_ = getDefaultInstance().getChangeAddress();
    }
    /**
     * <code>string change_address = 7;</code>
     * @param value The bytes for changeAddress to set.
     */
    private void setChangeAddressBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      changeAddress_ = value.toStringUtf8();
    }

    public static final int UNSPENTOUTPUT_FIELD_NUMBER = 8;
    private com.google.protobuf.Internal.ProtobufList<ErgoBox> unspentOutput_;
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    @java.lang.Override
    public java.util.List<ErgoBox> getUnspentOutputList() {
      return unspentOutput_;
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    public java.util.List<? extends ErgoBoxOrBuilder>
        getUnspentOutputOrBuilderList() {
      return unspentOutput_;
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    @java.lang.Override
    public int getUnspentOutputCount() {
      return unspentOutput_.size();
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    @java.lang.Override
    public ErgoBox getUnspentOutput(int index) {
      return unspentOutput_.get(index);
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    public ErgoBoxOrBuilder getUnspentOutputOrBuilder(
        int index) {
      return unspentOutput_.get(index);
    }
    private void ensureUnspentOutputIsMutable() {
      com.google.protobuf.Internal.ProtobufList<ErgoBox> tmp = unspentOutput_;
      if (!tmp.isModifiable()) {
        unspentOutput_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void setUnspentOutput(
        int index, ErgoBox value) {
      value.getClass();
  ensureUnspentOutputIsMutable();
      unspentOutput_.set(index, value);
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void addUnspentOutput(ErgoBox value) {
      value.getClass();
  ensureUnspentOutputIsMutable();
      unspentOutput_.add(value);
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void addUnspentOutput(
        int index, ErgoBox value) {
      value.getClass();
  ensureUnspentOutputIsMutable();
      unspentOutput_.add(index, value);
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void addAllUnspentOutput(
        java.lang.Iterable<? extends ErgoBox> values) {
      ensureUnspentOutputIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, unspentOutput_);
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void clearUnspentOutput() {
      unspentOutput_ = emptyProtobufList();
    }
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    private void removeUnspentOutput(int index) {
      ensureUnspentOutputIsMutable();
      unspentOutput_.remove(index);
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
    public static Builder newBuilder(SigningInput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code SigningInput}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          SigningInput, Builder> implements
        SigningInputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated bytes private_key = 1;</code>
       * @return A list containing the privateKey.
       */
      @java.lang.Override
      public java.util.List<com.google.protobuf.ByteString>
          getPrivateKeyList() {
        return java.util.Collections.unmodifiableList(
            instance.getPrivateKeyList());
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @return The count of privateKey.
       */
      @java.lang.Override
      public int getPrivateKeyCount() {
        return instance.getPrivateKeyCount();
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @param index The index of the element to return.
       * @return The privateKey at the given index.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getPrivateKey(int index) {
        return instance.getPrivateKey(index);
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @param index The index to set the value at.
       * @param value The privateKey to set.
       * @return This builder for chaining.
       */
      public Builder setPrivateKey(
          int index, com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPrivateKey(index, value);
        return this;
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @param value The privateKey to add.
       * @return This builder for chaining.
       */
      public Builder addPrivateKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addPrivateKey(value);
        return this;
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @param values The privateKey to add.
       * @return This builder for chaining.
       */
      public Builder addAllPrivateKey(
          java.lang.Iterable<? extends com.google.protobuf.ByteString> values) {
        copyOnWrite();
        instance.addAllPrivateKey(values);
        return this;
      }
      /**
       * <code>repeated bytes private_key = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearPrivateKey() {
        copyOnWrite();
        instance.clearPrivateKey();
        return this;
      }

      /**
       * <code>uint32 creation_height = 2;</code>
       * @return The creationHeight.
       */
      @java.lang.Override
      public int getCreationHeight() {
        return instance.getCreationHeight();
      }
      /**
       * <code>uint32 creation_height = 2;</code>
       * @param value The creationHeight to set.
       * @return This builder for chaining.
       */
      public Builder setCreationHeight(int value) {
        copyOnWrite();
        instance.setCreationHeight(value);
        return this;
      }
      /**
       * <code>uint32 creation_height = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearCreationHeight() {
        copyOnWrite();
        instance.clearCreationHeight();
        return this;
      }

      /**
       * <code>uint64 fee = 3;</code>
       * @return The fee.
       */
      @java.lang.Override
      public long getFee() {
        return instance.getFee();
      }
      /**
       * <code>uint64 fee = 3;</code>
       * @param value The fee to set.
       * @return This builder for chaining.
       */
      public Builder setFee(long value) {
        copyOnWrite();
        instance.setFee(value);
        return this;
      }
      /**
       * <code>uint64 fee = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearFee() {
        copyOnWrite();
        instance.clearFee();
        return this;
      }

      /**
       * <code>string fee_address = 4;</code>
       * @return The feeAddress.
       */
      @java.lang.Override
      public java.lang.String getFeeAddress() {
        return instance.getFeeAddress();
      }
      /**
       * <code>string fee_address = 4;</code>
       * @return The bytes for feeAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFeeAddressBytes() {
        return instance.getFeeAddressBytes();
      }
      /**
       * <code>string fee_address = 4;</code>
       * @param value The feeAddress to set.
       * @return This builder for chaining.
       */
      public Builder setFeeAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setFeeAddress(value);
        return this;
      }
      /**
       * <code>string fee_address = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearFeeAddress() {
        copyOnWrite();
        instance.clearFeeAddress();
        return this;
      }
      /**
       * <code>string fee_address = 4;</code>
       * @param value The bytes for feeAddress to set.
       * @return This builder for chaining.
       */
      public Builder setFeeAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFeeAddressBytes(value);
        return this;
      }

      /**
       * <code>uint64 value = 5;</code>
       * @return The value.
       */
      @java.lang.Override
      public long getValue() {
        return instance.getValue();
      }
      /**
       * <code>uint64 value = 5;</code>
       * @param value The value to set.
       * @return This builder for chaining.
       */
      public Builder setValue(long value) {
        copyOnWrite();
        instance.setValue(value);
        return this;
      }
      /**
       * <code>uint64 value = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearValue() {
        copyOnWrite();
        instance.clearValue();
        return this;
      }

      /**
       * <code>string to_address = 6;</code>
       * @return The toAddress.
       */
      @java.lang.Override
      public java.lang.String getToAddress() {
        return instance.getToAddress();
      }
      /**
       * <code>string to_address = 6;</code>
       * @return The bytes for toAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getToAddressBytes() {
        return instance.getToAddressBytes();
      }
      /**
       * <code>string to_address = 6;</code>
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
       * <code>string to_address = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearToAddress() {
        copyOnWrite();
        instance.clearToAddress();
        return this;
      }
      /**
       * <code>string to_address = 6;</code>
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
       * <code>string change_address = 7;</code>
       * @return The changeAddress.
       */
      @java.lang.Override
      public java.lang.String getChangeAddress() {
        return instance.getChangeAddress();
      }
      /**
       * <code>string change_address = 7;</code>
       * @return The bytes for changeAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getChangeAddressBytes() {
        return instance.getChangeAddressBytes();
      }
      /**
       * <code>string change_address = 7;</code>
       * @param value The changeAddress to set.
       * @return This builder for chaining.
       */
      public Builder setChangeAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setChangeAddress(value);
        return this;
      }
      /**
       * <code>string change_address = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearChangeAddress() {
        copyOnWrite();
        instance.clearChangeAddress();
        return this;
      }
      /**
       * <code>string change_address = 7;</code>
       * @param value The bytes for changeAddress to set.
       * @return This builder for chaining.
       */
      public Builder setChangeAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setChangeAddressBytes(value);
        return this;
      }

      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      @java.lang.Override
      public java.util.List<ErgoBox> getUnspentOutputList() {
        return java.util.Collections.unmodifiableList(
            instance.getUnspentOutputList());
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      @java.lang.Override
      public int getUnspentOutputCount() {
        return instance.getUnspentOutputCount();
      }/**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      @java.lang.Override
      public ErgoBox getUnspentOutput(int index) {
        return instance.getUnspentOutput(index);
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder setUnspentOutput(
          int index, ErgoBox value) {
        copyOnWrite();
        instance.setUnspentOutput(index, value);
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder setUnspentOutput(
          int index, ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.setUnspentOutput(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder addUnspentOutput(ErgoBox value) {
        copyOnWrite();
        instance.addUnspentOutput(value);
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder addUnspentOutput(
          int index, ErgoBox value) {
        copyOnWrite();
        instance.addUnspentOutput(index, value);
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder addUnspentOutput(
          ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.addUnspentOutput(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder addUnspentOutput(
          int index, ErgoBox.Builder builderForValue) {
        copyOnWrite();
        instance.addUnspentOutput(index, builderForValue.build());
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder addAllUnspentOutput(
          java.lang.Iterable<? extends ErgoBox> values) {
        copyOnWrite();
        instance.addAllUnspentOutput(values);
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder clearUnspentOutput() {
        copyOnWrite();
        instance.clearUnspentOutput();
        return this;
      }
      /**
       * <code>repeated ErgoBox unspentOutput = 8;</code>
       */
      public Builder removeUnspentOutput(int index) {
        copyOnWrite();
        instance.removeUnspentOutput(index);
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
              "privateKey_",
              "creationHeight_",
              "fee_",
              "feeAddress_",
              "value_",
              "toAddress_",
              "changeAddress_",
              "unspentOutput_",
              ErgoBox.class,
            };
            java.lang.String info =
                "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0002\u0000\u0001\u001c\u0002\u000b\u0003\u0003" +
                "\u0004\u0208\u0005\u0003\u0006\u0208\u0007\u0208\b\u001b";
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
      SigningInput defaultInstance = new SigningInput();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        SigningInput.class, defaultInstance);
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
     * <code>repeated bytes private_key = 1;</code>
     * @return A list containing the privateKey.
     */
    java.util.List<com.google.protobuf.ByteString> getPrivateKeyList();
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @return The count of privateKey.
     */
    int getPrivateKeyCount();
    /**
     * <code>repeated bytes private_key = 1;</code>
     * @param index The index of the element to return.
     * @return The privateKey at the given index.
     */
    com.google.protobuf.ByteString getPrivateKey(int index);

    /**
     * <code>uint32 creation_height = 2;</code>
     * @return The creationHeight.
     */
    int getCreationHeight();

    /**
     * <code>uint64 fee = 3;</code>
     * @return The fee.
     */
    long getFee();

    /**
     * <code>string fee_address = 4;</code>
     * @return The feeAddress.
     */
    java.lang.String getFeeAddress();
    /**
     * <code>string fee_address = 4;</code>
     * @return The bytes for feeAddress.
     */
    com.google.protobuf.ByteString
        getFeeAddressBytes();

    /**
     * <code>uint64 value = 5;</code>
     * @return The value.
     */
    long getValue();

    /**
     * <code>string to_address = 6;</code>
     * @return The toAddress.
     */
    java.lang.String getToAddress();
    /**
     * <code>string to_address = 6;</code>
     * @return The bytes for toAddress.
     */
    com.google.protobuf.ByteString
        getToAddressBytes();

    /**
     * <code>string change_address = 7;</code>
     * @return The changeAddress.
     */
    java.lang.String getChangeAddress();
    /**
     * <code>string change_address = 7;</code>
     * @return The bytes for changeAddress.
     */
    com.google.protobuf.ByteString
        getChangeAddressBytes();

    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    java.util.List<ErgoBox> 
        getUnspentOutputList();
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    ErgoBox getUnspentOutput(int index);
    /**
     * <code>repeated ErgoBox unspentOutput = 8;</code>
     */
    int getUnspentOutputCount();
  }

}
