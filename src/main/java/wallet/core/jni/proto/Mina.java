package wallet.core.jni.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Mina {
  private Mina() {}

  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }

  public  static final class SigningInput extends
          GeneratedMessageLite<
                  SigningInput, SigningInput.Builder> implements
          SigningInputOrBuilder {
    private SigningInput() {
      privateKey_ = ByteString.EMPTY;
      from_ = "";
      to_ = "";
      memo_ = "";
    }
    public static final int PRIVATE_KEY_FIELD_NUMBER = 1;
    private ByteString privateKey_;

    @Override
    public ByteString getPrivateKey() {
      return privateKey_;
    }

    private void setPrivateKey(ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();

      privateKey_ = value;
    }

    private void clearPrivateKey() {

      privateKey_ = getDefaultInstance().getPrivateKey();
    }

    public static final int FROM_FIELD_NUMBER = 2;
    private String from_;

    @Override
    public String getFrom() {
      return from_;
    }

    @Override
    public ByteString
        getFromBytes() {
      return ByteString.copyFromUtf8(from_);
    }

    private void setFrom(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      from_ = value;
    }

    private void clearFrom() {

      from_ = getDefaultInstance().getFrom();
    }

    private void setFromBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      from_ = value.toStringUtf8();

    }

    public static final int TO_FIELD_NUMBER = 3;
    private String to_;

    @Override
    public String getTo() {
      return to_;
    }

    @Override
    public ByteString
        getToBytes() {
      return ByteString.copyFromUtf8(to_);
    }

    private void setTo(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      to_ = value;
    }

    private void clearTo() {

      to_ = getDefaultInstance().getTo();
    }

    private void setToBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      to_ = value.toStringUtf8();

    }

    public static final int AMOUNT_FIELD_NUMBER = 4;
    private long amount_;

    @Override
    public long getAmount() {
      return amount_;
    }

    private void setAmount(long value) {

      amount_ = value;
    }

    private void clearAmount() {

      amount_ = 0L;
    }

    public static final int FEE_FIELD_NUMBER = 5;
    private long fee_;

    @Override
    public long getFee() {
      return fee_;
    }

    private void setFee(long value) {

      fee_ = value;
    }

    private void clearFee() {

      fee_ = 0L;
    }

    public static final int NONCE_FIELD_NUMBER = 6;
    private int nonce_;

    @Override
    public int getNonce() {
      return nonce_;
    }

    private void setNonce(int value) {

      nonce_ = value;
    }

    private void clearNonce() {

      nonce_ = 0;
    }

    public static final int VALID_UNTIL_FIELD_NUMBER = 7;
    private long validUntil_;

    @Override
    public long getValidUntil() {
      return validUntil_;
    }

    private void setValidUntil(long value) {

      validUntil_ = value;
    }

    private void clearValidUntil() {

      validUntil_ = 0L;
    }

    public static final int MEMO_FIELD_NUMBER = 8;
    private String memo_;

    @Override
    public String getMemo() {
      return memo_;
    }

    @Override
    public ByteString
        getMemoBytes() {
      return ByteString.copyFromUtf8(memo_);
    }

    private void setMemo(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      memo_ = value;
    }

    private void clearMemo() {

      memo_ = getDefaultInstance().getMemo();
    }

    private void setMemoBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      memo_ = value.toStringUtf8();

    }

    public static final int DELEGATION_FIELD_NUMBER = 9;
    private boolean delegation_;

    @Override
    public boolean getDelegation() {
      return delegation_;
    }

    private void setDelegation(boolean value) {

      delegation_ = value;
    }

    private void clearDelegation() {

      delegation_ = false;
    }

    public static SigningInput parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningInput parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningInput parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningInput parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningInput parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningInput parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(SigningInput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public  static final class Builder extends
            GeneratedMessageLite.Builder<
                    SigningInput, Builder> implements
            SigningInputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public ByteString getPrivateKey() {
        return instance.getPrivateKey();
      }

      public Builder setPrivateKey(ByteString value) {
        copyOnWrite();
        instance.setPrivateKey(value);
        return this;
      }

      public Builder clearPrivateKey() {
        copyOnWrite();
        instance.clearPrivateKey();
        return this;
      }

      @Override
      public String getFrom() {
        return instance.getFrom();
      }

      @Override
      public ByteString
          getFromBytes() {
        return instance.getFromBytes();
      }

      public Builder setFrom(
          String value) {
        copyOnWrite();
        instance.setFrom(value);
        return this;
      }

      public Builder clearFrom() {
        copyOnWrite();
        instance.clearFrom();
        return this;
      }

      public Builder setFromBytes(
          ByteString value) {
        copyOnWrite();
        instance.setFromBytes(value);
        return this;
      }

      @Override
      public String getTo() {
        return instance.getTo();
      }

      @Override
      public ByteString
          getToBytes() {
        return instance.getToBytes();
      }

      public Builder setTo(
          String value) {
        copyOnWrite();
        instance.setTo(value);
        return this;
      }

      public Builder clearTo() {
        copyOnWrite();
        instance.clearTo();
        return this;
      }

      public Builder setToBytes(
          ByteString value) {
        copyOnWrite();
        instance.setToBytes(value);
        return this;
      }

      @Override
      public long getAmount() {
        return instance.getAmount();
      }

      public Builder setAmount(long value) {
        copyOnWrite();
        instance.setAmount(value);
        return this;
      }

      public Builder clearAmount() {
        copyOnWrite();
        instance.clearAmount();
        return this;
      }

      @Override
      public long getFee() {
        return instance.getFee();
      }

      public Builder setFee(long value) {
        copyOnWrite();
        instance.setFee(value);
        return this;
      }

      public Builder clearFee() {
        copyOnWrite();
        instance.clearFee();
        return this;
      }

      @Override
      public int getNonce() {
        return instance.getNonce();
      }

      public Builder setNonce(int value) {
        copyOnWrite();
        instance.setNonce(value);
        return this;
      }

      public Builder clearNonce() {
        copyOnWrite();
        instance.clearNonce();
        return this;
      }

      @Override
      public long getValidUntil() {
        return instance.getValidUntil();
      }

      public Builder setValidUntil(long value) {
        copyOnWrite();
        instance.setValidUntil(value);
        return this;
      }

      public Builder clearValidUntil() {
        copyOnWrite();
        instance.clearValidUntil();
        return this;
      }

      @Override
      public String getMemo() {
        return instance.getMemo();
      }

      @Override
      public ByteString
          getMemoBytes() {
        return instance.getMemoBytes();
      }

      public Builder setMemo(
          String value) {
        copyOnWrite();
        instance.setMemo(value);
        return this;
      }

      public Builder clearMemo() {
        copyOnWrite();
        instance.clearMemo();
        return this;
      }

      public Builder setMemoBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMemoBytes(value);
        return this;
      }

      @Override
      public boolean getDelegation() {
        return instance.getDelegation();
      }

      public Builder setDelegation(boolean value) {
        copyOnWrite();
        instance.setDelegation(value);
        return this;
      }

      public Builder clearDelegation() {
        copyOnWrite();
        instance.clearDelegation();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SigningInput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names in schema order, followed by the encoded schema for the lite runtime.
            Object[] objects = new Object[] {
                "privateKey_",
                "from_",
                "to_",
                "amount_",
                "fee_",
                "nonce_",
                "validUntil_",
                "memo_",
                "delegation_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\n\u0002\u0208\u0003\u0208" +
                "\u0004\u0003\u0005\u0003\u0006\u000b\u0007\u0003\b\u0208\t\u0007";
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
      GeneratedMessageLite.registerDefaultInstance(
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
      MessageLiteOrBuilder {

    ByteString getPrivateKey();

    String getFrom();

    ByteString
        getFromBytes();

    String getTo();

    ByteString
        getToBytes();

    long getAmount();

    long getFee();

    int getNonce();

    long getValidUntil();

    String getMemo();

    ByteString
        getMemoBytes();

    boolean getDelegation();
  }

  public  static final class SigningOutput extends
          GeneratedMessageLite<
                  SigningOutput, SigningOutput.Builder> implements
          SigningOutputOrBuilder {
    private SigningOutput() {
      json_ = "";
      signature_ = "";
      error_ = "";
    }
    public static final int JSON_FIELD_NUMBER = 1;
    private String json_;

    @Override
    public String getJson() {
      return json_;
    }

    @Override
    public ByteString
        getJsonBytes() {
      return ByteString.copyFromUtf8(json_);
    }

    private void setJson(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      json_ = value;
    }

    private void clearJson() {

      json_ = getDefaultInstance().getJson();
    }

    private void setJsonBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      json_ = value.toStringUtf8();

    }

    public static final int SIGNATURE_FIELD_NUMBER = 2;
    private String signature_;

    @Override
    public String getSignature() {
      return signature_;
    }

    @Override
    public ByteString
        getSignatureBytes() {
      return ByteString.copyFromUtf8(signature_);
    }

    private void setSignature(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      signature_ = value;
    }

    private void clearSignature() {

      signature_ = getDefaultInstance().getSignature();
    }

    private void setSignatureBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      signature_ = value.toStringUtf8();

    }

    public static final int ERROR_FIELD_NUMBER = 3;
    private String error_;

    @Override
    public String getError() {
      return error_;
    }

    @Override
    public ByteString
        getErrorBytes() {
      return ByteString.copyFromUtf8(error_);
    }

    private void setError(
        String value) {
      java.lang.Class<?> valueClass = value.getClass();

      error_ = value;
    }

    private void clearError() {

      error_ = getDefaultInstance().getError();
    }

    private void setErrorBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      error_ = value.toStringUtf8();

    }

    public static SigningOutput parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static SigningOutput parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SigningOutput parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningOutput parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SigningOutput parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static SigningOutput parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(SigningOutput prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public  static final class Builder extends
            GeneratedMessageLite.Builder<
                    SigningOutput, Builder> implements
            SigningOutputOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public String getJson() {
        return instance.getJson();
      }

      @Override
      public ByteString
          getJsonBytes() {
        return instance.getJsonBytes();
      }

      public Builder setJson(
          String value) {
        copyOnWrite();
        instance.setJson(value);
        return this;
      }

      public Builder clearJson() {
        copyOnWrite();
        instance.clearJson();
        return this;
      }

      public Builder setJsonBytes(
          ByteString value) {
        copyOnWrite();
        instance.setJsonBytes(value);
        return this;
      }

      @Override
      public String getSignature() {
        return instance.getSignature();
      }

      @Override
      public ByteString
          getSignatureBytes() {
        return instance.getSignatureBytes();
      }

      public Builder setSignature(
          String value) {
        copyOnWrite();
        instance.setSignature(value);
        return this;
      }

      public Builder clearSignature() {
        copyOnWrite();
        instance.clearSignature();
        return this;
      }

      public Builder setSignatureBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSignatureBytes(value);
        return this;
      }

      @Override
      public String getError() {
        return instance.getError();
      }

      @Override
      public ByteString
          getErrorBytes() {
        return instance.getErrorBytes();
      }

      public Builder setError(
          String value) {
        copyOnWrite();
        instance.setError(value);
        return this;
      }

      public Builder clearError() {
        copyOnWrite();
        instance.clearError();
        return this;
      }

      public Builder setErrorBytes(
          ByteString value) {
        copyOnWrite();
        instance.setErrorBytes(value);
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SigningOutput();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names in schema order, followed by the encoded schema for the lite runtime.
            Object[] objects = new Object[] {
                "json_",
                "signature_",
                "error_",
            };
            String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0208\u0003\u0208";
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
      GeneratedMessageLite.registerDefaultInstance(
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
      MessageLiteOrBuilder {

    String getJson();

    ByteString
        getJsonBytes();

    String getSignature();

    ByteString
        getSignatureBytes();

    String getError();

    ByteString
        getErrorBytes();
  }
}
