package wallet.core.jni.proto;

public final class Barz {
  private Barz() {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface DiamondCutInputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.util.List<FacetCut> 
        getFacetCutsList();
    Barz.FacetCut getFacetCuts(int index);
    int getFacetCutsCount();

    String getInitAddress();
    com.google.protobuf.ByteString
        getInitAddressBytes();

    com.google.protobuf.ByteString getInitData();
  }
  public  static final class DiamondCutInput extends
      com.google.protobuf.GeneratedMessageLite<
          DiamondCutInput, DiamondCutInput.Builder> implements
      DiamondCutInputOrBuilder {
    private DiamondCutInput() {
      facetCuts_ = emptyProtobufList();
      initAddress_ = "";
      initData_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int FACET_CUTS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<Barz.FacetCut> facetCuts_;
    @Override
    public java.util.List<Barz.FacetCut> getFacetCutsList() {
      return facetCuts_;
    }
    public java.util.List<? extends Barz.FacetCutOrBuilder> 
        getFacetCutsOrBuilderList() {
      return facetCuts_;
    }
    @Override
    public int getFacetCutsCount() {
      return facetCuts_.size();
    }
    @Override
    public Barz.FacetCut getFacetCuts(int index) {
      return facetCuts_.get(index);
    }
    public Barz.FacetCutOrBuilder getFacetCutsOrBuilder(
        int index) {
      return facetCuts_.get(index);
    }
    private void ensureFacetCutsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<FacetCut> tmp = facetCuts_;
      if (!tmp.isModifiable()) {
        facetCuts_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    private void setFacetCuts(
        int index, Barz.FacetCut value) {
      value.getClass();
  ensureFacetCutsIsMutable();
      facetCuts_.set(index, value);
    }
    private void addFacetCuts(Barz.FacetCut value) {
      value.getClass();
  ensureFacetCutsIsMutable();
      facetCuts_.add(value);
    }
    private void addFacetCuts(
        int index, Barz.FacetCut value) {
      value.getClass();
  ensureFacetCutsIsMutable();
      facetCuts_.add(index, value);
    }
    private void addAllFacetCuts(
        Iterable<? extends Barz.FacetCut> values) {
      ensureFacetCutsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, facetCuts_);
    }
    private void clearFacetCuts() {
      facetCuts_ = emptyProtobufList();
    }
    private void removeFacetCuts(int index) {
      ensureFacetCutsIsMutable();
      facetCuts_.remove(index);
    }

    public static final int INIT_ADDRESS_FIELD_NUMBER = 2;
    private String initAddress_;
    @Override
    public String getInitAddress() {
      return initAddress_;
    }
    @Override
    public com.google.protobuf.ByteString
        getInitAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(initAddress_);
    }
    private void setInitAddress(
        String value) {
      value.getClass();
  
      initAddress_ = value;
    }
    private void clearInitAddress() {
      
      initAddress_ = getDefaultInstance().getInitAddress();
    }
    private void setInitAddressBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      initAddress_ = value.toStringUtf8();
      
    }

    public static final int INIT_DATA_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString initData_;
    @Override
    public com.google.protobuf.ByteString getInitData() {
      return initData_;
    }
    private void setInitData(com.google.protobuf.ByteString value) {
      value.getClass();
  
      initData_ = value;
    }
    private void clearInitData() {
      
      initData_ = getDefaultInstance().getInitData();
    }

