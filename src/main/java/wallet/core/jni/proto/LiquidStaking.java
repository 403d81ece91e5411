package wallet.core.jni.proto;

public final class LiquidStaking {
  private LiquidStaking() {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf enum {@code LiquidStaking.Protocol}
   */
  public enum Protocol
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>Strader = 0;</code>
     */
    Strader(0),
    /**
     * <code>Stride = 1;</code>
     */
    Stride(1),
    /**
     * <code>Tortuga = 2;</code>
     */
    Tortuga(2),
    /**
     * <code>Lido = 3;</code>
     */
    Lido(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>Strader = 0;</code>
     */
    public static final int Strader_VALUE = 0;
    /**
     * <code>Stride = 1;</code>
     */
    public static final int Stride_VALUE = 1;
    /**
     * <code>Tortuga = 2;</code>
     */
    public static final int Tortuga_VALUE = 2;
    /**
     * <code>Lido = 3;</code>
     */
    public static final int Lido_VALUE = 3;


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
    public static Protocol valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Protocol forNumber(int value) {
      switch (value) {
        case 0: return Strader;
        case 1: return Stride;
        case 2: return Tortuga;
        case 3: return Lido;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Protocol>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Protocol> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Protocol>() {
            public Protocol findValueByNumber(int number) {
              return Protocol.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return ProtocolVerifier.INSTANCE;
    }

    public static final class ProtocolVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ProtocolVerifier();
            private ProtocolVerifier() {
            }
            public boolean isInRange(int number) {
              return Protocol.forNumber(number) != null;
            }
          };


    private final int value;

    private Protocol(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code LiquidStaking.Blockchain}
   */
  public enum Blockchain
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>ETHEREUM = 0;</code>
     */
    ETHEREUM(0),
    /**
     * <code>POLYGON = 1;</code>
     */
    POLYGON(1),
    /**
     * <code>STRIDE = 2;</code>
     */
    STRIDE(2),
    /**
     * <code>BNB_BSC = 3;</code>
     */
    BNB_BSC(3),
    /**
     * <code>APTOS = 4;</code>
     */
    APTOS(4),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ETHEREUM = 0;</code>
     */
    public static final int ETHEREUM_VALUE = 0;
    /**
     * <code>POLYGON = 1;</code>
     */
    public static final int POLYGON_VALUE = 1;
    /**
     * <code>STRIDE = 2;</code>
     */
    public static final int STRIDE_VALUE = 2;
    /**
     * <code>BNB_BSC = 3;</code>
     */
    public static final int BNB_BSC_VALUE = 3;
    /**
     * <code>APTOS = 4;</code>
     */
    public static final int APTOS_VALUE = 4;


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
    public static Blockchain valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Blockchain forNumber(int value) {
      switch (value) {
        case 0: return ETHEREUM;
        case 1: return POLYGON;
        case 2: return STRIDE;
        case 3: return BNB_BSC;
        case 4: return APTOS;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Blockchain>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Blockchain> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Blockchain>() {
            public Blockchain findValueByNumber(int number) {
              return Blockchain.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return BlockchainVerifier.INSTANCE;
    }

    public static final class BlockchainVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new BlockchainVerifier();
            private BlockchainVerifier() {
            }
            public boolean isInRange(int number) {
              return Blockchain.forNumber(number) != null;
            }
          };


    private final int value;

    private Blockchain(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code LiquidStaking.Coin}
   */
  public enum Coin
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>POL = 0;</code>
     */
    POL(0),
    /**
     * <code>ATOM = 1;</code>
     */
    ATOM(1),
    /**
     * <code>BNB = 2;</code>
     */
    BNB(2),
    /**
     * <code>APT = 3;</code>
     */
    APT(3),
    /**
     * <code>ETH = 4;</code>
     */
    ETH(4),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>POL = 0;</code>
     */
    public static final int POL_VALUE = 0;
    /**
     * <code>ATOM = 1;</code>
     */
    public static final int ATOM_VALUE = 1;
    /**
     * <code>BNB = 2;</code>
     */
    public static final int BNB_VALUE = 2;
    /**
     * <code>APT = 3;</code>
     */
    public static final int APT_VALUE = 3;
    /**
     * <code>ETH = 4;</code>
     */
    public static final int ETH_VALUE = 4;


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
    public static Coin valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Coin forNumber(int value) {
      switch (value) {
        case 0: return POL;
        case 1: return ATOM;
        case 2: return BNB;
        case 3: return APT;
        case 4: return ETH;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Coin>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Coin> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Coin>() {
            public Coin findValueByNumber(int number) {
              return Coin.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return CoinVerifier.INSTANCE;
    }

    public static final class CoinVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new CoinVerifier();
            private CoinVerifier() {
            }
            public boolean isInRange(int number) {
              return Coin.forNumber(number) != null;
            }
          };


    private final int value;

    private Coin(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code LiquidStaking.StatusCode}
   */
  public enum StatusCode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>OK = 0;</code>
     */
    OK(0),
    /**
     * <pre>
     * Errors list
     * </pre>
     *
     * <code>ERROR_ACTION_NOT_SET = 1;</code>
     */
    ERROR_ACTION_NOT_SET(1),
    /**
     * <code>ERROR_TARGETED_BLOCKCHAIN_NOT_SUPPORTED_BY_PROTOCOL = 2;</code>
     */
    ERROR_TARGETED_BLOCKCHAIN_NOT_SUPPORTED_BY_PROTOCOL(2),
    /**
     * <code>ERROR_SMART_CONTRACT_ADDRESS_NOT_SET = 3;</code>
     */
    ERROR_SMART_CONTRACT_ADDRESS_NOT_SET(3),
    /**
     * <code>ERROR_INPUT_PROTO_DESERIALIZATION = 4;</code>
     */
    ERROR_INPUT_PROTO_DESERIALIZATION(4),
    /**
     * <code>ERROR_OPERATION_NOT_SUPPORTED_BY_PROTOCOL = 5;</code>
     */
    ERROR_OPERATION_NOT_SUPPORTED_BY_PROTOCOL(5),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>OK = 0;</code>
     */
    public static final int OK_VALUE = 0;
    /**
     * <pre>
     * Errors list
     * </pre>
     *
     * <code>ERROR_ACTION_NOT_SET = 1;</code>
     */
    public static final int ERROR_ACTION_NOT_SET_VALUE = 1;
    /**
     * <code>ERROR_TARGETED_BLOCKCHAIN_NOT_SUPPORTED_BY_PROTOCOL = 2;</code>
     */
    public static final int ERROR_TARGETED_BLOCKCHAIN_NOT_SUPPORTED_BY_PROTOCOL_VALUE = 2;
    /**
     * <code>ERROR_SMART_CONTRACT_ADDRESS_NOT_SET = 3;</code>
     */
    public static final int ERROR_SMART_CONTRACT_ADDRESS_NOT_SET_VALUE = 3;
    /**
     * <code>ERROR_INPUT_PROTO_DESERIALIZATION = 4;</code>
     */
    public static final int ERROR_INPUT_PROTO_DESERIALIZATION_VALUE = 4;
    /**
     * <code>ERROR_OPERATION_NOT_SUPPORTED_BY_PROTOCOL = 5;</code>
     */
    public static final int ERROR_OPERATION_NOT_SUPPORTED_BY_PROTOCOL_VALUE = 5;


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
    public static StatusCode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static StatusCode forNumber(int value) {
      switch (value) {
        case 0: return OK;
        case 1: return ERROR_ACTION_NOT_SET;
        case 2: return ERROR_TARGETED_BLOCKCHAIN_NOT_SUPPORTED_BY_PROTOCOL;
        case 3: return ERROR_SMART_CONTRACT_ADDRESS_NOT_SET;
        case 4: return ERROR_INPUT_PROTO_DESERIALIZATION;
        case 5: return ERROR_OPERATION_NOT_SUPPORTED_BY_PROTOCOL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<StatusCode>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        StatusCode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<StatusCode>() {
            public StatusCode findValueByNumber(int number) {
              return StatusCode.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return StatusCodeVerifier.INSTANCE;
    }

    public static final class StatusCodeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new StatusCodeVerifier();
            private StatusCodeVerifier() {
            }
            public boolean isInRange(int number) {
              return StatusCode.forNumber(number) != null;
            }
          };


    private final int value;

    private StatusCode(int value) {
      this.value = value;
    }
  }

  public interface InputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     * @return Whether the stake field is set.
     */
    boolean hasStake();
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     * @return The stake.
     */
    wallet.core.jni.proto.LiquidStaking.Stake getStake();

    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     * @return Whether the unstake field is set.
     */
    boolean hasUnstake();
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     * @return The unstake.
     */
    wallet.core.jni.proto.LiquidStaking.Unstake getUnstake();

    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     * @return Whether the withdraw field is set.
     */
    boolean hasWithdraw();
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     * @return The withdraw.
     */
    wallet.core.jni.proto.LiquidStaking.Withdraw getWithdraw();

    /**
     * <code>string smart_contract_address = 4;</code>
     * @return The smartContractAddress.
     */
    java.lang.String getSmartContractAddress();
    /**
     * <code>string smart_contract_address = 4;</code>
     * @return The bytes for smartContractAddress.
     */
    com.google.protobuf.ByteString
        getSmartContractAddressBytes();

    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @return The enum numeric value on the wire for protocol.
     */
    int getProtocolValue();
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @return The protocol.
     */
    wallet.core.jni.proto.LiquidStaking.Protocol getProtocol();

    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @return The enum numeric value on the wire for blockchain.
     */
    int getBlockchainValue();
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @return The blockchain.
     */
    wallet.core.jni.proto.LiquidStaking.Blockchain getBlockchain();

    public wallet.core.jni.proto.LiquidStaking.Input.ActionCase getActionCase();
  }
  /**
   * Protobuf type {@code LiquidStaking.Input}
   */
  public  static final class Input extends
      com.google.protobuf.GeneratedMessageLite<
          Input, Input.Builder> implements
      InputOrBuilder {
    private Input() {
      smartContractAddress_ = "";
    }
    private int actionCase_ = 0;
    private java.lang.Object action_;
    public enum ActionCase {
      STAKE(1),
      UNSTAKE(2),
      WITHDRAW(3),
      ACTION_NOT_SET(0);
      private final int value;
      private ActionCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static ActionCase valueOf(int value) {
        return forNumber(value);
      }

      public static ActionCase forNumber(int value) {
        switch (value) {
          case 1: return STAKE;
          case 2: return UNSTAKE;
          case 3: return WITHDRAW;
          case 0: return ACTION_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public ActionCase
    getActionCase() {
      return ActionCase.forNumber(
          actionCase_);
    }

    public static final int STAKE_FIELD_NUMBER = 1;
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     * @return Whether the stake field is set.
     */
    @java.lang.Override
    public boolean hasStake() {
      return actionCase_ == 1;
    }
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     * @return The stake.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Stake getStake() {
      if (actionCase_ == 1) {
         return (wallet.core.jni.proto.LiquidStaking.Stake) action_;
      }
      return wallet.core.jni.proto.LiquidStaking.Stake.getDefaultInstance();
    }
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     */
    private void setStake(wallet.core.jni.proto.LiquidStaking.Stake value) {
      value.getClass();
  action_ = value;
      actionCase_ = 1;
    }
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeStake(wallet.core.jni.proto.LiquidStaking.Stake value) {
      value.getClass();
  if (actionCase_ == 1
          && action_ != wallet.core.jni.proto.LiquidStaking.Stake.getDefaultInstance()) {
        action_ = wallet.core.jni.proto.LiquidStaking.Stake.newBuilder((wallet.core.jni.proto.LiquidStaking.Stake) action_)
            .mergeFrom(value).buildPartial();
      } else {
        action_ = value;
      }
      actionCase_ = 1;
    }
    /**
     * <code>.LiquidStaking.Stake stake = 1;</code>
     */
    private void clearStake() {
      if (actionCase_ == 1) {
        actionCase_ = 0;
        action_ = null;
      }
    }

    public static final int UNSTAKE_FIELD_NUMBER = 2;
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     * @return Whether the unstake field is set.
     */
    @java.lang.Override
    public boolean hasUnstake() {
      return actionCase_ == 2;
    }
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     * @return The unstake.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Unstake getUnstake() {
      if (actionCase_ == 2) {
         return (wallet.core.jni.proto.LiquidStaking.Unstake) action_;
      }
      return wallet.core.jni.proto.LiquidStaking.Unstake.getDefaultInstance();
    }
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     */
    private void setUnstake(wallet.core.jni.proto.LiquidStaking.Unstake value) {
      value.getClass();
  action_ = value;
      actionCase_ = 2;
    }
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeUnstake(wallet.core.jni.proto.LiquidStaking.Unstake value) {
      value.getClass();
  if (actionCase_ == 2
          && action_ != wallet.core.jni.proto.LiquidStaking.Unstake.getDefaultInstance()) {
        action_ = wallet.core.jni.proto.LiquidStaking.Unstake.newBuilder((wallet.core.jni.proto.LiquidStaking.Unstake) action_)
            .mergeFrom(value).buildPartial();
      } else {
        action_ = value;
      }
      actionCase_ = 2;
    }
    /**
     * <code>.LiquidStaking.Unstake unstake = 2;</code>
     */
    private void clearUnstake() {
      if (actionCase_ == 2) {
        actionCase_ = 0;
        action_ = null;
      }
    }

    public static final int WITHDRAW_FIELD_NUMBER = 3;
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     * @return Whether the withdraw field is set.
     */
    @java.lang.Override
    public boolean hasWithdraw() {
      return actionCase_ == 3;
    }
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     * @return The withdraw.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Withdraw getWithdraw() {
      if (actionCase_ == 3) {
         return (wallet.core.jni.proto.LiquidStaking.Withdraw) action_;
      }
      return wallet.core.jni.proto.LiquidStaking.Withdraw.getDefaultInstance();
    }
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     */
    private void setWithdraw(wallet.core.jni.proto.LiquidStaking.Withdraw value) {
      value.getClass();
  action_ = value;
      actionCase_ = 3;
    }
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeWithdraw(wallet.core.jni.proto.LiquidStaking.Withdraw value) {
      value.getClass();
  if (actionCase_ == 3
          && action_ != wallet.core.jni.proto.LiquidStaking.Withdraw.getDefaultInstance()) {
        action_ = wallet.core.jni.proto.LiquidStaking.Withdraw.newBuilder((wallet.core.jni.proto.LiquidStaking.Withdraw) action_)
            .mergeFrom(value).buildPartial();
      } else {
        action_ = value;
      }
      actionCase_ = 3;
    }
    /**
     * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
     */
    private void clearWithdraw() {
      if (actionCase_ == 3) {
        actionCase_ = 0;
        action_ = null;
      }
    }

    public static final int SMART_CONTRACT_ADDRESS_FIELD_NUMBER = 4;
    private java.lang.String smartContractAddress_;
    /**
     * <code>string smart_contract_address = 4;</code>
     * @return The smartContractAddress.
     */
    @java.lang.Override
    public java.lang.String getSmartContractAddress() {
      return smartContractAddress_;
    }
    /**
     * <code>string smart_contract_address = 4;</code>
     * @return The bytes for smartContractAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSmartContractAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(smartContractAddress_);
    }
    /**
     * <code>string smart_contract_address = 4;</code>
     * @param value The smartContractAddress to set.
     */
    private void setSmartContractAddress(
        java.lang.String value) {
      value.getClass();
  smartContractAddress_ = value;
    }
    /**
     * <code>string smart_contract_address = 4;</code>
     */
    private void clearSmartContractAddress() {
      
      smartContractAddress_ = getDefaultInstance().getSmartContractAddress();
    }
    /**
     * <code>string smart_contract_address = 4;</code>
     * @param value The bytes for smartContractAddress to set.
     */
    private void setSmartContractAddressBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      smartContractAddress_ = value.toStringUtf8();
      
    }

    public static final int PROTOCOL_FIELD_NUMBER = 5;
    private int protocol_;
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @return The enum numeric value on the wire for protocol.
     */
    @java.lang.Override
    public int getProtocolValue() {
      return protocol_;
    }
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @return The protocol.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Protocol getProtocol() {
      wallet.core.jni.proto.LiquidStaking.Protocol result = wallet.core.jni.proto.LiquidStaking.Protocol.forNumber(protocol_);
      return result == null ? wallet.core.jni.proto.LiquidStaking.Protocol.UNRECOGNIZED : result;
    }
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @param value The enum numeric value on the wire for protocol to set.
     */
    private void setProtocolValue(int value) {
        protocol_ = value;
    }
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     * @param value The protocol to set.
     */
    private void setProtocol(wallet.core.jni.proto.LiquidStaking.Protocol value) {
      protocol_ = value.getNumber();
      
    }
    /**
     * <code>.LiquidStaking.Protocol protocol = 5;</code>
     */
    private void clearProtocol() {
      
      protocol_ = 0;
    }

    public static final int BLOCKCHAIN_FIELD_NUMBER = 6;
    private int blockchain_;
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @return The enum numeric value on the wire for blockchain.
     */
    @java.lang.Override
    public int getBlockchainValue() {
      return blockchain_;
    }
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @return The blockchain.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Blockchain getBlockchain() {
      wallet.core.jni.proto.LiquidStaking.Blockchain result = wallet.core.jni.proto.LiquidStaking.Blockchain.forNumber(blockchain_);
      return result == null ? wallet.core.jni.proto.LiquidStaking.Blockchain.UNRECOGNIZED : result;
    }
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @param value The enum numeric value on the wire for blockchain to set.
     */
    private void setBlockchainValue(int value) {
        blockchain_ = value;
    }
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     * @param value The blockchain to set.
     */
    private void setBlockchain(wallet.core.jni.proto.LiquidStaking.Blockchain value) {
      blockchain_ = value.getNumber();
      
    }
    /**
     * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
     */
    private void clearBlockchain() {
      
      blockchain_ = 0;
    }

    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Input parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Input prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Input}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Input, Builder> implements
        wallet.core.jni.proto.LiquidStaking.InputOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Input.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       * @return Whether the stake field is set.
       */
      @java.lang.Override
      public boolean hasStake() {
        return instance.hasStake();
      }
      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       * @return The stake.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Stake getStake() {
        return instance.getStake();
      }
      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       */
      public Builder setStake(wallet.core.jni.proto.LiquidStaking.Stake value) {
        copyOnWrite();
        instance.setStake(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       */
      public Builder setStake(
          wallet.core.jni.proto.LiquidStaking.Stake.Builder builderForValue) {
        copyOnWrite();
        instance.setStake(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       */
      public Builder mergeStake(wallet.core.jni.proto.LiquidStaking.Stake value) {
        copyOnWrite();
        instance.mergeStake(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Stake stake = 1;</code>
       */
      public Builder clearStake() {
        copyOnWrite();
        instance.clearStake();
        return this;
      }

      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       * @return Whether the unstake field is set.
       */
      @java.lang.Override
      public boolean hasUnstake() {
        return instance.hasUnstake();
      }
      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       * @return The unstake.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Unstake getUnstake() {
        return instance.getUnstake();
      }
      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       */
      public Builder setUnstake(wallet.core.jni.proto.LiquidStaking.Unstake value) {
        copyOnWrite();
        instance.setUnstake(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       */
      public Builder setUnstake(
          wallet.core.jni.proto.LiquidStaking.Unstake.Builder builderForValue) {
        copyOnWrite();
        instance.setUnstake(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       */
      public Builder mergeUnstake(wallet.core.jni.proto.LiquidStaking.Unstake value) {
        copyOnWrite();
        instance.mergeUnstake(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Unstake unstake = 2;</code>
       */
      public Builder clearUnstake() {
        copyOnWrite();
        instance.clearUnstake();
        return this;
      }

      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       * @return Whether the withdraw field is set.
       */
      @java.lang.Override
      public boolean hasWithdraw() {
        return instance.hasWithdraw();
      }
      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       * @return The withdraw.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Withdraw getWithdraw() {
        return instance.getWithdraw();
      }
      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       */
      public Builder setWithdraw(wallet.core.jni.proto.LiquidStaking.Withdraw value) {
        copyOnWrite();
        instance.setWithdraw(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       */
      public Builder setWithdraw(
          wallet.core.jni.proto.LiquidStaking.Withdraw.Builder builderForValue) {
        copyOnWrite();
        instance.setWithdraw(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       */
      public Builder mergeWithdraw(wallet.core.jni.proto.LiquidStaking.Withdraw value) {
        copyOnWrite();
        instance.mergeWithdraw(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Withdraw withdraw = 3;</code>
       */
      public Builder clearWithdraw() {
        copyOnWrite();
        instance.clearWithdraw();
        return this;
      }

      /**
       * <code>string smart_contract_address = 4;</code>
       * @return The smartContractAddress.
       */
      @java.lang.Override
      public java.lang.String getSmartContractAddress() {
        return instance.getSmartContractAddress();
      }
      /**
       * <code>string smart_contract_address = 4;</code>
       * @return The bytes for smartContractAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSmartContractAddressBytes() {
        return instance.getSmartContractAddressBytes();
      }
      /**
       * <code>string smart_contract_address = 4;</code>
       * @param value The smartContractAddress to set.
       */
      public Builder setSmartContractAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setSmartContractAddress(value);
        return this;
      }
      /**
       * <code>string smart_contract_address = 4;</code>
       */
      public Builder clearSmartContractAddress() {
        copyOnWrite();
        instance.clearSmartContractAddress();
        return this;
      }
      /**
       * <code>string smart_contract_address = 4;</code>
       * @param value The bytes for smartContractAddress to set.
       */
      public Builder setSmartContractAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSmartContractAddressBytes(value);
        return this;
      }

      /**
       * <code>.LiquidStaking.Protocol protocol = 5;</code>
       * @return The enum numeric value on the wire for protocol.
       */
      @java.lang.Override
      public int getProtocolValue() {
        return instance.getProtocolValue();
      }
      /**
       * <code>.LiquidStaking.Protocol protocol = 5;</code>
       * @param value The enum numeric value on the wire for protocol to set.
       * @return This builder for chaining.
       */
      public Builder setProtocolValue(int value) {
        copyOnWrite();
        instance.setProtocolValue(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Protocol protocol = 5;</code>
       * @return The protocol.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Protocol getProtocol() {
        return instance.getProtocol();
      }
      /**
       * <code>.LiquidStaking.Protocol protocol = 5;</code>
       * @param value The protocol to set.
       * @return This builder for chaining.
       */
      public Builder setProtocol(wallet.core.jni.proto.LiquidStaking.Protocol value) {
        copyOnWrite();
        instance.setProtocol(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Protocol protocol = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearProtocol() {
        copyOnWrite();
        instance.clearProtocol();
        return this;
      }

      /**
       * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
       * @return The enum numeric value on the wire for blockchain.
       */
      @java.lang.Override
      public int getBlockchainValue() {
        return instance.getBlockchainValue();
      }
      /**
       * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
       * @param value The enum numeric value on the wire for blockchain to set.
       * @return This builder for chaining.
       */
      public Builder setBlockchainValue(int value) {
        copyOnWrite();
        instance.setBlockchainValue(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
       * @return The blockchain.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Blockchain getBlockchain() {
        return instance.getBlockchain();
      }
      /**
       * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
       * @param value The blockchain to set.
       * @return This builder for chaining.
       */
      public Builder setBlockchain(wallet.core.jni.proto.LiquidStaking.Blockchain value) {
        copyOnWrite();
        instance.setBlockchain(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Blockchain blockchain = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearBlockchain() {
        copyOnWrite();
        instance.clearBlockchain();
        return this;
      }

      public wallet.core.jni.proto.LiquidStaking.Input.ActionCase getActionCase() {
        return instance.getActionCase();
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.LiquidStaking.Input();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "action_",
              "actionCase_",
              wallet.core.jni.proto.LiquidStaking.Stake.class,
              wallet.core.jni.proto.LiquidStaking.Unstake.class,
              wallet.core.jni.proto.LiquidStaking.Withdraw.class,
              "smartContractAddress_",
              "protocol_",
              "blockchain_",
            };
            java.lang.String info =
                "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001<\u0000\u0002<" +
                "\u0000\u0003<\u0000\u0004\u0208\u0005\f\u0006\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Input> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Input.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Input>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Input DEFAULT_INSTANCE;
    static {
      Input defaultInstance = new Input();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Input.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Input getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Input> PARSER;

    public static com.google.protobuf.Parser<Input> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface StakeOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    boolean hasAsset();
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    wallet.core.jni.proto.LiquidStaking.Asset getAsset();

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
  /**
   * Protobuf type {@code LiquidStaking.Stake}
   */
  public  static final class Stake extends
      com.google.protobuf.GeneratedMessageLite<
          Stake, Stake.Builder> implements
      StakeOrBuilder {
    private Stake() {
      amount_ = "";
    }
    public static final int ASSET_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.LiquidStaking.Asset asset_;
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    @java.lang.Override
    public boolean hasAsset() {
      return asset_ != null;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
      return asset_ == null ? wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance() : asset_;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  asset_ = value;
      
      }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  if (asset_ != null &&
          asset_ != wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance()) {
        asset_ =
          wallet.core.jni.proto.LiquidStaking.Asset.newBuilder(asset_).mergeFrom(value).buildPartial();
      } else {
        asset_ = value;
      }
      
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void clearAsset() {  asset_ = null;
      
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
      value.getClass();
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

    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Stake parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Stake prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Stake}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Stake, Builder> implements
        wallet.core.jni.proto.LiquidStaking.StakeOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Stake.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return Whether the asset field is set.
       */
      @java.lang.Override
      public boolean hasAsset() {
        return instance.hasAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return The asset.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
        return instance.getAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.setAsset(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(
          wallet.core.jni.proto.LiquidStaking.Asset.Builder builderForValue) {
        copyOnWrite();
        instance.setAsset(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.mergeAsset(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder clearAsset() {
        copyOnWrite();
        instance.clearAsset();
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
       */
      public Builder setAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAmount(value);
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       * @param value The bytes for amount to set.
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
          return new wallet.core.jni.proto.LiquidStaking.Stake();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "asset_",
              "amount_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Stake> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Stake.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Stake>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Stake DEFAULT_INSTANCE;
    static {
      Stake defaultInstance = new Stake();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Stake.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Stake getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Stake> PARSER;

    public static com.google.protobuf.Parser<Stake> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface UnstakeOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    boolean hasAsset();
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    wallet.core.jni.proto.LiquidStaking.Asset getAsset();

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

    /**
     * <code>string receiver_address = 3;</code>
     * @return The receiverAddress.
     */
    java.lang.String getReceiverAddress();
    /**
     * <code>string receiver_address = 3;</code>
     * @return The bytes for receiverAddress.
     */
    com.google.protobuf.ByteString
        getReceiverAddressBytes();

    /**
     * <code>string receiver_chain_id = 4;</code>
     * @return The receiverChainId.
     */
    java.lang.String getReceiverChainId();
    /**
     * <code>string receiver_chain_id = 4;</code>
     * @return The bytes for receiverChainId.
     */
    com.google.protobuf.ByteString
        getReceiverChainIdBytes();
  }
  /**
   * Protobuf type {@code LiquidStaking.Unstake}
   */
  public  static final class Unstake extends
      com.google.protobuf.GeneratedMessageLite<
          Unstake, Unstake.Builder> implements
      UnstakeOrBuilder {
    private Unstake() {
      amount_ = "";
      receiverAddress_ = "";
      receiverChainId_ = "";
    }
    public static final int ASSET_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.LiquidStaking.Asset asset_;
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    @java.lang.Override
    public boolean hasAsset() {
      return asset_ != null;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
      return asset_ == null ? wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance() : asset_;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  asset_ = value;
      
      }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  if (asset_ != null &&
          asset_ != wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance()) {
        asset_ =
          wallet.core.jni.proto.LiquidStaking.Asset.newBuilder(asset_).mergeFrom(value).buildPartial();
      } else {
        asset_ = value;
      }
      
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void clearAsset() {  asset_ = null;
      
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
      value.getClass();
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

    public static final int RECEIVER_ADDRESS_FIELD_NUMBER = 3;
    private java.lang.String receiverAddress_;
    /**
     * <code>string receiver_address = 3;</code>
     * @return The receiverAddress.
     */
    @java.lang.Override
    public java.lang.String getReceiverAddress() {
      return receiverAddress_;
    }
    /**
     * <code>string receiver_address = 3;</code>
     * @return The bytes for receiverAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReceiverAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(receiverAddress_);
    }
    /**
     * <code>string receiver_address = 3;</code>
     * @param value The receiverAddress to set.
     */
    private void setReceiverAddress(
        java.lang.String value) {
      value.getClass();
  receiverAddress_ = value;
    }
    /**
     * <code>string receiver_address = 3;</code>
     */
    private void clearReceiverAddress() {
      
      receiverAddress_ = getDefaultInstance().getReceiverAddress();
    }
    /**
     * <code>string receiver_address = 3;</code>
     * @param value The bytes for receiverAddress to set.
     */
    private void setReceiverAddressBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      receiverAddress_ = value.toStringUtf8();
      
    }

    public static final int RECEIVER_CHAIN_ID_FIELD_NUMBER = 4;
    private java.lang.String receiverChainId_;
    /**
     * <code>string receiver_chain_id = 4;</code>
     * @return The receiverChainId.
     */
    @java.lang.Override
    public java.lang.String getReceiverChainId() {
      return receiverChainId_;
    }
    /**
     * <code>string receiver_chain_id = 4;</code>
     * @return The bytes for receiverChainId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReceiverChainIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(receiverChainId_);
    }
    /**
     * <code>string receiver_chain_id = 4;</code>
     * @param value The receiverChainId to set.
     */
    private void setReceiverChainId(
        java.lang.String value) {
      value.getClass();
  receiverChainId_ = value;
    }
    /**
     * <code>string receiver_chain_id = 4;</code>
     */
    private void clearReceiverChainId() {
      
      receiverChainId_ = getDefaultInstance().getReceiverChainId();
    }
    /**
     * <code>string receiver_chain_id = 4;</code>
     * @param value The bytes for receiverChainId to set.
     */
    private void setReceiverChainIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      receiverChainId_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Unstake parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Unstake prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Unstake}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Unstake, Builder> implements
        wallet.core.jni.proto.LiquidStaking.UnstakeOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Unstake.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return Whether the asset field is set.
       */
      @java.lang.Override
      public boolean hasAsset() {
        return instance.hasAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return The asset.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
        return instance.getAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.setAsset(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(
          wallet.core.jni.proto.LiquidStaking.Asset.Builder builderForValue) {
        copyOnWrite();
        instance.setAsset(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.mergeAsset(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder clearAsset() {
        copyOnWrite();
        instance.clearAsset();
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
       */
      public Builder setAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAmount(value);
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       * @param value The bytes for amount to set.
       */
      public Builder setAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAmountBytes(value);
        return this;
      }

      /**
       * <code>string receiver_address = 3;</code>
       * @return The receiverAddress.
       */
      @java.lang.Override
      public java.lang.String getReceiverAddress() {
        return instance.getReceiverAddress();
      }
      /**
       * <code>string receiver_address = 3;</code>
       * @return The bytes for receiverAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getReceiverAddressBytes() {
        return instance.getReceiverAddressBytes();
      }
      /**
       * <code>string receiver_address = 3;</code>
       * @param value The receiverAddress to set.
       */
      public Builder setReceiverAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setReceiverAddress(value);
        return this;
      }
      /**
       * <code>string receiver_address = 3;</code>
       */
      public Builder clearReceiverAddress() {
        copyOnWrite();
        instance.clearReceiverAddress();
        return this;
      }
      /**
       * <code>string receiver_address = 3;</code>
       * @param value The bytes for receiverAddress to set.
       */
      public Builder setReceiverAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setReceiverAddressBytes(value);
        return this;
      }

      /**
       * <code>string receiver_chain_id = 4;</code>
       * @return The receiverChainId.
       */
      @java.lang.Override
      public java.lang.String getReceiverChainId() {
        return instance.getReceiverChainId();
      }
      /**
       * <code>string receiver_chain_id = 4;</code>
       * @return The bytes for receiverChainId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getReceiverChainIdBytes() {
        return instance.getReceiverChainIdBytes();
      }
      /**
       * <code>string receiver_chain_id = 4;</code>
       * @param value The receiverChainId to set.
       */
      public Builder setReceiverChainId(
          java.lang.String value) {
        copyOnWrite();
        instance.setReceiverChainId(value);
        return this;
      }
      /**
       * <code>string receiver_chain_id = 4;</code>
       */
      public Builder clearReceiverChainId() {
        copyOnWrite();
        instance.clearReceiverChainId();
        return this;
      }
      /**
       * <code>string receiver_chain_id = 4;</code>
       * @param value The bytes for receiverChainId to set.
       */
      public Builder setReceiverChainIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setReceiverChainIdBytes(value);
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
          return new wallet.core.jni.proto.LiquidStaking.Unstake();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "asset_",
              "amount_",
              "receiverAddress_",
              "receiverChainId_",
            };
            java.lang.String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002\u0208" +
                "\u0003\u0208\u0004\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Unstake> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Unstake.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Unstake>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Unstake DEFAULT_INSTANCE;
    static {
      Unstake defaultInstance = new Unstake();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Unstake.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Unstake getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Unstake> PARSER;

    public static com.google.protobuf.Parser<Unstake> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WithdrawOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    boolean hasAsset();
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    wallet.core.jni.proto.LiquidStaking.Asset getAsset();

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

    /**
     * <code>string idx = 3;</code>
     * @return The idx.
     */
    java.lang.String getIdx();
    /**
     * <code>string idx = 3;</code>
     * @return The bytes for idx.
     */
    com.google.protobuf.ByteString
        getIdxBytes();
  }
  /**
   * Protobuf type {@code LiquidStaking.Withdraw}
   */
  public  static final class Withdraw extends
      com.google.protobuf.GeneratedMessageLite<
          Withdraw, Withdraw.Builder> implements
      WithdrawOrBuilder {
    private Withdraw() {
      amount_ = "";
      idx_ = "";
    }
    public static final int ASSET_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.LiquidStaking.Asset asset_;
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return Whether the asset field is set.
     */
    @java.lang.Override
    public boolean hasAsset() {
      return asset_ != null;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     * @return The asset.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
      return asset_ == null ? wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance() : asset_;
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  asset_ = value;
      
      }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
      value.getClass();
  if (asset_ != null &&
          asset_ != wallet.core.jni.proto.LiquidStaking.Asset.getDefaultInstance()) {
        asset_ =
          wallet.core.jni.proto.LiquidStaking.Asset.newBuilder(asset_).mergeFrom(value).buildPartial();
      } else {
        asset_ = value;
      }
      
    }
    /**
     * <code>.LiquidStaking.Asset asset = 1;</code>
     */
    private void clearAsset() {  asset_ = null;
      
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
      value.getClass();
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

    public static final int IDX_FIELD_NUMBER = 3;
    private java.lang.String idx_;
    /**
     * <code>string idx = 3;</code>
     * @return The idx.
     */
    @java.lang.Override
    public java.lang.String getIdx() {
      return idx_;
    }
    /**
     * <code>string idx = 3;</code>
     * @return The bytes for idx.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getIdxBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(idx_);
    }
    /**
     * <code>string idx = 3;</code>
     * @param value The idx to set.
     */
    private void setIdx(
        java.lang.String value) {
      value.getClass();
  idx_ = value;
    }
    /**
     * <code>string idx = 3;</code>
     */
    private void clearIdx() {
      
      idx_ = getDefaultInstance().getIdx();
    }
    /**
     * <code>string idx = 3;</code>
     * @param value The bytes for idx to set.
     */
    private void setIdxBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      idx_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Withdraw parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Withdraw prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Withdraw}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Withdraw, Builder> implements
        wallet.core.jni.proto.LiquidStaking.WithdrawOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Withdraw.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return Whether the asset field is set.
       */
      @java.lang.Override
      public boolean hasAsset() {
        return instance.hasAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       * @return The asset.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Asset getAsset() {
        return instance.getAsset();
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.setAsset(value);
        return this;
        }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder setAsset(
          wallet.core.jni.proto.LiquidStaking.Asset.Builder builderForValue) {
        copyOnWrite();
        instance.setAsset(builderForValue.build());
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder mergeAsset(wallet.core.jni.proto.LiquidStaking.Asset value) {
        copyOnWrite();
        instance.mergeAsset(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Asset asset = 1;</code>
       */
      public Builder clearAsset() {
        copyOnWrite();
        instance.clearAsset();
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
       */
      public Builder setAmount(
          java.lang.String value) {
        copyOnWrite();
        instance.setAmount(value);
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       */
      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }
      /**
       * <code>string amount = 2;</code>
       * @param value The bytes for amount to set.
       */
      public Builder setAmountBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAmountBytes(value);
        return this;
      }

      /**
       * <code>string idx = 3;</code>
       * @return The idx.
       */
      @java.lang.Override
      public java.lang.String getIdx() {
        return instance.getIdx();
      }
      /**
       * <code>string idx = 3;</code>
       * @return The bytes for idx.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getIdxBytes() {
        return instance.getIdxBytes();
      }
      /**
       * <code>string idx = 3;</code>
       * @param value The idx to set.
       */
      public Builder setIdx(
          java.lang.String value) {
        copyOnWrite();
        instance.setIdx(value);
        return this;
      }
      /**
       * <code>string idx = 3;</code>
       */
      public Builder clearIdx() {
        copyOnWrite();
        instance.clearIdx();
        return this;
      }
      /**
       * <code>string idx = 3;</code>
       * @param value The bytes for idx to set.
       */
      public Builder setIdxBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setIdxBytes(value);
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
          return new wallet.core.jni.proto.LiquidStaking.Withdraw();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "asset_",
              "amount_",
              "idx_",
            };
            java.lang.String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\t\u0002\u0208" +
                "\u0003\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Withdraw> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Withdraw.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Withdraw>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Withdraw DEFAULT_INSTANCE;
    static {
      Withdraw defaultInstance = new Withdraw();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Withdraw.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Withdraw getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Withdraw> PARSER;

    public static com.google.protobuf.Parser<Withdraw> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AssetOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @return The enum numeric value on the wire for stakingToken.
     */
    int getStakingTokenValue();
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @return The stakingToken.
     */
    wallet.core.jni.proto.LiquidStaking.Coin getStakingToken();

    /**
     * <code>string liquid_token = 2;</code>
     * @return The liquidToken.
     */
    java.lang.String getLiquidToken();
    /**
     * <code>string liquid_token = 2;</code>
     * @return The bytes for liquidToken.
     */
    com.google.protobuf.ByteString
        getLiquidTokenBytes();

    /**
     * <code>string denom = 3;</code>
     * @return The denom.
     */
    java.lang.String getDenom();
    /**
     * <code>string denom = 3;</code>
     * @return The bytes for denom.
     */
    com.google.protobuf.ByteString
        getDenomBytes();

    /**
     * <code>string from_address = 4;</code>
     * @return The fromAddress.
     */
    java.lang.String getFromAddress();
    /**
     * <code>string from_address = 4;</code>
     * @return The bytes for fromAddress.
     */
    com.google.protobuf.ByteString
        getFromAddressBytes();
  }
  /**
   * Protobuf type {@code LiquidStaking.Asset}
   */
  public  static final class Asset extends
      com.google.protobuf.GeneratedMessageLite<
          Asset, Asset.Builder> implements
      AssetOrBuilder {
    private Asset() {
      liquidToken_ = "";
      denom_ = "";
      fromAddress_ = "";
    }
    public static final int STAKING_TOKEN_FIELD_NUMBER = 1;
    private int stakingToken_;
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @return The enum numeric value on the wire for stakingToken.
     */
    @java.lang.Override
    public int getStakingTokenValue() {
      return stakingToken_;
    }
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @return The stakingToken.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Coin getStakingToken() {
      wallet.core.jni.proto.LiquidStaking.Coin result = wallet.core.jni.proto.LiquidStaking.Coin.forNumber(stakingToken_);
      return result == null ? wallet.core.jni.proto.LiquidStaking.Coin.UNRECOGNIZED : result;
    }
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @param value The enum numeric value on the wire for stakingToken to set.
     */
    private void setStakingTokenValue(int value) {
        stakingToken_ = value;
    }
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     * @param value The stakingToken to set.
     */
    private void setStakingToken(wallet.core.jni.proto.LiquidStaking.Coin value) {
      stakingToken_ = value.getNumber();
      
    }
    /**
     * <code>.LiquidStaking.Coin staking_token = 1;</code>
     */
    private void clearStakingToken() {
      
      stakingToken_ = 0;
    }

    public static final int LIQUID_TOKEN_FIELD_NUMBER = 2;
    private java.lang.String liquidToken_;
    /**
     * <code>string liquid_token = 2;</code>
     * @return The liquidToken.
     */
    @java.lang.Override
    public java.lang.String getLiquidToken() {
      return liquidToken_;
    }
    /**
     * <code>string liquid_token = 2;</code>
     * @return The bytes for liquidToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLiquidTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(liquidToken_);
    }
    /**
     * <code>string liquid_token = 2;</code>
     * @param value The liquidToken to set.
     */
    private void setLiquidToken(
        java.lang.String value) {
      value.getClass();
  liquidToken_ = value;
    }
    /**
     * <code>string liquid_token = 2;</code>
     */
    private void clearLiquidToken() {
      
      liquidToken_ = getDefaultInstance().getLiquidToken();
    }
    /**
     * <code>string liquid_token = 2;</code>
     * @param value The bytes for liquidToken to set.
     */
    private void setLiquidTokenBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      liquidToken_ = value.toStringUtf8();
      
    }

    public static final int DENOM_FIELD_NUMBER = 3;
    private java.lang.String denom_;
    /**
     * <code>string denom = 3;</code>
     * @return The denom.
     */
    @java.lang.Override
    public java.lang.String getDenom() {
      return denom_;
    }
    /**
     * <code>string denom = 3;</code>
     * @return The bytes for denom.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDenomBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(denom_);
    }
    /**
     * <code>string denom = 3;</code>
     * @param value The denom to set.
     */
    private void setDenom(
        java.lang.String value) {
      value.getClass();
  denom_ = value;
    }
    /**
     * <code>string denom = 3;</code>
     */
    private void clearDenom() {
      
      denom_ = getDefaultInstance().getDenom();
    }
    /**
     * <code>string denom = 3;</code>
     * @param value The bytes for denom to set.
     */
    private void setDenomBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      denom_ = value.toStringUtf8();
      
    }

    public static final int FROM_ADDRESS_FIELD_NUMBER = 4;
    private java.lang.String fromAddress_;
    /**
     * <code>string from_address = 4;</code>
     * @return The fromAddress.
     */
    @java.lang.Override
    public java.lang.String getFromAddress() {
      return fromAddress_;
    }
    /**
     * <code>string from_address = 4;</code>
     * @return The bytes for fromAddress.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFromAddressBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(fromAddress_);
    }
    /**
     * <code>string from_address = 4;</code>
     * @param value The fromAddress to set.
     */
    private void setFromAddress(
        java.lang.String value) {
      value.getClass();
  fromAddress_ = value;
    }
    /**
     * <code>string from_address = 4;</code>
     */
    private void clearFromAddress() {
      
      fromAddress_ = getDefaultInstance().getFromAddress();
    }
    /**
     * <code>string from_address = 4;</code>
     * @param value The bytes for fromAddress to set.
     */
    private void setFromAddressBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      fromAddress_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Asset parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Asset prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Asset}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Asset, Builder> implements
        wallet.core.jni.proto.LiquidStaking.AssetOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Asset.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.Coin staking_token = 1;</code>
       * @return The enum numeric value on the wire for stakingToken.
       */
      @java.lang.Override
      public int getStakingTokenValue() {
        return instance.getStakingTokenValue();
      }
      /**
       * <code>.LiquidStaking.Coin staking_token = 1;</code>
       * @param value The enum numeric value on the wire for stakingToken to set.
       * @return This builder for chaining.
       */
      public Builder setStakingTokenValue(int value) {
        copyOnWrite();
        instance.setStakingTokenValue(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Coin staking_token = 1;</code>
       * @return The stakingToken.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Coin getStakingToken() {
        return instance.getStakingToken();
      }
      /**
       * <code>.LiquidStaking.Coin staking_token = 1;</code>
       * @param value The stakingToken to set.
       * @return This builder for chaining.
       */
      public Builder setStakingToken(wallet.core.jni.proto.LiquidStaking.Coin value) {
        copyOnWrite();
        instance.setStakingToken(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.Coin staking_token = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearStakingToken() {
        copyOnWrite();
        instance.clearStakingToken();
        return this;
      }

      /**
       * <code>string liquid_token = 2;</code>
       * @return The liquidToken.
       */
      @java.lang.Override
      public java.lang.String getLiquidToken() {
        return instance.getLiquidToken();
      }
      /**
       * <code>string liquid_token = 2;</code>
       * @return The bytes for liquidToken.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getLiquidTokenBytes() {
        return instance.getLiquidTokenBytes();
      }
      /**
       * <code>string liquid_token = 2;</code>
       * @param value The liquidToken to set.
       */
      public Builder setLiquidToken(
          java.lang.String value) {
        copyOnWrite();
        instance.setLiquidToken(value);
        return this;
      }
      /**
       * <code>string liquid_token = 2;</code>
       */
      public Builder clearLiquidToken() {
        copyOnWrite();
        instance.clearLiquidToken();
        return this;
      }
      /**
       * <code>string liquid_token = 2;</code>
       * @param value The bytes for liquidToken to set.
       */
      public Builder setLiquidTokenBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setLiquidTokenBytes(value);
        return this;
      }

      /**
       * <code>string denom = 3;</code>
       * @return The denom.
       */
      @java.lang.Override
      public java.lang.String getDenom() {
        return instance.getDenom();
      }
      /**
       * <code>string denom = 3;</code>
       * @return The bytes for denom.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getDenomBytes() {
        return instance.getDenomBytes();
      }
      /**
       * <code>string denom = 3;</code>
       * @param value The denom to set.
       */
      public Builder setDenom(
          java.lang.String value) {
        copyOnWrite();
        instance.setDenom(value);
        return this;
      }
      /**
       * <code>string denom = 3;</code>
       */
      public Builder clearDenom() {
        copyOnWrite();
        instance.clearDenom();
        return this;
      }
      /**
       * <code>string denom = 3;</code>
       * @param value The bytes for denom to set.
       */
      public Builder setDenomBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDenomBytes(value);
        return this;
      }

      /**
       * <code>string from_address = 4;</code>
       * @return The fromAddress.
       */
      @java.lang.Override
      public java.lang.String getFromAddress() {
        return instance.getFromAddress();
      }
      /**
       * <code>string from_address = 4;</code>
       * @return The bytes for fromAddress.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFromAddressBytes() {
        return instance.getFromAddressBytes();
      }
      /**
       * <code>string from_address = 4;</code>
       * @param value The fromAddress to set.
       */
      public Builder setFromAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setFromAddress(value);
        return this;
      }
      /**
       * <code>string from_address = 4;</code>
       */
      public Builder clearFromAddress() {
        copyOnWrite();
        instance.clearFromAddress();
        return this;
      }
      /**
       * <code>string from_address = 4;</code>
       * @param value The bytes for fromAddress to set.
       */
      public Builder setFromAddressBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFromAddressBytes(value);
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
          return new wallet.core.jni.proto.LiquidStaking.Asset();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "stakingToken_",
              "liquidToken_",
              "denom_",
              "fromAddress_",
            };
            java.lang.String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0208" +
                "\u0003\u0208\u0004\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Asset> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Asset.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Asset>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Asset DEFAULT_INSTANCE;
    static {
      Asset defaultInstance = new Asset();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Asset.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Asset getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Asset> PARSER;

    public static com.google.protobuf.Parser<Asset> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface OutputOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    boolean hasStatus();
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    wallet.core.jni.proto.LiquidStaking.Status getStatus();

    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     * @return Whether the ethereum field is set.
     */
    boolean hasEthereum();
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     * @return The ethereum.
     */
    wallet.core.jni.proto.Ethereum.SigningInput getEthereum();

    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     * @return Whether the cosmos field is set.
     */
    boolean hasCosmos();
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     * @return The cosmos.
     */
    wallet.core.jni.proto.Cosmos.SigningInput getCosmos();

    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     * @return Whether the aptos field is set.
     */
    boolean hasAptos();
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     * @return The aptos.
     */
    wallet.core.jni.proto.Aptos.SigningInput getAptos();

    public wallet.core.jni.proto.LiquidStaking.Output.SigningInputOneofCase getSigningInputOneofCase();
  }
  /**
   * Protobuf type {@code LiquidStaking.Output}
   */
  public  static final class Output extends
      com.google.protobuf.GeneratedMessageLite<
          Output, Output.Builder> implements
      OutputOrBuilder {
    private Output() {
    }
    private int signingInputOneofCase_ = 0;
    private java.lang.Object signingInputOneof_;
    public enum SigningInputOneofCase {
      ETHEREUM(2),
      COSMOS(3),
      APTOS(4),
      SIGNINGINPUTONEOF_NOT_SET(0);
      private final int value;
      private SigningInputOneofCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static SigningInputOneofCase valueOf(int value) {
        return forNumber(value);
      }

      public static SigningInputOneofCase forNumber(int value) {
        switch (value) {
          case 2: return ETHEREUM;
          case 3: return COSMOS;
          case 4: return APTOS;
          case 0: return SIGNINGINPUTONEOF_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public SigningInputOneofCase
    getSigningInputOneofCase() {
      return SigningInputOneofCase.forNumber(
          signingInputOneofCase_);
    }

    public static final int STATUS_FIELD_NUMBER = 1;
    private wallet.core.jni.proto.LiquidStaking.Status status_;
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    @java.lang.Override
    public boolean hasStatus() {
      return status_ != null;
    }
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.Status getStatus() {
      return status_ == null ? wallet.core.jni.proto.LiquidStaking.Status.getDefaultInstance() : status_;
    }
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    private void setStatus(wallet.core.jni.proto.LiquidStaking.Status value) {
      value.getClass();
  status_ = value;
      }
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeStatus(wallet.core.jni.proto.LiquidStaking.Status value) {
      value.getClass();
  if (status_ != null &&
          status_ != wallet.core.jni.proto.LiquidStaking.Status.getDefaultInstance()) {
        status_ =
          wallet.core.jni.proto.LiquidStaking.Status.newBuilder(status_).mergeFrom(value).buildPartial();
      } else {
        status_ = value;
      }
    }
    /**
     * <pre>
     * error status message
     * </pre>
     *
     * <code>.LiquidStaking.Status status = 1;</code>
     */
    private void clearStatus() {  status_ = null;
    }

    public static final int ETHEREUM_FIELD_NUMBER = 2;
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     * @return Whether the ethereum field is set.
     */
    @java.lang.Override
    public boolean hasEthereum() {
      return signingInputOneofCase_ == 2;
    }
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     * @return The ethereum.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Ethereum.SigningInput getEthereum() {
      if (signingInputOneofCase_ == 2) {
         return (wallet.core.jni.proto.Ethereum.SigningInput) signingInputOneof_;
      }
      return wallet.core.jni.proto.Ethereum.SigningInput.getDefaultInstance();
    }
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     */
    private void setEthereum(wallet.core.jni.proto.Ethereum.SigningInput value) {
      value.getClass();
  signingInputOneof_ = value;
      signingInputOneofCase_ = 2;
    }
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeEthereum(wallet.core.jni.proto.Ethereum.SigningInput value) {
      value.getClass();
  if (signingInputOneofCase_ == 2
          && signingInputOneof_ != wallet.core.jni.proto.Ethereum.SigningInput.getDefaultInstance()) {
        signingInputOneof_ = wallet.core.jni.proto.Ethereum.SigningInput.newBuilder((wallet.core.jni.proto.Ethereum.SigningInput) signingInputOneof_)
            .mergeFrom(value).buildPartial();
      } else {
        signingInputOneof_ = value;
      }
      signingInputOneofCase_ = 2;
    }
    /**
     * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
     */
    private void clearEthereum() {
      if (signingInputOneofCase_ == 2) {
        signingInputOneofCase_ = 0;
        signingInputOneof_ = null;
      }
    }

    public static final int COSMOS_FIELD_NUMBER = 3;
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     * @return Whether the cosmos field is set.
     */
    @java.lang.Override
    public boolean hasCosmos() {
      return signingInputOneofCase_ == 3;
    }
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     * @return The cosmos.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Cosmos.SigningInput getCosmos() {
      if (signingInputOneofCase_ == 3) {
         return (wallet.core.jni.proto.Cosmos.SigningInput) signingInputOneof_;
      }
      return wallet.core.jni.proto.Cosmos.SigningInput.getDefaultInstance();
    }
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     */
    private void setCosmos(wallet.core.jni.proto.Cosmos.SigningInput value) {
      value.getClass();
  signingInputOneof_ = value;
      signingInputOneofCase_ = 3;
    }
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeCosmos(wallet.core.jni.proto.Cosmos.SigningInput value) {
      value.getClass();
  if (signingInputOneofCase_ == 3
          && signingInputOneof_ != wallet.core.jni.proto.Cosmos.SigningInput.getDefaultInstance()) {
        signingInputOneof_ = wallet.core.jni.proto.Cosmos.SigningInput.newBuilder((wallet.core.jni.proto.Cosmos.SigningInput) signingInputOneof_)
            .mergeFrom(value).buildPartial();
      } else {
        signingInputOneof_ = value;
      }
      signingInputOneofCase_ = 3;
    }
    /**
     * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
     */
    private void clearCosmos() {
      if (signingInputOneofCase_ == 3) {
        signingInputOneofCase_ = 0;
        signingInputOneof_ = null;
      }
    }

    public static final int APTOS_FIELD_NUMBER = 4;
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     * @return Whether the aptos field is set.
     */
    @java.lang.Override
    public boolean hasAptos() {
      return signingInputOneofCase_ == 4;
    }
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     * @return The aptos.
     */
    @java.lang.Override
    public wallet.core.jni.proto.Aptos.SigningInput getAptos() {
      if (signingInputOneofCase_ == 4) {
         return (wallet.core.jni.proto.Aptos.SigningInput) signingInputOneof_;
      }
      return wallet.core.jni.proto.Aptos.SigningInput.getDefaultInstance();
    }
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     */
    private void setAptos(wallet.core.jni.proto.Aptos.SigningInput value) {
      value.getClass();
  signingInputOneof_ = value;
      signingInputOneofCase_ = 4;
    }
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAptos(wallet.core.jni.proto.Aptos.SigningInput value) {
      value.getClass();
  if (signingInputOneofCase_ == 4
          && signingInputOneof_ != wallet.core.jni.proto.Aptos.SigningInput.getDefaultInstance()) {
        signingInputOneof_ = wallet.core.jni.proto.Aptos.SigningInput.newBuilder((wallet.core.jni.proto.Aptos.SigningInput) signingInputOneof_)
            .mergeFrom(value).buildPartial();
      } else {
        signingInputOneof_ = value;
      }
      signingInputOneofCase_ = 4;
    }
    /**
     * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
     */
    private void clearAptos() {
      if (signingInputOneofCase_ == 4) {
        signingInputOneofCase_ = 0;
        signingInputOneof_ = null;
      }
    }

    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Output parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Output prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Output}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Output, Builder> implements
        wallet.core.jni.proto.LiquidStaking.OutputOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Output.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      @java.lang.Override
      public boolean hasStatus() {
        return instance.hasStatus();
      }
      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.Status getStatus() {
        return instance.getStatus();
      }
      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      public Builder setStatus(wallet.core.jni.proto.LiquidStaking.Status value) {
        copyOnWrite();
        instance.setStatus(value);
        return this;
        }
      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      public Builder setStatus(
          wallet.core.jni.proto.LiquidStaking.Status.Builder builderForValue) {
        copyOnWrite();
        instance.setStatus(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      public Builder mergeStatus(wallet.core.jni.proto.LiquidStaking.Status value) {
        copyOnWrite();
        instance.mergeStatus(value);
        return this;
      }
      /**
       * <pre>
       * error status message
       * </pre>
       *
       * <code>.LiquidStaking.Status status = 1;</code>
       */
      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       * @return Whether the ethereum field is set.
       */
      @java.lang.Override
      public boolean hasEthereum() {
        return instance.hasEthereum();
      }
      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       * @return The ethereum.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Ethereum.SigningInput getEthereum() {
        return instance.getEthereum();
      }
      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       */
      public Builder setEthereum(wallet.core.jni.proto.Ethereum.SigningInput value) {
        copyOnWrite();
        instance.setEthereum(value);
        return this;
        }
      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       */
      public Builder setEthereum(
          wallet.core.jni.proto.Ethereum.SigningInput.Builder builderForValue) {
        copyOnWrite();
        instance.setEthereum(builderForValue.build());
        return this;
      }
      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       */
      public Builder mergeEthereum(wallet.core.jni.proto.Ethereum.SigningInput value) {
        copyOnWrite();
        instance.mergeEthereum(value);
        return this;
      }
      /**
       * <code>.Ethereum.Proto.SigningInput ethereum = 2;</code>
       */
      public Builder clearEthereum() {
        copyOnWrite();
        instance.clearEthereum();
        return this;
      }

      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       * @return Whether the cosmos field is set.
       */
      @java.lang.Override
      public boolean hasCosmos() {
        return instance.hasCosmos();
      }
      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       * @return The cosmos.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Cosmos.SigningInput getCosmos() {
        return instance.getCosmos();
      }
      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       */
      public Builder setCosmos(wallet.core.jni.proto.Cosmos.SigningInput value) {
        copyOnWrite();
        instance.setCosmos(value);
        return this;
        }
      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       */
      public Builder setCosmos(
          wallet.core.jni.proto.Cosmos.SigningInput.Builder builderForValue) {
        copyOnWrite();
        instance.setCosmos(builderForValue.build());
        return this;
      }
      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       */
      public Builder mergeCosmos(wallet.core.jni.proto.Cosmos.SigningInput value) {
        copyOnWrite();
        instance.mergeCosmos(value);
        return this;
      }
      /**
       * <code>.Cosmos.Proto.SigningInput cosmos = 3;</code>
       */
      public Builder clearCosmos() {
        copyOnWrite();
        instance.clearCosmos();
        return this;
      }

      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       * @return Whether the aptos field is set.
       */
      @java.lang.Override
      public boolean hasAptos() {
        return instance.hasAptos();
      }
      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       * @return The aptos.
       */
      @java.lang.Override
      public wallet.core.jni.proto.Aptos.SigningInput getAptos() {
        return instance.getAptos();
      }
      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       */
      public Builder setAptos(wallet.core.jni.proto.Aptos.SigningInput value) {
        copyOnWrite();
        instance.setAptos(value);
        return this;
        }
      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       */
      public Builder setAptos(
          wallet.core.jni.proto.Aptos.SigningInput.Builder builderForValue) {
        copyOnWrite();
        instance.setAptos(builderForValue.build());
        return this;
      }
      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       */
      public Builder mergeAptos(wallet.core.jni.proto.Aptos.SigningInput value) {
        copyOnWrite();
        instance.mergeAptos(value);
        return this;
      }
      /**
       * <code>.Aptos.Proto.SigningInput aptos = 4;</code>
       */
      public Builder clearAptos() {
        copyOnWrite();
        instance.clearAptos();
        return this;
      }

      public wallet.core.jni.proto.LiquidStaking.Output.SigningInputOneofCase getSigningInputOneofCase() {
        return instance.getSigningInputOneofCase();
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new wallet.core.jni.proto.LiquidStaking.Output();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "signingInputOneof_",
              "signingInputOneofCase_",
              "status_",
              wallet.core.jni.proto.Ethereum.SigningInput.class,
              wallet.core.jni.proto.Cosmos.SigningInput.class,
              wallet.core.jni.proto.Aptos.SigningInput.class,
            };
            java.lang.String info =
                "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002" +
                "<\u0000\u0003<\u0000\u0004<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Output> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Output.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Output>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Output DEFAULT_INSTANCE;
    static {
      Output defaultInstance = new Output();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Output.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Output getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Output> PARSER;

    public static com.google.protobuf.Parser<Output> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface StatusOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @return The enum numeric value on the wire for code.
     */
    int getCodeValue();
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @return The code.
     */
    wallet.core.jni.proto.LiquidStaking.StatusCode getCode();

    /**
     * <code>string message = 2;</code>
     * @return The message.
     */
    java.lang.String getMessage();
    /**
     * <code>string message = 2;</code>
     * @return The bytes for message.
     */
    com.google.protobuf.ByteString
        getMessageBytes();
  }
  /**
   * Protobuf type {@code LiquidStaking.Status}
   */
  public  static final class Status extends
      com.google.protobuf.GeneratedMessageLite<
          Status, Status.Builder> implements
      StatusOrBuilder {
    private Status() {
      message_ = "";
    }
    public static final int CODE_FIELD_NUMBER = 1;
    private int code_;
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @return The enum numeric value on the wire for code.
     */
    @java.lang.Override
    public int getCodeValue() {
      return code_;
    }
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @return The code.
     */
    @java.lang.Override
    public wallet.core.jni.proto.LiquidStaking.StatusCode getCode() {
      wallet.core.jni.proto.LiquidStaking.StatusCode result = wallet.core.jni.proto.LiquidStaking.StatusCode.forNumber(code_);
      return result == null ? wallet.core.jni.proto.LiquidStaking.StatusCode.UNRECOGNIZED : result;
    }
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @param value The enum numeric value on the wire for code to set.
     */
    private void setCodeValue(int value) {
        code_ = value;
    }
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     * @param value The code to set.
     */
    private void setCode(wallet.core.jni.proto.LiquidStaking.StatusCode value) {
      code_ = value.getNumber();
      
    }
    /**
     * <code>.LiquidStaking.StatusCode code = 1;</code>
     */
    private void clearCode() {
      
      code_ = 0;
    }

    public static final int MESSAGE_FIELD_NUMBER = 2;
    private java.lang.String message_;
    /**
     * <code>string message = 2;</code>
     * @return The message.
     */
    @java.lang.Override
    public java.lang.String getMessage() {
      return message_;
    }
    /**
     * <code>string message = 2;</code>
     * @return The bytes for message.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMessageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(message_);
    }
    /**
     * <code>string message = 2;</code>
     * @param value The message to set.
     */
    private void setMessage(
        java.lang.String value) {
      value.getClass();
  message_ = value;
    }
    /**
     * <code>string message = 2;</code>
     */
    private void clearMessage() {
      
      message_ = getDefaultInstance().getMessage();
    }
    /**
     * <code>string message = 2;</code>
     * @param value The bytes for message to set.
     */
    private void setMessageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      message_ = value.toStringUtf8();
      
    }

    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static wallet.core.jni.proto.LiquidStaking.Status parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(wallet.core.jni.proto.LiquidStaking.Status prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code LiquidStaking.Status}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          wallet.core.jni.proto.LiquidStaking.Status, Builder> implements
        wallet.core.jni.proto.LiquidStaking.StatusOrBuilder {
      // Construct using wallet.core.jni.proto.LiquidStaking.Status.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.LiquidStaking.StatusCode code = 1;</code>
       * @return The enum numeric value on the wire for code.
       */
      @java.lang.Override
      public int getCodeValue() {
        return instance.getCodeValue();
      }
      /**
       * <code>.LiquidStaking.StatusCode code = 1;</code>
       * @param value The enum numeric value on the wire for code to set.
       * @return This builder for chaining.
       */
      public Builder setCodeValue(int value) {
        copyOnWrite();
        instance.setCodeValue(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.StatusCode code = 1;</code>
       * @return The code.
       */
      @java.lang.Override
      public wallet.core.jni.proto.LiquidStaking.StatusCode getCode() {
        return instance.getCode();
      }
      /**
       * <code>.LiquidStaking.StatusCode code = 1;</code>
       * @param value The code to set.
       * @return This builder for chaining.
       */
      public Builder setCode(wallet.core.jni.proto.LiquidStaking.StatusCode value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
      }
      /**
       * <code>.LiquidStaking.StatusCode code = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <code>string message = 2;</code>
       * @return The message.
       */
      @java.lang.Override
      public java.lang.String getMessage() {
        return instance.getMessage();
      }
      /**
       * <code>string message = 2;</code>
       * @return The bytes for message.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMessageBytes() {
        return instance.getMessageBytes();
      }
      /**
       * <code>string message = 2;</code>
       * @param value The message to set.
       */
      public Builder setMessage(
          java.lang.String value) {
        copyOnWrite();
        instance.setMessage(value);
        return this;
      }
      /**
       * <code>string message = 2;</code>
       */
      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }
      /**
       * <code>string message = 2;</code>
       * @param value The bytes for message to set.
       */
      public Builder setMessageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMessageBytes(value);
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
          return new wallet.core.jni.proto.LiquidStaking.Status();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "code_",
              "message_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<wallet.core.jni.proto.LiquidStaking.Status> parser = PARSER;
          if (parser == null) {
            synchronized (wallet.core.jni.proto.LiquidStaking.Status.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<wallet.core.jni.proto.LiquidStaking.Status>(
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


    private static final wallet.core.jni.proto.LiquidStaking.Status DEFAULT_INSTANCE;
    static {
      Status defaultInstance = new Status();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Status.class, defaultInstance);
    }

    public static wallet.core.jni.proto.LiquidStaking.Status getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Status> PARSER;

    public static com.google.protobuf.Parser<Status> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
