package wallet.core.jni.proto;

public final class IOST {
  private IOST() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface SigningInputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasAccount();
    wallet.core.jni.proto.IOST.AccountInfo getAccount();

    boolean hasTransactionTemplate();
    wallet.core.jni.proto.IOST.Transaction getTransactionTemplate();

    java.lang.String getTransferDestination();
    com.google.protobuf.ByteString
        getTransferDestinationBytes();

    java.lang.String getTransferAmount();
    com.google.protobuf.ByteString
        getTransferAmountBytes();

    java.lang.String getTransferMemo();
    com.google.protobuf.ByteString
        getTransferMemoBytes();
  }
  public  static final class SigningInput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningInput, SigningInput.Builder> implements
      SigningInputOrBuilder {
    private SigningInput() {
      transferDestination_ = "";
      transferAmount_ = "";
      transferMemo_ = "";
    }
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.IOST.AccountInfo account_;
    public boolean hasAccount() {
      return account_ != null;
    }
    public wallet.core.jni.proto.IOST.AccountInfo getAccount() {
      return account_ == null ? wallet.core.jni.proto.IOST.AccountInfo.getDefaultInstance() : account_;
    }
    private void setAccount(wallet.core.jni.proto.IOST.AccountInfo value) {
      value.getClass();
  account_ = value;
      
      }
    private void mergeAccount(wallet.core.jni.proto.IOST.AccountInfo value) {
      value.getClass();
  if (account_ != null &&
        account_ != wallet.core.jni.proto.IOST.AccountInfo.getDefaultInstance()) {
      account_ =
        wallet.core.jni.proto.IOST.AccountInfo.newBuilder(account_).mergeFrom(value).buildPartial();
    } else {
      account_ = value;
    }
      
    }
    private void clearAccount() {  account_ = null;
      
    }

    public static final int TRANSACTION_TEMPLATE_FIELD_NUMBER = 2;
    private wallet.core.jni.proto.IOST.Transaction transactionTemplate_;
    public boolean hasTransactionTemplate() {
      return transactionTemplate_ != null;
    }
    public wallet.core.jni.proto.IOST.Transaction getTransactionTemplate() {
      return transactionTemplate_ == null ? wallet.core.jni.proto.IOST.Transaction.getDefaultInstance() : transactionTemplate_;
    }
    private void setTransactionTemplate(wallet.core.jni.proto.IOST.Transaction value) {
      value.getClass();
  transactionTemplate_ = value;
      
      }
    private void mergeTransactionTemplate(wallet.core.jni.proto.IOST.Transaction value) {
      value.getClass();
  if (transactionTemplate_ != null &&
        transactionTemplate_ != wallet.core.jni.proto.IOST.Transaction.getDefaultInstance()) {
      transactionTemplate_ =
        wallet.core.jni.proto.IOST.Transaction.newBuilder(transactionTemplate_).mergeFrom(value).buildPartial();
    } else {
      transactionTemplate_ = value;
    }
      
    }
    private void clearTransactionTemplate() {  transactionTemplate_ = null;
      
    }

    public static final int TRANSFER_DESTINATION_FIELD_NUMBER = 3;
    private java.lang.String transferDestination_;
    public java.lang.String getTransferDestination() {
      return transferDestination_;
    }
    public com.google.protobuf.ByteString
        getTransferDestinationBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(transferDestination_);
    }
    private void setTransferDestination(
        java.lang.String value) {
      value.getClass();
    
      transferDestination_ = value;
    }
    private void clearTransferDestination() {
      
      transferDestination_ = getDefaultInstance().getTransferDestination();
    }
    private void setTransferDestinationBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      transferDestination_ = value.toStringUtf8();
      
    }

    public static final int TRANSFER_AMOUNT_FIELD_NUMBER = 4;
    private java.lang.String transferAmount_;
    public java.lang.String getTransferAmount() {
      return transferAmount_;
    }
    public com.google.protobuf.ByteString
        getTransferAmountBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(transferAmount_);
    }
    private void setTransferAmount(
        java.lang.String value) {
      value.getClass();
    
      transferAmount_ = value;
    }
    private void clearTransferAmount() {
      
      transferAmount_ = getDefaultInstance().getTransferAmount();
    }
    private void setTransferAmountBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      transferAmount_ = value.toStringUtf8();
      
    }

    public static final int TRANSFER_MEMO_FIELD_NUMBER = 5;
    private java.lang.String transferMemo_;
    public java.lang.String getTransferMemo() {
      return transferMemo_;
    }
    public com.google.protobuf.ByteString
        getTransferMemoBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(transferMemo_);
    }
    private void setTransferMemo(
        java.lang.String value) {
      value.getClass();
    
      transferMemo_ = value;
    }
    private void clearTransferMemo() {
      
      transferMemo_ = getDefaultInstance().getTransferMemo();
    }
    private void setTransferMemoBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      transferMemo_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningInput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.SigningInput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.SigningInput, Builder> implements
        wallet.core.jni.proto.IOST.SigningInputOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.SigningInput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasAccount() {
        return instance.hasAccount();
      }
      @Override
      public wallet.core.jni.proto.IOST.AccountInfo getAccount() {
        return instance.getAccount();
      }
      public Builder setAccount(wallet.core.jni.proto.IOST.AccountInfo value) {
        copyOnWrite();
        instance.setAccount(value);
        return this;
        }
      public Builder setAccount(
          wallet.core.jni.proto.IOST.AccountInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setAccount(builderForValue.build());
        return this;
      }
      public Builder mergeAccount(wallet.core.jni.proto.IOST.AccountInfo value) {
        copyOnWrite();
        instance.mergeAccount(value);
        return this;
      }
      public Builder clearAccount() {  copyOnWrite();
        instance.clearAccount();
        return this;
      }

      @Override
      public boolean hasTransactionTemplate() {
        return instance.hasTransactionTemplate();
      }
      @Override
      public wallet.core.jni.proto.IOST.Transaction getTransactionTemplate() {
        return instance.getTransactionTemplate();
      }
      public Builder setTransactionTemplate(wallet.core.jni.proto.IOST.Transaction value) {
        copyOnWrite();
        instance.setTransactionTemplate(value);
        return this;
        }
      public Builder setTransactionTemplate(
          wallet.core.jni.proto.IOST.Transaction.Builder builderForValue) {
        copyOnWrite();
        instance.setTransactionTemplate(builderForValue.build());
        return this;
      }
      public Builder mergeTransactionTemplate(wallet.core.jni.proto.IOST.Transaction value) {
        copyOnWrite();
        instance.mergeTransactionTemplate(value);
        return this;
      }
      public Builder clearTransactionTemplate() {  copyOnWrite();
        instance.clearTransactionTemplate();
        return this;
      }

      @Override
      public java.lang.String getTransferDestination() {
        return instance.getTransferDestination();
      }
      @Override
      public com.google.protobuf.ByteString
          getTransferDestinationBytes() {
        return instance.getTransferDestinationBytes();
      }
      public Builder setTransferDestination(
          java.lang.String value) {
        copyOnWrite();
        instance.setTransferDestination(value);
        return this;
      }
      public Builder clearTransferDestination() {
        copyOnWrite();
        instance.clearTransferDestination();
        return this;
      }
      public Builder setTransferDestinationBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTransferDestinationBytes(value);
        return this;
      }

      @Override
      public java.lang.String getTransferAmount() {
        return instance.getTransferAmount();
      }
      @Override
      public com.google.protobuf.ByteString
          getTransferAmountBytes() {
        return instance.getTransferAmountBytes();
      }
      public Builder setTransferAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setTransferAmount(value);
        return this;
      }
      public Builder clearTransferAmount() {
        copyOnWrite();
        instance.clearTransferAmount();
        return this;
      }
      public Builder setTransferAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTransferAmountBytes(value);
        return this;
      }

      @Override
      public java.lang.String getTransferMemo() {
        return instance.getTransferMemo();
      }
      @Override
      public com.google.protobuf.ByteString
          getTransferMemoBytes() {
        return instance.getTransferMemoBytes();
      }
      public Builder setTransferMemo(
          java.lang.String value) {
        copyOnWrite();
        instance.setTransferMemo(value);
        return this;
      }
      public Builder clearTransferMemo() {
        copyOnWrite();
        instance.clearTransferMemo();
        return this;
      }
      public Builder setTransferMemoBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTransferMemoBytes(value);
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
          return new wallet.core.jni.proto.IOST.SigningInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "account_",
              "transactionTemplate_",
              "transferDestination_",
              "transferAmount_",
              "transferMemo_",
            };
            java.lang.String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\t\u0002\t" +
                "\u0003\u0208\u0004\u0208\u0005\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.SigningInput> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.SigningInput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.SigningInput>(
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


    private static final wallet.core.jni.proto.IOST.SigningInput DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new SigningInput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          SigningInput.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.SigningInput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SigningInput> PARSER;

    public static com.google.protobuf.Parser<SigningInput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AccountInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getName();
    com.google.protobuf.ByteString
        getNameBytes();

    com.google.protobuf.ByteString getActiveKey();

    com.google.protobuf.ByteString getOwnerKey();
  }
  public  static final class AccountInfo extends
      com.google.protobuf.GeneratedMessageLite<
          AccountInfo, AccountInfo.Builder> implements
      AccountInfoOrBuilder {
    private AccountInfo() {
      name_ = "";
      activeKey_ = com.google.protobuf.ByteString.EMPTY;
      ownerKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private java.lang.String name_;
    public java.lang.String getName() {
      return name_;
    }
    public com.google.protobuf.ByteString
        getNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    private void setName(
        java.lang.String value) {
      value.getClass();
    
      name_ = value;
    }
    private void clearName() {
      
      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
      
    }

    public static final int ACTIVE_KEY_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString activeKey_;
    public com.google.protobuf.ByteString getActiveKey() {
      return activeKey_;
    }
    private void setActiveKey(com.google.protobuf.ByteString value) {
      value.getClass();
      activeKey_ = value;
      
    }
    private void clearActiveKey() {
      
      activeKey_ = getDefaultInstance().getActiveKey();
    }

    public static final int OWNER_KEY_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString ownerKey_;
    public com.google.protobuf.ByteString getOwnerKey() {
      return ownerKey_;
    }
    private void setOwnerKey(com.google.protobuf.ByteString value) {
      value.getClass();
      ownerKey_ = value;
      
    }
    private void clearOwnerKey() {
      
      ownerKey_ = getDefaultInstance().getOwnerKey();
    }

    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AccountInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.AccountInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.AccountInfo, Builder> implements
        wallet.core.jni.proto.IOST.AccountInfoOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.AccountInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.lang.String getName() {
        return instance.getName();
      }
      @Override
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getActiveKey() {
        return instance.getActiveKey();
      }
      public Builder setActiveKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setActiveKey(value);
        return this;
      }
      public Builder clearActiveKey() {  copyOnWrite();
        instance.clearActiveKey();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getOwnerKey() {
        return instance.getOwnerKey();
      }
      public Builder setOwnerKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOwnerKey(value);
        return this;
      }
      public Builder clearOwnerKey() {  copyOnWrite();
        instance.clearOwnerKey();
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
          return new wallet.core.jni.proto.IOST.AccountInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "name_",
              "activeKey_",
              "ownerKey_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\n\u0003" +
                "\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.AccountInfo> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.AccountInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.AccountInfo>(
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


    private static final wallet.core.jni.proto.IOST.AccountInfo DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new AccountInfo();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          AccountInfo.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.AccountInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AccountInfo> PARSER;

    public static com.google.protobuf.Parser<AccountInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TransactionOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    long getTime();

    long getExpiration();

    double getGasRatio();

    double getGasLimit();

    long getDelay();

    int getChainId();

    java.util.List<wallet.core.jni.proto.IOST.Action> 
        getActionsList();
    wallet.core.jni.proto.IOST.Action getActions(int index);
    int getActionsCount();
    java.util.List<wallet.core.jni.proto.IOST.AmountLimit> 
        getAmountLimitList();
    wallet.core.jni.proto.IOST.AmountLimit getAmountLimit(int index);
    int getAmountLimitCount();
    java.util.List<java.lang.String>
        getSignersList();
    int getSignersCount();
    java.lang.String getSigners(int index);
    com.google.protobuf.ByteString
        getSignersBytes(int index);

    java.util.List<wallet.core.jni.proto.IOST.Signature> 
        getSignaturesList();
    wallet.core.jni.proto.IOST.Signature getSignatures(int index);
    int getSignaturesCount();
    java.lang.String getPublisher();
    com.google.protobuf.ByteString
        getPublisherBytes();

    java.util.List<wallet.core.jni.proto.IOST.Signature> 
        getPublisherSigsList();
    wallet.core.jni.proto.IOST.Signature getPublisherSigs(int index);
    int getPublisherSigsCount();
  }
  public  static final class Transaction extends
      com.google.protobuf.GeneratedMessageLite<
          Transaction, Transaction.Builder> implements
      TransactionOrBuilder {
    private Transaction() {
      actions_ = emptyProtobufList();
      amountLimit_ = emptyProtobufList();
      signers_ = emptyProtobufList();
      signatures_ = emptyProtobufList();
      publisher_ = "";
      publisherSigs_ = emptyProtobufList();
    }
    public static final int TIME_FIELD_NUMBER = 1;
    private long time_;
    @Override
    public long getTime() {
      return time_;
    }
    private void setTime(long value) {
      
      time_ = value;
    }
    private void clearTime() {
      
      time_ = 0L;
    }

    public static final int EXPIRATION_FIELD_NUMBER = 2;
    private long expiration_;
    @Override
    public long getExpiration() {
      return expiration_;
    }
    private void setExpiration(long value) {
      
      expiration_ = value;
    }
    private void clearExpiration() {
      
      expiration_ = 0L;
    }

    public static final int GAS_RATIO_FIELD_NUMBER = 3;
    private double gasRatio_;
    @Override
    public double getGasRatio() {
      return gasRatio_;
    }
    private void setGasRatio(double value) {
      
      gasRatio_ = value;
    }
    private void clearGasRatio() {
      
      gasRatio_ = 0D;
    }

    public static final int GAS_LIMIT_FIELD_NUMBER = 4;
    private double gasLimit_;
    @Override
    public double getGasLimit() {
      return gasLimit_;
    }
    private void setGasLimit(double value) {
      
      gasLimit_ = value;
    }
    private void clearGasLimit() {
      
      gasLimit_ = 0D;
    }

    public static final int DELAY_FIELD_NUMBER = 5;
    private long delay_;
    @Override
    public long getDelay() {
      return delay_;
    }
    private void setDelay(long value) {
      
      delay_ = value;
    }
    private void clearDelay() {
      
      delay_ = 0L;
    }

    public static final int CHAIN_ID_FIELD_NUMBER = 6;
    private int chainId_;
    @Override
    public int getChainId() {
      return chainId_;
    }
    private void setChainId(int value) {
      
      chainId_ = value;
    }
    private void clearChainId() {
      
      chainId_ = 0;
    }

    public static final int ACTIONS_FIELD_NUMBER = 7;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Action> actions_;
    @Override
    public java.util.List<wallet.core.jni.proto.IOST.Action> getActionsList() {
      return actions_;
    }
    public java.util.List<? extends wallet.core.jni.proto.IOST.ActionOrBuilder> 
        getActionsOrBuilderList() {
      return actions_;
    }
    @Override
    public int getActionsCount() {
      return actions_.size();
    }
    @Override
    public wallet.core.jni.proto.IOST.Action getActions(int index) {
      return actions_.get(index);
    }
    public wallet.core.jni.proto.IOST.ActionOrBuilder getActionsOrBuilder(
        int index) {
      return actions_.get(index);
    }
    private void ensureActionsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Action> tmp = actions_;
      if (!tmp.isModifiable()) {
        actions_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setActions(
        int index, wallet.core.jni.proto.IOST.Action value) {
      value.getClass();
  ensureActionsIsMutable();
      actions_.set(index, value);
    }
    private void addActions(wallet.core.jni.proto.IOST.Action value) {
      value.getClass();
  ensureActionsIsMutable();
      actions_.add(value);
    }
    private void addActions(
        int index, wallet.core.jni.proto.IOST.Action value) {
      value.getClass();
  ensureActionsIsMutable();
      actions_.add(index, value);
    }
    private void addAllActions(
        java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Action> values) {
      ensureActionsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, actions_);
    }
    private void clearActions() {
      actions_ = emptyProtobufList();
    }
    private void removeActions(int index) {
      ensureActionsIsMutable();
      actions_.remove(index);
    }

    public static final int AMOUNT_LIMIT_FIELD_NUMBER = 8;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.AmountLimit> amountLimit_;
    @Override
    public java.util.List<wallet.core.jni.proto.IOST.AmountLimit> getAmountLimitList() {
      return amountLimit_;
    }
    public java.util.List<? extends wallet.core.jni.proto.IOST.AmountLimitOrBuilder> 
        getAmountLimitOrBuilderList() {
      return amountLimit_;
    }
    @Override
    public int getAmountLimitCount() {
      return amountLimit_.size();
    }
    @Override
    public wallet.core.jni.proto.IOST.AmountLimit getAmountLimit(int index) {
      return amountLimit_.get(index);
    }
    public wallet.core.jni.proto.IOST.AmountLimitOrBuilder getAmountLimitOrBuilder(
        int index) {
      return amountLimit_.get(index);
    }
    private void ensureAmountLimitIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.AmountLimit> tmp = amountLimit_;
      if (!tmp.isModifiable()) {
        amountLimit_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setAmountLimit(
        int index, wallet.core.jni.proto.IOST.AmountLimit value) {
      value.getClass();
  ensureAmountLimitIsMutable();
      amountLimit_.set(index, value);
    }
    private void addAmountLimit(wallet.core.jni.proto.IOST.AmountLimit value) {
      value.getClass();
  ensureAmountLimitIsMutable();
      amountLimit_.add(value);
    }
    private void addAmountLimit(
        int index, wallet.core.jni.proto.IOST.AmountLimit value) {
      value.getClass();
  ensureAmountLimitIsMutable();
      amountLimit_.add(index, value);
    }
    private void addAllAmountLimit(
        java.lang.Iterable<? extends wallet.core.jni.proto.IOST.AmountLimit> values) {
      ensureAmountLimitIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, amountLimit_);
    }
    private void clearAmountLimit() {
      amountLimit_ = emptyProtobufList();
    }
    private void removeAmountLimit(int index) {
      ensureAmountLimitIsMutable();
      amountLimit_.remove(index);
    }

    public static final int SIGNERS_FIELD_NUMBER = 9;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> signers_;
    @Override
    public java.util.List<java.lang.String>
        getSignersList() {
      return signers_;
    }
    @Override
    public int getSignersCount() {
      return signers_.size();
    }
    @Override
    public java.lang.String getSigners(int index) {
      return signers_.get(index);
    }
    @Override
    public com.google.protobuf.ByteString
        getSignersBytes(int index) {
      return com.google.protobuf.ByteString.copyFromUtf8(signers_.get(index));
    }
    private void ensureSignersIsMutable() {
      com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = signers_;
      if (!tmp.isModifiable()) {
        signers_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setSigners(
        int index, java.lang.String value) {
      value.getClass();
  ensureSignersIsMutable();
      signers_.set(index, value);
    }
    private void addSigners(
        java.lang.String value) {
      value.getClass();
  ensureSignersIsMutable();
      signers_.add(value);
    }
    private void addAllSigners(
        java.lang.Iterable<java.lang.String> values) {
      ensureSignersIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, signers_);
    }
    private void clearSigners() {
      signers_ = emptyProtobufList();
    }
    private void addSignersBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ensureSignersIsMutable();
      signers_.add(value.toStringUtf8());
    }

    public static final int SIGNATURES_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Signature> signatures_;
    @Override
    public java.util.List<wallet.core.jni.proto.IOST.Signature> getSignaturesList() {
      return signatures_;
    }
    public java.util.List<? extends wallet.core.jni.proto.IOST.SignatureOrBuilder> 
        getSignaturesOrBuilderList() {
      return signatures_;
    }
    @Override
    public int getSignaturesCount() {
      return signatures_.size();
    }
    @Override
    public wallet.core.jni.proto.IOST.Signature getSignatures(int index) {
      return signatures_.get(index);
    }
    public wallet.core.jni.proto.IOST.SignatureOrBuilder getSignaturesOrBuilder(
        int index) {
      return signatures_.get(index);
    }
    private void ensureSignaturesIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Signature> tmp = signatures_;
      if (!tmp.isModifiable()) {
        signatures_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setSignatures(
        int index, wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensureSignaturesIsMutable();
      signatures_.set(index, value);
    }
    private void addSignatures(wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensureSignaturesIsMutable();
      signatures_.add(value);
    }
    private void addSignatures(
        int index, wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensureSignaturesIsMutable();
      signatures_.add(index, value);
    }
    private void addAllSignatures(
        java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Signature> values) {
      ensureSignaturesIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, signatures_);
    }
    private void clearSignatures() {
      signatures_ = emptyProtobufList();
    }
    private void removeSignatures(int index) {
      ensureSignaturesIsMutable();
      signatures_.remove(index);
    }

    public static final int PUBLISHER_FIELD_NUMBER = 11;
    private java.lang.String publisher_;
    @Override
    public java.lang.String getPublisher() {
      return publisher_;
    }
    @Override
    public com.google.protobuf.ByteString
        getPublisherBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(publisher_);
    }
    private void setPublisher(
        java.lang.String value) {
      value.getClass();
    
      publisher_ = value;
    }
    private void clearPublisher() {
      
      publisher_ = getDefaultInstance().getPublisher();
    }
    private void setPublisherBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      publisher_ = value.toStringUtf8();
      
    }

    public static final int PUBLISHER_SIGS_FIELD_NUMBER = 12;
    private com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Signature> publisherSigs_;
    @Override
    public java.util.List<wallet.core.jni.proto.IOST.Signature> getPublisherSigsList() {
      return publisherSigs_;
    }
    public java.util.List<? extends wallet.core.jni.proto.IOST.SignatureOrBuilder> 
        getPublisherSigsOrBuilderList() {
      return publisherSigs_;
    }
    @Override
    public int getPublisherSigsCount() {
      return publisherSigs_.size();
    }
    @Override
    public wallet.core.jni.proto.IOST.Signature getPublisherSigs(int index) {
      return publisherSigs_.get(index);
    }
    public wallet.core.jni.proto.IOST.SignatureOrBuilder getPublisherSigsOrBuilder(
        int index) {
      return publisherSigs_.get(index);
    }
    private void ensurePublisherSigsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<wallet.core.jni.proto.IOST.Signature> tmp = publisherSigs_;
      if (!tmp.isModifiable()) {
        publisherSigs_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setPublisherSigs(
        int index, wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensurePublisherSigsIsMutable();
      publisherSigs_.set(index, value);
    }
    private void addPublisherSigs(wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensurePublisherSigsIsMutable();
      publisherSigs_.add(value);
    }
    private void addPublisherSigs(
        int index, wallet.core.jni.proto.IOST.Signature value) {
      value.getClass();
  ensurePublisherSigsIsMutable();
      publisherSigs_.add(index, value);
    }
    private void addAllPublisherSigs(
        java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Signature> values) {
      ensurePublisherSigsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, publisherSigs_);
    }
    private void clearPublisherSigs() {
      publisherSigs_ = emptyProtobufList();
    }
    private void removePublisherSigs(int index) {
      ensurePublisherSigsIsMutable();
      publisherSigs_.remove(index);
    }

    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Transaction parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.Transaction prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.Transaction, Builder> implements
        wallet.core.jni.proto.IOST.TransactionOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.Transaction.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public long getTime() {
        return instance.getTime();
      }
      public Builder setTime(long value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      public Builder clearTime() {  copyOnWrite();
        instance.clearTime();
        return this;
      }

      @Override
      public long getExpiration() {
        return instance.getExpiration();
      }
      public Builder setExpiration(long value) {
        copyOnWrite();
        instance.setExpiration(value);
        return this;
      }
      public Builder clearExpiration() {  copyOnWrite();
        instance.clearExpiration();
        return this;
      }

      @Override
      public double getGasRatio() {
        return instance.getGasRatio();
      }
      public Builder setGasRatio(double value) {
        copyOnWrite();
        instance.setGasRatio(value);
        return this;
      }
      public Builder clearGasRatio() {  copyOnWrite();
        instance.clearGasRatio();
        return this;
      }

      @Override
      public double getGasLimit() {
        return instance.getGasLimit();
      }
      public Builder setGasLimit(double value) {
        copyOnWrite();
        instance.setGasLimit(value);
        return this;
      }
      public Builder clearGasLimit() {  copyOnWrite();
        instance.clearGasLimit();
        return this;
      }

      @Override
      public long getDelay() {
        return instance.getDelay();
      }
      public Builder setDelay(long value) {
        copyOnWrite();
        instance.setDelay(value);
        return this;
      }
      public Builder clearDelay() {  copyOnWrite();
        instance.clearDelay();
        return this;
      }

      @Override
      public int getChainId() {
        return instance.getChainId();
      }
      public Builder setChainId(int value) {
        copyOnWrite();
        instance.setChainId(value);
        return this;
      }
      public Builder clearChainId() {  copyOnWrite();
        instance.clearChainId();
        return this;
      }

      @Override
      public java.util.List<wallet.core.jni.proto.IOST.Action> getActionsList() {
        return java.util.Collections.unmodifiableList(
            instance.getActionsList());
      }
      @Override
      public int getActionsCount() {
        return instance.getActionsCount();
      }
      @Override
      public wallet.core.jni.proto.IOST.Action getActions(int index) {
        return instance.getActions(index);
      }
      public Builder setActions(
          int index, wallet.core.jni.proto.IOST.Action value) {
        copyOnWrite();
        instance.setActions(index, value);
        return this;
      }
      public Builder setActions(
          int index, wallet.core.jni.proto.IOST.Action.Builder builderForValue) {
        copyOnWrite();
        instance.setActions(index,
            builderForValue.build());
        return this;
      }
      public Builder addActions(wallet.core.jni.proto.IOST.Action value) {
        copyOnWrite();
        instance.addActions(value);
        return this;
      }
      public Builder addActions(
          int index, wallet.core.jni.proto.IOST.Action value) {
        copyOnWrite();
        instance.addActions(index, value);
        return this;
      }
      public Builder addActions(
          wallet.core.jni.proto.IOST.Action.Builder builderForValue) {
        copyOnWrite();
        instance.addActions(builderForValue.build());
        return this;
      }
      public Builder addActions(
          int index, wallet.core.jni.proto.IOST.Action.Builder builderForValue) {
        copyOnWrite();
        instance.addActions(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllActions(
          java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Action> values) {
        copyOnWrite();
        instance.addAllActions(values);
        return this;
      }
      public Builder clearActions() {
        copyOnWrite();
        instance.clearActions();
        return this;
      }
      public Builder removeActions(int index) {
        copyOnWrite();
        instance.removeActions(index);
        return this;
      }

      @Override
      public java.util.List<wallet.core.jni.proto.IOST.AmountLimit> getAmountLimitList() {
        return java.util.Collections.unmodifiableList(
            instance.getAmountLimitList());
      }
      @Override
      public int getAmountLimitCount() {
        return instance.getAmountLimitCount();
      }
      @Override
      public wallet.core.jni.proto.IOST.AmountLimit getAmountLimit(int index) {
        return instance.getAmountLimit(index);
      }
      public Builder setAmountLimit(
          int index, wallet.core.jni.proto.IOST.AmountLimit value) {
        copyOnWrite();
        instance.setAmountLimit(index, value);
        return this;
      }
      public Builder setAmountLimit(
          int index, wallet.core.jni.proto.IOST.AmountLimit.Builder builderForValue) {
        copyOnWrite();
        instance.setAmountLimit(index,
            builderForValue.build());
        return this;
      }
      public Builder addAmountLimit(wallet.core.jni.proto.IOST.AmountLimit value) {
        copyOnWrite();
        instance.addAmountLimit(value);
        return this;
      }
      public Builder addAmountLimit(
          int index, wallet.core.jni.proto.IOST.AmountLimit value) {
        copyOnWrite();
        instance.addAmountLimit(index, value);
        return this;
      }
      public Builder addAmountLimit(
          wallet.core.jni.proto.IOST.AmountLimit.Builder builderForValue) {
        copyOnWrite();
        instance.addAmountLimit(builderForValue.build());
        return this;
      }
      public Builder addAmountLimit(
          int index, wallet.core.jni.proto.IOST.AmountLimit.Builder builderForValue) {
        copyOnWrite();
        instance.addAmountLimit(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllAmountLimit(
          java.lang.Iterable<? extends wallet.core.jni.proto.IOST.AmountLimit> values) {
        copyOnWrite();
        instance.addAllAmountLimit(values);
        return this;
      }
      public Builder clearAmountLimit() {
        copyOnWrite();
        instance.clearAmountLimit();
        return this;
      }
      public Builder removeAmountLimit(int index) {
        copyOnWrite();
        instance.removeAmountLimit(index);
        return this;
      }

      @Override
      public java.util.List<java.lang.String>
          getSignersList() {
        return java.util.Collections.unmodifiableList(
            instance.getSignersList());
      }
      @Override
      public int getSignersCount() {
        return instance.getSignersCount();
      }
      @Override
      public java.lang.String getSigners(int index) {
        return instance.getSigners(index);
      }
      @Override
      public com.google.protobuf.ByteString
          getSignersBytes(int index) {
        return instance.getSignersBytes(index);
      }
      public Builder setSigners(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setSigners(index, value);
        return this;
      }
      public Builder addSigners(
          java.lang.String value) {
        copyOnWrite();
        instance.addSigners(value);
        return this;
      }
      public Builder addAllSigners(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllSigners(values);
        return this;
      }
      public Builder clearSigners() {
        copyOnWrite();
        instance.clearSigners();
        return this;
      }
      public Builder addSignersBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addSignersBytes(value);
        return this;
      }

      @Override
      public java.util.List<wallet.core.jni.proto.IOST.Signature> getSignaturesList() {
        return java.util.Collections.unmodifiableList(
            instance.getSignaturesList());
      }
      @Override
      public int getSignaturesCount() {
        return instance.getSignaturesCount();
      }
      @Override
      public wallet.core.jni.proto.IOST.Signature getSignatures(int index) {
        return instance.getSignatures(index);
      }
      public Builder setSignatures(
          int index, wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.setSignatures(index, value);
        return this;
      }
      public Builder setSignatures(
          int index, wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.setSignatures(index,
            builderForValue.build());
        return this;
      }
      public Builder addSignatures(wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.addSignatures(value);
        return this;
      }
      public Builder addSignatures(
          int index, wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.addSignatures(index, value);
        return this;
      }
      public Builder addSignatures(
          wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.addSignatures(builderForValue.build());
        return this;
      }
      public Builder addSignatures(
          int index, wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.addSignatures(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllSignatures(
          java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Signature> values) {
        copyOnWrite();
        instance.addAllSignatures(values);
        return this;
      }
      public Builder clearSignatures() {
        copyOnWrite();
        instance.clearSignatures();
        return this;
      }
      public Builder removeSignatures(int index) {
        copyOnWrite();
        instance.removeSignatures(index);
        return this;
      }

      @Override
      public java.lang.String getPublisher() {
        return instance.getPublisher();
      }
      @Override
      public com.google.protobuf.ByteString
          getPublisherBytes() {
        return instance.getPublisherBytes();
      }
      public Builder setPublisher(
          java.lang.String value) {
        copyOnWrite();
        instance.setPublisher(value);
        return this;
      }
      public Builder clearPublisher() {
        copyOnWrite();
        instance.clearPublisher();
        return this;
      }
      public Builder setPublisherBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublisherBytes(value);
        return this;
      }

      @Override
      public java.util.List<wallet.core.jni.proto.IOST.Signature> getPublisherSigsList() {
        return java.util.Collections.unmodifiableList(
            instance.getPublisherSigsList());
      }
      @Override
      public int getPublisherSigsCount() {
        return instance.getPublisherSigsCount();
      }
      @Override
      public wallet.core.jni.proto.IOST.Signature getPublisherSigs(int index) {
        return instance.getPublisherSigs(index);
      }
      public Builder setPublisherSigs(
          int index, wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.setPublisherSigs(index, value);
        return this;
      }
      public Builder setPublisherSigs(
          int index, wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.setPublisherSigs(index,
            builderForValue.build());
        return this;
      }
      public Builder addPublisherSigs(wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.addPublisherSigs(value);
        return this;
      }
      public Builder addPublisherSigs(
          int index, wallet.core.jni.proto.IOST.Signature value) {
        copyOnWrite();
        instance.addPublisherSigs(index, value);
        return this;
      }
      public Builder addPublisherSigs(
          wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.addPublisherSigs(builderForValue.build());
        return this;
      }
      public Builder addPublisherSigs(
          int index, wallet.core.jni.proto.IOST.Signature.Builder builderForValue) {
        copyOnWrite();
        instance.addPublisherSigs(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllPublisherSigs(
          java.lang.Iterable<? extends wallet.core.jni.proto.IOST.Signature> values) {
        copyOnWrite();
        instance.addAllPublisherSigs(values);
        return this;
      }
      public Builder clearPublisherSigs() {
        copyOnWrite();
        instance.clearPublisherSigs();
        return this;
      }
      public Builder removePublisherSigs(int index) {
        copyOnWrite();
        instance.removePublisherSigs(index);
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
          return new wallet.core.jni.proto.IOST.Transaction();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "time_",
              "expiration_",
              "gasRatio_",
              "gasLimit_",
              "delay_",
              "chainId_",
              "actions_",
              wallet.core.jni.proto.IOST.Action.class,
              "amountLimit_",
              wallet.core.jni.proto.IOST.AmountLimit.class,
              "signers_",
              "signatures_",
              wallet.core.jni.proto.IOST.Signature.class,
              "publisher_",
              "publisherSigs_",
              wallet.core.jni.proto.IOST.Signature.class,
            };
            java.lang.String info =
                "\u0000\f\u0000\u0000\u0001\f\f\u0000\u0005\u0000\u0001\u0002\u0002\u0002\u0003" +
                "\u0000\u0004\u0000\u0005\u0002\u0006\u000b\u0007\u001b\b\u001b\t\u021a\n\u001b" +
                "\u000b\u0208\f\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.Transaction> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.Transaction.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.Transaction>(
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


    private static final wallet.core.jni.proto.IOST.Transaction DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new Transaction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Transaction.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.Transaction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Transaction> PARSER;

    public static com.google.protobuf.Parser<Transaction> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ActionOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getContract();
    com.google.protobuf.ByteString
        getContractBytes();

    java.lang.String getActionName();
    com.google.protobuf.ByteString
        getActionNameBytes();

    java.lang.String getData();
    com.google.protobuf.ByteString
        getDataBytes();
  }
  public  static final class Action extends
      com.google.protobuf.GeneratedMessageLite<
          Action, Action.Builder> implements
      ActionOrBuilder {
    private Action() {
      contract_ = "";
      actionName_ = "";
      data_ = "";
    }
    public static final int CONTRACT_FIELD_NUMBER = 1;
    private java.lang.String contract_;
    public java.lang.String getContract() {
      return contract_;
    }
    public com.google.protobuf.ByteString
        getContractBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(contract_);
    }
    private void setContract(
        java.lang.String value) {
      value.getClass();
    
      contract_ = value;
    }
    private void clearContract() {
      
      contract_ = getDefaultInstance().getContract();
    }
    private void setContractBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      contract_ = value.toStringUtf8();
      
    }

    public static final int ACTION_NAME_FIELD_NUMBER = 2;
    private java.lang.String actionName_;
    public java.lang.String getActionName() {
      return actionName_;
    }
    public com.google.protobuf.ByteString
        getActionNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(actionName_);
    }
    private void setActionName(
        java.lang.String value) {
      value.getClass();
    
      actionName_ = value;
    }
    private void clearActionName() {
      
      actionName_ = getDefaultInstance().getActionName();
    }
    private void setActionNameBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      actionName_ = value.toStringUtf8();
      
    }

    public static final int DATA_FIELD_NUMBER = 3;
    private java.lang.String data_;
    public java.lang.String getData() {
      return data_;
    }
    public com.google.protobuf.ByteString
        getDataBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(data_);
    }
    private void setData(
        java.lang.String value) {
      value.getClass();
    
      data_ = value;
    }
    private void clearData() {
      
      data_ = getDefaultInstance().getData();
    }
    private void setDataBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      data_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.IOST.Action parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Action parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Action parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Action parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.Action prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.Action, Builder> implements
        wallet.core.jni.proto.IOST.ActionOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.Action.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.lang.String getContract() {
        return instance.getContract();
      }
      @Override
      public com.google.protobuf.ByteString
          getContractBytes() {
        return instance.getContractBytes();
      }
      public Builder setContract(
          java.lang.String value) {
        copyOnWrite();
        instance.setContract(value);
        return this;
      }
      public Builder clearContract() {
        copyOnWrite();
        instance.clearContract();
        return this;
      }
      public Builder setContractBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContractBytes(value);
        return this;
      }

      @Override
      public java.lang.String getActionName() {
        return instance.getActionName();
      }
      @Override
      public com.google.protobuf.ByteString
          getActionNameBytes() {
        return instance.getActionNameBytes();
      }
      public Builder setActionName(
          java.lang.String value) {
        copyOnWrite();
        instance.setActionName(value);
        return this;
      }
      public Builder clearActionName() {
        copyOnWrite();
        instance.clearActionName();
        return this;
      }
      public Builder setActionNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setActionNameBytes(value);
        return this;
      }

      @Override
      public java.lang.String getData() {
        return instance.getData();
      }
      @Override
      public com.google.protobuf.ByteString
          getDataBytes() {
        return instance.getDataBytes();
      }
      public Builder setData(
          java.lang.String value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }
      public Builder setDataBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDataBytes(value);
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
          return new wallet.core.jni.proto.IOST.Action();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "contract_",
              "actionName_",
              "data_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0208\u0003\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.Action> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.Action.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.Action>(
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


    private static final wallet.core.jni.proto.IOST.Action DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new Action();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Action.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.Action getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Action> PARSER;

    public static com.google.protobuf.Parser<Action> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AmountLimitOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getToken();
    com.google.protobuf.ByteString
        getTokenBytes();

    java.lang.String getValue();
    com.google.protobuf.ByteString
        getValueBytes();
  }
  public  static final class AmountLimit extends
      com.google.protobuf.GeneratedMessageLite<
          AmountLimit, AmountLimit.Builder> implements
      AmountLimitOrBuilder {
    private AmountLimit() {
      token_ = "";
      value_ = "";
    }
    public static final int TOKEN_FIELD_NUMBER = 1;
    private java.lang.String token_;
    public java.lang.String getToken() {
      return token_;
    }
    public com.google.protobuf.ByteString
        getTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(token_);
    }
    private void setToken(
        java.lang.String value) {
      value.getClass();
    
      token_ = value;
    }
    private void clearToken() {
      
      token_ = getDefaultInstance().getToken();
    }
    private void setTokenBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      token_ = value.toStringUtf8();
      
    }

    public static final int VALUE_FIELD_NUMBER = 2;
    private java.lang.String value_;
    public java.lang.String getValue() {
      return value_;
    }
    public com.google.protobuf.ByteString
        getValueBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(value_);
    }
    private void setValue(
        java.lang.String value) {
      value.getClass();
    
      value_ = value;
    }
    private void clearValue() {
      
      value_ = getDefaultInstance().getValue();
    }
    private void setValueBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      value_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.AmountLimit parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.AmountLimit prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.AmountLimit, Builder> implements
        wallet.core.jni.proto.IOST.AmountLimitOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.AmountLimit.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public java.lang.String getToken() {
        return instance.getToken();
      }
      @Override
      public com.google.protobuf.ByteString
          getTokenBytes() {
        return instance.getTokenBytes();
      }
      public Builder setToken(
          java.lang.String value) {
        copyOnWrite();
        instance.setToken(value);
        return this;
      }
      public Builder clearToken() {
        copyOnWrite();
        instance.clearToken();
        return this;
      }
      public Builder setTokenBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTokenBytes(value);
        return this;
      }

      @Override
      public java.lang.String getValue() {
        return instance.getValue();
      }
      @Override
      public com.google.protobuf.ByteString
          getValueBytes() {
        return instance.getValueBytes();
      }
      public Builder setValue(
          java.lang.String value) {
        copyOnWrite();
        instance.setValue(value);
        return this;
      }
      public Builder clearValue() {
        copyOnWrite();
        instance.clearValue();
        return this;
      }
      public Builder setValueBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setValueBytes(value);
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
          return new wallet.core.jni.proto.IOST.AmountLimit();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "token_",
              "value_",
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
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.AmountLimit> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.AmountLimit.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.AmountLimit>(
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


    private static final wallet.core.jni.proto.IOST.AmountLimit DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new AmountLimit();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          AmountLimit.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.AmountLimit getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AmountLimit> PARSER;

    public static com.google.protobuf.Parser<AmountLimit> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SignatureOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getAlgorithmValue();
    wallet.core.jni.proto.IOST.Algorithm getAlgorithm();

    com.google.protobuf.ByteString getSignature();

    com.google.protobuf.ByteString getPublicKey();
  }
  public  static final class Signature extends
      com.google.protobuf.GeneratedMessageLite<
          Signature, Signature.Builder> implements
      SignatureOrBuilder {
    private Signature() {
      algorithm_ = 0;
      signature_ = com.google.protobuf.ByteString.EMPTY;
      publicKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int ALGORITHM_FIELD_NUMBER = 1;
    private int algorithm_;
    @Override
    public int getAlgorithmValue() {
      return algorithm_;
    }
    @Override
    public wallet.core.jni.proto.IOST.Algorithm getAlgorithm() {
      wallet.core.jni.proto.IOST.Algorithm result = wallet.core.jni.proto.IOST.Algorithm.forNumber(algorithm_);
      return result == null ? wallet.core.jni.proto.IOST.Algorithm.UNRECOGNIZED : result;
    }
    private void setAlgorithmValue(int value) {
      algorithm_ = value;
    }
    private void setAlgorithm(wallet.core.jni.proto.IOST.Algorithm value) {
      algorithm_ = value.getNumber();
      
    }
    private void clearAlgorithm() {
      
      algorithm_ = 0;
    }

    public static final int SIGNATURE_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString signature_;
    @Override
    public com.google.protobuf.ByteString getSignature() {
      return signature_;
    }
    private void setSignature(com.google.protobuf.ByteString value) {
      value.getClass();
      signature_ = value;
      
    }
    private void clearSignature() {
      
      signature_ = getDefaultInstance().getSignature();
    }

    public static final int PUBLIC_KEY_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString publicKey_;
    @Override
    public com.google.protobuf.ByteString getPublicKey() {
      return publicKey_;
    }
    private void setPublicKey(com.google.protobuf.ByteString value) {
      value.getClass();
      publicKey_ = value;
      
    }
    private void clearPublicKey() {
      
      publicKey_ = getDefaultInstance().getPublicKey();
    }

    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Signature parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Signature parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.Signature parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.Signature prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.Signature, Builder> implements
        wallet.core.jni.proto.IOST.SignatureOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.Signature.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getAlgorithmValue() {
        return instance.getAlgorithmValue();
      }
      public Builder setAlgorithmValue(int value) {
        copyOnWrite();
        instance.setAlgorithmValue(value);
        return this;
      }
      @Override
      public wallet.core.jni.proto.IOST.Algorithm getAlgorithm() {
        return instance.getAlgorithm();
      }
      public Builder setAlgorithm(wallet.core.jni.proto.IOST.Algorithm value) {
        copyOnWrite();
        instance.setAlgorithm(value);
        return this;
      }
      public Builder clearAlgorithm() {  copyOnWrite();
        instance.clearAlgorithm();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getSignature() {
        return instance.getSignature();
      }
      public Builder setSignature(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSignature(value);
        return this;
      }
      public Builder clearSignature() {  copyOnWrite();
        instance.clearSignature();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getPublicKey() {
        return instance.getPublicKey();
      }
      public Builder setPublicKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPublicKey(value);
        return this;
      }
      public Builder clearPublicKey() {  copyOnWrite();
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
          return new wallet.core.jni.proto.IOST.Signature();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "algorithm_",
              "signature_",
              "publicKey_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\n\u0003" +
                "\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.Signature> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.Signature.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.Signature>(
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


    private static final wallet.core.jni.proto.IOST.Signature DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new Signature();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Signature.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.Signature getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Signature> PARSER;

    public static com.google.protobuf.Parser<Signature> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface SigningOutputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasTransaction();
    wallet.core.jni.proto.IOST.Transaction getTransaction();

    com.google.protobuf.ByteString getEncoded();

    int getErrorValue();
    wallet.core.jni.proto.Common.SigningError getError();

    java.lang.String getErrorMessage();
    com.google.protobuf.ByteString
        getErrorMessageBytes();
  }
  public  static final class SigningOutput extends
      com.google.protobuf.GeneratedMessageLite<
          SigningOutput, SigningOutput.Builder> implements
      SigningOutputOrBuilder {
    private SigningOutput() {
      encoded_ = com.google.protobuf.ByteString.EMPTY;
      errorMessage_ = "";
    }
    public static final int TRANSACTION_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.IOST.Transaction transaction_;
    @Override
    public boolean hasTransaction() {
      return transaction_ != null;
    }
    @Override
    public wallet.core.jni.proto.IOST.Transaction getTransaction() {
      return transaction_ == null ? wallet.core.jni.proto.IOST.Transaction.getDefaultInstance() : transaction_;
    }
    private void setTransaction(wallet.core.jni.proto.IOST.Transaction value) {
      value.getClass();
  transaction_ = value;
      
      }
    private void mergeTransaction(wallet.core.jni.proto.IOST.Transaction value) {
      value.getClass();
  if (transaction_ != null &&
        transaction_ != wallet.core.jni.proto.IOST.Transaction.getDefaultInstance()) {
      transaction_ =
        wallet.core.jni.proto.IOST.Transaction.newBuilder(transaction_).mergeFrom(value).buildPartial();
    } else {
      transaction_ = value;
    }
      
    }
    private void clearTransaction() {  transaction_ = null;
      
    }

    public static final int ENCODED_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString encoded_;
    @Override
    public com.google.protobuf.ByteString getEncoded() {
      return encoded_;
    }
    private void setEncoded(com.google.protobuf.ByteString value) {
      value.getClass();
      encoded_ = value;
      
    }
    private void clearEncoded() {
      
      encoded_ = getDefaultInstance().getEncoded();
    }

    public static final int ERROR_FIELD_NUMBER = 3;
    private int error_;
    @Override
    public int getErrorValue() {
      return error_;
    }
    @Override
    public wallet.core.jni.proto.Common.SigningError getError() {
      wallet.core.jni.proto.Common.SigningError result = wallet.core.jni.proto.Common.SigningError.forNumber(error_);
      return result == null ? wallet.core.jni.proto.Common.SigningError.UNRECOGNIZED : result;
    }
    private void setErrorValue(int value) {
      error_ = value;
    }
    private void setError(wallet.core.jni.proto.Common.SigningError value) {
      error_ = value.getNumber();
      
    }
    private void clearError() {
      
      error_ = 0;
    }

    public static final int ERROR_MESSAGE_FIELD_NUMBER = 4;
    private java.lang.String errorMessage_;
    public java.lang.String getErrorMessage() {
      return errorMessage_;
    }
    public com.google.protobuf.ByteString
        getErrorMessageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(errorMessage_);
    }
    private void setErrorMessage(
        java.lang.String value) {
      value.getClass();
    
      errorMessage_ = value;
    }
    private void clearErrorMessage() {
      
      errorMessage_ = getDefaultInstance().getErrorMessage();
    }
    private void setErrorMessageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      errorMessage_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.IOST.SigningOutput parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.IOST.SigningOutput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.IOST.SigningOutput, Builder> implements
        wallet.core.jni.proto.IOST.SigningOutputOrBuilder {
      // Construct using wallet.core.jni.proto.IOST.SigningOutput.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasTransaction() {
        return instance.hasTransaction();
      }
      @Override
      public wallet.core.jni.proto.IOST.Transaction getTransaction() {
        return instance.getTransaction();
      }
      public Builder setTransaction(wallet.core.jni.proto.IOST.Transaction value) {
        copyOnWrite();
        instance.setTransaction(value);
        return this;
        }
      public Builder setTransaction(
          wallet.core.jni.proto.IOST.Transaction.Builder builderForValue) {
        copyOnWrite();
        instance.setTransaction(builderForValue.build());
        return this;
      }
      public Builder mergeTransaction(wallet.core.jni.proto.IOST.Transaction value) {
        copyOnWrite();
        instance.mergeTransaction(value);
        return this;
      }
      public Builder clearTransaction() {  copyOnWrite();
        instance.clearTransaction();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getEncoded() {
        return instance.getEncoded();
      }
      public Builder setEncoded(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setEncoded(value);
        return this;
      }
      public Builder clearEncoded() {  copyOnWrite();
        instance.clearEncoded();
        return this;
      }

      @Override
      public int getErrorValue() {
        return instance.getErrorValue();
      }
      public Builder setErrorValue(int value) {
        copyOnWrite();
        instance.setErrorValue(value);
        return this;
      }
      @Override
      public wallet.core.jni.proto.Common.SigningError getError() {
        return instance.getError();
      }
      public Builder setError(wallet.core.jni.proto.Common.SigningError value) {
        copyOnWrite();
        instance.setError(value);
        return this;
      }
      public Builder clearError() {  copyOnWrite();
        instance.clearError();
        return this;
      }

      @Override
      public java.lang.String getErrorMessage() {
        return instance.getErrorMessage();
      }
      @Override
      public com.google.protobuf.ByteString
          getErrorMessageBytes() {
        return instance.getErrorMessageBytes();
      }
      public Builder setErrorMessage(
          java.lang.String value) {
        copyOnWrite();
        instance.setErrorMessage(value);
        return this;
      }
      public Builder clearErrorMessage() {
        copyOnWrite();
        instance.clearErrorMessage();
        return this;
      }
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
          return new wallet.core.jni.proto.IOST.SigningOutput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "transaction_",
              "encoded_",
              "error_",
              "errorMessage_",
            };
            java.lang.String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002\n\u0003" +
                "\f\u0004\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.IOST.SigningOutput> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.IOST.SigningOutput.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.IOST.SigningOutput>(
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


    private static final wallet.core.jni.proto.IOST.SigningOutput DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new SigningOutput();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          SigningOutput.class, DEFAULT_INSTANCE);
    }

    public static wallet.core.jni.proto.IOST.SigningOutput getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<SigningOutput> PARSER;

    public static com.google.protobuf.Parser<SigningOutput> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public enum Algorithm
      implements com.google.protobuf.Internal.EnumLite {
    UNKNOWN(0),
    SECP256K1(1),
    ED25519(2),
    UNRECOGNIZED(-1),

    ;

    public static final int UNKNOWN_VALUE = 0;
    public static final int SECP256K1_VALUE = 1;
    public static final int ED25519_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Algorithm valueOf(int value) {
      return forNumber(value);
    }

    public static Algorithm forNumber(int value) {
      switch (value) {
        case 0: return UNKNOWN;
        case 1: return SECP256K1;
        case 2: return ED25519;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Algorithm>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Algorithm> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Algorithm>() {
            @java.lang.Override
            public Algorithm findValueByNumber(int number) {
              return Algorithm.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return AlgorithmVerifier.INSTANCE;
    }

    public static final class AlgorithmVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AlgorithmVerifier();
            private AlgorithmVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Algorithm.forNumber(number) != null;
            }
          };

    private final int value;

    private Algorithm(int value) {
      this.value = value;
    }

  }
}