    public static DiamondCutInput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DiamondCutInput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DiamondCutInput parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DiamondCutInput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DiamondCutInput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DiamondCutInput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DiamondCutInput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DiamondCutInput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return  com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DiamondCutInput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DiamondCutInput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DiamondCutInput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DiamondCutInput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DiamondCutInput prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          DiamondCutInput, Builder> implements
        DiamondCutInputOrBuilder {
      // Construct using Barz.DiamondCutInput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.util.List<Barz.FacetCut> getFacetCutsList() {
        return java.util.Collections.unmodifiableList(
            instance.getFacetCutsList());
      }
      @Override
      public int getFacetCutsCount() {
        return instance.getFacetCutsCount();
      }
      @Override
      public Barz.FacetCut getFacetCuts(int index) {
        return instance.getFacetCuts(index);
      }
      public Builder setFacetCuts(
          int index, Barz.FacetCut value) {
        copyOnWrite();
        instance.setFacetCuts(index, value);
        return this;
      }
      public Builder setFacetCuts(
          int index, Barz.FacetCut.Builder builderForValue) {
        copyOnWrite();
        instance.setFacetCuts(index,
            builderForValue.build());
        return this;
      }
      public Builder addFacetCuts(Barz.FacetCut value) {
        copyOnWrite();
        instance.addFacetCuts(value);
        return this;
      }
      public Builder addFacetCuts(
          int index, Barz.FacetCut value) {
        copyOnWrite();
        instance.addFacetCuts(index, value);
        return this;
      }
      public Builder addFacetCuts(
          Barz.FacetCut.Builder builderForValue) {
        copyOnWrite();
        instance.addFacetCuts(builderForValue.build());
        return this;
      }
      public Builder addFacetCuts(
          int index, Barz.FacetCut.Builder builderForValue) {
        copyOnWrite();
        instance.addFacetCuts(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllFacetCuts(
          Iterable<? extends Barz.FacetCut> values) {
        copyOnWrite();
        instance.addAllFacetCuts(values);
        return this;
      }
      public Builder clearFacetCuts() {
        copyOnWrite();
        instance.clearFacetCuts();
        return this;
      }
      public Builder removeFacetCuts(int index) {
        copyOnWrite();
        instance.removeFacetCuts(index);
        return this;
      }

      @Override
      public String getInitAddress() {
        return instance.getInitAddress();
      }
      @Override
      public com.google.protobuf.ByteString
          getInitAddressBytes() {
        return instance.getInitAddressBytes();
      }
      public Builder setInitAddress(
          String value) {
        copyOnWrite();
        instance.setInitAddress(value);
        return this;
      }
      public Builder clearInitAddress() {
        copyOnWrite();
        instance.clearInitAddress();
        return this;
      }
      public Builder setInitAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setInitAddressBytes(value);
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getInitData() {
        return instance.getInitData();
      }
      public Builder setInitData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setInitData(value);
        return this;
      }
      public Builder clearInitData() {
        copyOnWrite();
        instance.clearInitData();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DiamondCutInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "facetCuts_",
            Barz.FacetCut.class,
            "initAddress_",
            "initData_",
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u001b\u0002" +
              "\u0208\u0003\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<DiamondCutInput> parser = PARSER;
          if (parser == null) {
            synchronized (DiamondCutInput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<DiamondCutInput>(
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
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }

    public static DiamondCutInput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final DiamondCutInput DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DiamondCutInput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        DiamondCutInput.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<DiamondCutInput> PARSER;

    public static com.google.protobuf.Parser<DiamondCutInput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface FacetCutOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    String getFacetAddress();
    com.google.protobuf.ByteString
        getFacetAddressBytes();

    int getActionValue();
    Barz.FacetCutAction getAction();

    java.util.List<com.google.protobuf.ByteString> getFunctionSelectorsList();
    int getFunctionSelectorsCount();
    com.google.protobuf.ByteString getFunctionSelectors(int index);
  }
  public  static final class FacetCut extends
      com.google.protobuf.GeneratedMessageLite<
          FacetCut, FacetCut.Builder> implements
      FacetCutOrBuilder {
    private FacetCut() {
      facetAddress_ = "";
      functionSelectors_ = emptyProtobufList();
    }
    public static final int FACET_ADDRESS_FIELD_NUMBER = 1;
    private String facetAddress_;
    @Override
    public String getFacetAddress() {
      return facetAddress_;
    }
    @Override
    public com.google.protobuf.ByteString
        getFacetAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(facetAddress_);
    }
    private void setFacetAddress(
        String value) {
      value.getClass();
  
      facetAddress_ = value;
    }
    private void clearFacetAddress() {
      
      facetAddress_ = getDefaultInstance().getFacetAddress();
    }
    private void setFacetAddressBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      facetAddress_ = value.toStringUtf8();
      
    }

    public static final int ACTION_FIELD_NUMBER = 2;
    private int action_;
    @Override
    public int getActionValue() {
      return action_;
    }
    @Override
    public Barz.FacetCutAction getAction() {
      Barz.FacetCutAction result = Barz.FacetCutAction.forNumber(action_);
      return result == null ? Barz.FacetCutAction.UNRECOGNIZED : result;
    }
    private void setActionValue(int value) {
        action_ = value;
    }
    private void setAction(Barz.FacetCutAction value) {
      action_ = value.getNumber();
      
    }
    private void clearAction() {
      
      action_ = 0;
    }

    public static final int FUNCTION_SELECTORS_FIELD_NUMBER = 3;
    private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> functionSelectors_;
    @Override
    public java.util.List<com.google.protobuf.ByteString>
        getFunctionSelectorsList() {
      return functionSelectors_;
    }
    @Override
    public int getFunctionSelectorsCount() {
      return functionSelectors_.size();
    }
    @Override
    public com.google.protobuf.ByteString getFunctionSelectors(int index) {
      return functionSelectors_.get(index);
    }
    private void ensureFunctionSelectorsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> tmp = functionSelectors_;
      if (!tmp.isModifiable()) {
        functionSelectors_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    private void setFunctionSelectors(
        int index, com.google.protobuf.ByteString value) {
      value.getClass();
  ensureFunctionSelectorsIsMutable();
      functionSelectors_.set(index, value);
    }
    private void addFunctionSelectors(com.google.protobuf.ByteString value) {
      value.getClass();
  ensureFunctionSelectorsIsMutable();
      functionSelectors_.add(value);
    }
    private void addAllFunctionSelectors(
        Iterable<? extends com.google.protobuf.ByteString> values) {
      ensureFunctionSelectorsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, functionSelectors_);
    }
    private void clearFunctionSelectors() {
      functionSelectors_ = emptyProtobufList();
    }

    public static FacetCut parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FacetCut parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FacetCut parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FacetCut parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FacetCut parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static FacetCut parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FacetCut parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FacetCut parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return  com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FacetCut parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FacetCut parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FacetCut parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static FacetCut parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FacetCut prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          FacetCut, Builder> implements
        FacetCutOrBuilder {
      // Construct using Barz.FacetCut.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getFacetAddress() {
        return instance.getFacetAddress();
      }
      @Override
      public com.google.protobuf.ByteString
          getFacetAddressBytes() {
        return instance.getFacetAddressBytes();
      }
      public Builder setFacetAddress(
          String value) {
        copyOnWrite();
        instance.setFacetAddress(value);
        return this;
      }
      public Builder clearFacetAddress() {
        copyOnWrite();
        instance.clearFacetAddress();
        return this;
      }
      public Builder setFacetAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFacetAddressBytes(value);
        return this;
      }

      @Override
      public int getActionValue() {
        return instance.getActionValue();
      }
      public Builder setActionValue(int value) {
        copyOnWrite();
        instance.setActionValue(value);
        return this;
      }
      @Override
      public Barz.FacetCutAction getAction() {
        return instance.getAction();
      }
      public Builder setAction(Barz.FacetCutAction value) {
        copyOnWrite();
        instance.setAction(value);
        return this;
      }
      public Builder clearAction() {
        copyOnWrite();
        instance.clearAction();
        return this;
      }

      @Override
      public java.util.List<com.google.protobuf.ByteString>
          getFunctionSelectorsList() {
        return java.util.Collections.unmodifiableList(
            instance.getFunctionSelectorsList());
      }
      @Override
      public int getFunctionSelectorsCount() {
        return instance.getFunctionSelectorsCount();
      }
      @Override
      public com.google.protobuf.ByteString getFunctionSelectors(int index) {
        return instance.getFunctionSelectors(index);
      }
      public Builder setFunctionSelectors(
          int index, com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFunctionSelectors(index, value);
        return this;
      }
      public Builder addFunctionSelectors(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addFunctionSelectors(value);
        return this;
      }
      public Builder addAllFunctionSelectors(
          Iterable<? extends com.google.protobuf.ByteString> values) {
        copyOnWrite();
        instance.addAllFunctionSelectors(values);
        return this;
      }
      public Builder clearFunctionSelectors() {
        copyOnWrite();
        instance.clearFunctionSelectors();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FacetCut();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "facetAddress_",
            "action_",
            "functionSelectors_",
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\f\u0003\u001c";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<FacetCut> parser = PARSER;
          if (parser == null) {
            synchronized (FacetCut.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<FacetCut>(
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
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }

    public static FacetCut getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final FacetCut DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FacetCut();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        FacetCut.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<FacetCut> PARSER;

    public static com.google.protobuf.Parser<FacetCut> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ContractAddressInputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    String getEntryPoint();
    com.google.protobuf.ByteString
        getEntryPointBytes();

    String getFactory();
    com.google.protobuf.ByteString
        getFactoryBytes();

    String getAccountFacet();
    com.google.protobuf.ByteString
        getAccountFacetBytes();

    String getVerificationFacet();
    com.google.protobuf.ByteString
        getVerificationFacetBytes();

    String getFacetRegistry();
    com.google.protobuf.ByteString
        getFacetRegistryBytes();

    String getDefaultFallback();
    com.google.protobuf.ByteString
        getDefaultFallbackBytes();

    String getBytecode();
    com.google.protobuf.ByteString
        getBytecodeBytes();

    String getPublicKey();
    com.google.protobuf.ByteString
        getPublicKeyBytes();

    int getSalt();
  }
  public  static final class ContractAddressInput extends
      com.google.protobuf.GeneratedMessageLite<
          ContractAddressInput, ContractAddressInput.Builder> implements
      ContractAddressInputOrBuilder {
    private ContractAddressInput() {
      entryPoint_ = "";
      factory_ = "";
      accountFacet_ = "";
      verificationFacet_ = "";
      facetRegistry_ = "";
      defaultFallback_ = "";
      bytecode_ = "";
      publicKey_ = "";
    }
    public static final int ENTRY_POINT_FIELD_NUMBER = 1;
    private String entryPoint_;
    @Override
    public String getEntryPoint() {
      return entryPoint_;
    }
    @Override
    public com.google.protobuf.ByteString
        getEntryPointBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(entryPoint_);
    }
    private void setEntryPoint(
        String value) {
      value.getClass();
  
      entryPoint_ = value;
    }
    private void clearEntryPoint() {
      
      entryPoint_ = getDefaultInstance().getEntryPoint();
    }
    private void setEntryPointBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      entryPoint_ = value.toStringUtf8();
      
    }

    public static final int FACTORY_FIELD_NUMBER = 2;
    private String factory_;
    @Override
    public String getFactory() {
      return factory_;
    }
    @Override
    public com.google.protobuf.ByteString
        getFactoryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(factory_);
    }
    private void setFactory(
        String value) {
      value.getClass();
  
      factory_ = value;
    }
    private void clearFactory() {
      
      factory_ = getDefaultInstance().getFactory();
    }
    private void setFactoryBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      factory_ = value.toStringUtf8();
      
    }

