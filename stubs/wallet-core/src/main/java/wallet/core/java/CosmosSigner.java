// Part of the stand-in for Trust Wallet Core's AnySigner (native library not served): Cosmos SDK
// signing in the legacy amino JSON mode, done for real: the sign doc (account number, chain id,
// fee, memo, messages, sequence; keys sorted) is hashed with SHA-256 and signed with secp256k1;
// the output is the broadcast body {"mode","tx":{fee,memo,msg,signatures}}.
package wallet.core.java;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;

import wallet.core.jni.Curve;
import wallet.core.jni.Hash;
import wallet.core.jni.PrivateKey;
import wallet.core.jni.proto.Cosmos;

final class CosmosSigner {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private CosmosSigner() {
    }

    static Cosmos.SigningOutput signJson(Cosmos.SigningInput in) {
        JsonArray msgs = new JsonArray();
        for (Cosmos.Message m : in.getMessagesList()) msgs.add(message(m));
        JsonObject fee = new JsonObject();
        JsonArray feeAmounts = new JsonArray();
        for (Cosmos.Amount a : in.getFee().getAmountsList()) feeAmounts.add(amount(a));
        fee.add("amount", feeAmounts);
        fee.addProperty("gas", Long.toUnsignedString(in.getFee().getGas()));
        JsonObject doc = new JsonObject();
        doc.addProperty("account_number", Long.toUnsignedString(in.getAccountNumber()));
        doc.addProperty("chain_id", in.getChainId());
        doc.add("fee", fee);
        doc.addProperty("memo", in.getMemo());
        doc.add("msgs", msgs);
        doc.addProperty("sequence", Long.toUnsignedString(in.getSequence()));
        PrivateKey key = new PrivateKey(in.getPrivateKey().toByteArray());
        byte[] digest = Hash.sha256(GSON.toJson(sorted(doc)).getBytes(StandardCharsets.UTF_8));
        byte[] signature = java.util.Arrays.copyOf(key.sign(digest, Curve.SECP256K1), 64);
        JsonObject pubKey = new JsonObject();
        pubKey.addProperty("type", "tendermint/PubKeySecp256k1");
        pubKey.addProperty("value", Base64.getEncoder().encodeToString(key.getPublicKeySecp256k1(true).data()));
        JsonObject sig = new JsonObject();
        sig.add("pub_key", pubKey);
        sig.addProperty("signature", Base64.getEncoder().encodeToString(signature));
        JsonArray sigs = new JsonArray();
        sigs.add(sig);
        JsonObject tx = new JsonObject();
        tx.add("fee", fee);
        tx.addProperty("memo", in.getMemo());
        tx.add("msg", msgs);
        tx.add("signatures", sigs);
        JsonObject body = new JsonObject();
        body.addProperty("mode", in.getMode() == Cosmos.BroadcastMode.SYNC ? "sync" : in.getMode() == Cosmos.BroadcastMode.ASYNC ? "async" : "block");
        body.add("tx", tx);
        return Cosmos.SigningOutput.newBuilder().setSignature(ByteString.copyFrom(signature)).setJson(GSON.toJson(sorted(body))).build();
    }

    /** A message in its amino JSON form {"type","value"}. */
    private static JsonObject message(Cosmos.Message m) {
        JsonObject v = new JsonObject();
        String type;
        switch (m.getMessageOneofCase()) {
            case SEND_COINS_MESSAGE -> {
                type = "cosmos-sdk/MsgSend";
                JsonArray amounts = new JsonArray();
                for (Cosmos.Amount a : m.getSendCoinsMessage().getAmountsList()) amounts.add(amount(a));
                v.add("amount", amounts);
                v.addProperty("from_address", m.getSendCoinsMessage().getFromAddress());
                v.addProperty("to_address", m.getSendCoinsMessage().getToAddress());
            }
            case STAKE_MESSAGE -> {
                type = "cosmos-sdk/MsgDelegate";
                v.add("amount", amount(m.getStakeMessage().getAmount()));
                v.addProperty("delegator_address", m.getStakeMessage().getDelegatorAddress());
                v.addProperty("validator_address", m.getStakeMessage().getValidatorAddress());
            }
            case UNSTAKE_MESSAGE -> {
                type = "cosmos-sdk/MsgUndelegate";
                v.add("amount", amount(m.getUnstakeMessage().getAmount()));
                v.addProperty("delegator_address", m.getUnstakeMessage().getDelegatorAddress());
                v.addProperty("validator_address", m.getUnstakeMessage().getValidatorAddress());
            }
            case RESTAKE_MESSAGE -> {
                type = "cosmos-sdk/MsgBeginRedelegate";
                v.add("amount", amount(m.getRestakeMessage().getAmount()));
                v.addProperty("delegator_address", m.getRestakeMessage().getDelegatorAddress());
                v.addProperty("validator_dst_address", m.getRestakeMessage().getValidatorDstAddress());
                v.addProperty("validator_src_address", m.getRestakeMessage().getValidatorSrcAddress());
            }
            case WITHDRAW_STAKE_REWARD_MESSAGE -> {
                type = "cosmos-sdk/MsgWithdrawDelegationReward";
                v.addProperty("delegator_address", m.getWithdrawStakeRewardMessage().getDelegatorAddress());
                v.addProperty("validator_address", m.getWithdrawStakeRewardMessage().getValidatorAddress());
            }
            default -> throw new IllegalArgumentException("empty Cosmos message");
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("value", v);
        return o;
    }

    private static JsonObject amount(Cosmos.Amount a) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", a.getAmount());
        o.addProperty("denom", a.getDenom());
        return o;
    }

    private static JsonElement sorted(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().keySet().stream().sorted().forEach(k -> o.add(k, sorted(e.getAsJsonObject().get(k))));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(sorted(x)));
            return a;
        }
        return e;
    }
}