    public static final int ACCOUNT_FACET_FIELD_NUMBER = 3;
    private String accountFacet_;
    @Override
    public String getAccountFacet() {
      return accountFacet_;
    }
    @Override
    public com.google.protobuf.ByteString
        getAccountFacetBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(accountFacet_);
    }
    private void setAccountFacet(
        String value) {
      value.getClass();
  
      accountFacet_ = value;
    }
    private void clearAccountFacet() {
      
      accountFacet_ = getDefaultInstance().getAccountFacet();
    }
    private void setAccountFacetBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      accountFacet_ = value.toStringUtf8();
      
    }

    public static final int VERIFICATION_FACET_FIELD_NUMBER = 4;
    private String verificationFacet_;
    @Override
    public String getVerificationFacet() {
      return verificationFacet_;
    }
    @Override
    public com.google.protobuf.ByteString
        getVerificationFacetBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(verificationFacet_);
    }
    private void setVerificationFacet(
        String value) {
      value.getClass();
  
      verificationFacet_ = value;
    }
    private void clearVerificationFacet() {
      
      verificationFacet_ = getDefaultInstance().getVerificationFacet();
    }
    private void setVerificationFacetBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      verificationFacet_ = value.toStringUtf8();
      
    }

    public static final int FACET_REGISTRY_FIELD_NUMBER = 5;
    private String facetRegistry_;
    @Override
    public String getFacetRegistry() {
      return facetRegistry_;
    }
    @Override
    public com.google.protobuf.ByteString
        getFacetRegistryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(facetRegistry_);
    }
    private void setFacetRegistry(
        String value) {
      value.getClass();
  
      facetRegistry_ = value;
    }
    private void clearFacetRegistry() {
      
      facetRegistry_ = getDefaultInstance().getFacetRegistry();
    }
    private void setFacetRegistryBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      facetRegistry_ = value.toStringUtf8();
      
    }

    public static final int DEFAULT_FALLBACK_FIELD_NUMBER = 6;
    private String defaultFallback_;
    @Override
    public String getDefaultFallback() {
      return defaultFallback_;
    }
    @Override
    public com.google.protobuf.ByteString
        getDefaultFallbackBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(defaultFallback_);
    }
    private void setDefaultFallback(
        String value) {
      value.getClass();
  
      defaultFallback_ = value;
    }
    private void clearDefaultFallback() {
      
      defaultFallback_ = getDefaultInstance().getDefaultFallback();
    }
    private void setDefaultFallbackBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      defaultFallback_ = value.toStringUtf8();
      
    }

    public static final int BYTECODE_FIELD_NUMBER = 7;
    private String bytecode_;
    @Override
    public String getBytecode() {
      return bytecode_;
    }
    @Override
    public com.google.protobuf.ByteString
        getBytecodeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(bytecode_);
    }
    private void setBytecode(
        String value) {
      value.getClass();
  
      bytecode_ = value;
    }
    private void clearBytecode() {
      
      bytecode_ = getDefaultInstance().getBytecode();
    }
    private void setBytecodeBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      bytecode_ = value.toStringUtf8();
      
    }

    public static final int PUBLIC_KEY_FIELD_NUMBER = 8;
    private String publicKey_;
    @Override
    public String getPublicKey() {
      return publicKey_;
    }
    @Override
    public com.google.protobuf.ByteString
        getPublicKeyBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(publicKey_);
    }
    private void setPublicKey(
        String value) {
      value.getClass();
  
      publicKey_ = value;
    }
    private void clearPublicKey() {
      
      publicKey_ = getDefaultInstance().getPublicKey();
    }
    private void setPublicKeyBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      publicKey_ = value.toStringUtf8();
      
    }

    public static final int SALT_FIELD_NUMBER = 9;
    private int salt_;
    @Override
    public int getSalt() {
      return salt_;
    }
    private void setSalt(int value) {
      
      salt_ = value;
    }
    private void clearSalt() {
      
      salt_ = 0;
    }

    public static ContractAddressInput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ContractAddressInput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ContractAddressInput parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ContractAddressInput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ContractAddressInput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ContractAddressInput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ContractAddressInput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ContractAddressInput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return  com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ContractAddressInput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ContractAddressInput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ContractAddressInput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ContractAddressInput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ContractAddressInput prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ContractAddressInput, Builder> implements
        ContractAddressInputOrBuilder {
      // Construct using Barz.ContractAddressInput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getEntryPoint() {
        return instance.getEntryPoint();
      }
      @Override
      public com.google.protobuf.ByteString
          getEntryPointBytes() {
        return instance.getEntryPointBytes();
      }
      public Builder setEntryPoint(
          String value) {
        copyOnWrite();
        instance.setEntryPoint(value);
        return this;
      }
      public Builder clearEntryPoint() {
        copyOnWrite();
        instance.clearEntryPoint();
        return this;
      }
      public Builder setEntryPointBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEntryPointBytes(value);
        return this;
      }

      @Override
      public String getFactory() {
        return instance.getFactory();
      }
      @Override
      public com.google.protobuf.ByteString
          getFactoryBytes() {
        return instance.getFactoryBytes();
      }
      public Builder setFactory(
          String value) {
        copyOnWrite();
        instance.setFactory(value);
        return this;
      }
      public Builder clearFactory() {
        copyOnWrite();
        instance.clearFactory();
        return this;
      }
      public Builder setFactoryBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFactoryBytes(value);
        return this;
      }

      @Override
      public String getAccountFacet() {
        return instance.getAccountFacet();
      }
      @Override
      public com.google.protobuf.ByteString
          getAccountFacetBytes() {
        return instance.getAccountFacetBytes();
      }
      public Builder setAccountFacet(
          String value) {
        copyOnWrite();
        instance.setAccountFacet(value);
        return this;
      }
      public Builder clearAccountFacet() {
        copyOnWrite();
        instance.clearAccountFacet();
        return this;
      }
      public Builder setAccountFacetBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccountFacetBytes(value);
        return this;
      }

      @Override
      public String getVerificationFacet() {
        return instance.getVerificationFacet();
      }
      @Override
      public com.google.protobuf.ByteString
          getVerificationFacetBytes() {
        return instance.getVerificationFacetBytes();
      }
      public Builder setVerificationFacet(
          String value) {
        copyOnWrite();
        instance.setVerificationFacet(value);
        return this;
      }
      public Builder clearVerificationFacet() {
        copyOnWrite();
        instance.clearVerificationFacet();
        return this;
      }
      public Builder setVerificationFacetBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setVerificationFacetBytes(value);
        return this;
      }

      @Override
      public String getFacetRegistry() {
        return instance.getFacetRegistry();
      }
      @Override
      public com.google.protobuf.ByteString
          getFacetRegistryBytes() {
        return instance.getFacetRegistryBytes();
      }
      public Builder setFacetRegistry(
          String value) {
        copyOnWrite();
        instance.setFacetRegistry(value);
        return this;
      }
      public Builder clearFacetRegistry() {
        copyOnWrite();
        instance.clearFacetRegistry();
        return this;
      }
      public Builder setFacetRegistryBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFacetRegistryBytes(value);
        return this;
      }

      @Override
      public String getDefaultFallback() {
        return instance.getDefaultFallback();
      }
      @Override
      public com.google.protobuf.ByteString
          getDefaultFallbackBytes() {
        return instance.getDefaultFallbackBytes();
      }
      public Builder setDefaultFallback(
          String value) {
        copyOnWrite();
        instance.setDefaultFallback(value);
        return this;
      }
      public Builder clearDefaultFallback() {
        copyOnWrite();
        instance.clearDefaultFallback();
        return this;
      }
      public Builder setDefaultFallbackBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDefaultFallbackBytes(value);
        return this;
      }

      @Override
      public String getBytecode() {
        return instance.getBytecode();
      }
      @Override
      public com.google.protobuf.ByteString
          getBytecodeBytes() {
        return instance.getBytecodeBytes();
      }
      public Builder setBytecode(
          String value) {
        copyOnWrite();
        instance.setBytecode(value);
        return this;
      }
      public Builder clearBytecode() {
        copyOnWrite();
        instance.clearBytecode();
        return this;
      }
      public Builder setBytecodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBytecodeBytes(value);
        return this;
      }

      @Override
      public String getPublicKey() {
        return instance.getPublicKey();
      }
      @Override
      public com.google.protobuf.ByteString
          getPublicKeyBytes() {
        return instance.getPublicKeyBytes();
      }
      public Builder setPublicKey(
          String value) {
        copyOnWrite();
        instance.setPublicKey(value);
        return this;
      }
      public Builder clearPublicKey() {
        copyOnWrite();
        instance.clearPublicKey();
        return this;
      }
      public Builder setPublicKeyBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublicKeyBytes(value);
        return this;
      }

      @Override
      public int getSalt() {
        return instance.getSalt();
      }
      public Builder setSalt(int value) {
        copyOnWrite();
        instance.setSalt(value);
        return this;
      }
      public Builder clearSalt() {
        copyOnWrite();
        instance.clearSalt();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ContractAddressInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "entryPoint_",
            "factory_",
            "accountFacet_",
            "verificationFacet_",
            "facetRegistry_",
            "defaultFallback_",
            "bytecode_",
            "publicKey_",
            "salt_",
          };
          String info =
              "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ContractAddressInput> parser = PARSER;
          if (parser == null) {
            synchronized (ContractAddressInput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ContractAddressInput>(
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
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }

    public static ContractAddressInput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final ContractAddressInput DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ContractAddressInput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ContractAddressInput.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ContractAddressInput> PARSER;

    public static com.google.protobuf.Parser<ContractAddressInput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public enum FacetCutAction
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>ADD = 0;</code>
     */
    ADD(0),
    /**
     * <code>REPLACE = 1;</code>
     */
    REPLACE(1),
    /**
     * <code>REMOVE = 2;</code>
     */
    REMOVE(2),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ADD = 0;</code>
     */
    public static final int ADD_VALUE = 0;
    /**
     * <code>REPLACE = 1;</code>
     */
    public static final int REPLACE_VALUE = 1;
    /**
     * <code>REMOVE = 2;</code>
     */
    public static final int REMOVE_VALUE = 2;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static FacetCutAction valueOf(int value) {
      return forNumber(value);
    }

    public static FacetCutAction forNumber(int value) {
      switch (value) {
        case 0: return ADD;
        case 1: return REPLACE;
        case 2: return REMOVE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<FacetCutAction>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        FacetCutAction> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<FacetCutAction>() {
            @Override
            public FacetCutAction findValueByNumber(int number) {
              return FacetCutAction.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return FacetCutActionVerifier.INSTANCE;
    }

    public static final class FacetCutActionVerifier implements
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier            INSTANCE = new FacetCutActionVerifier();
            private FacetCutActionVerifier() {
            }
            @Override
            public boolean isInRange(int number) {
              return FacetCutAction.forNumber(number) != null;
            }
          };

    private final int value;

    private FacetCutAction(int value) {
      this.value = value;
    }

  }
}
