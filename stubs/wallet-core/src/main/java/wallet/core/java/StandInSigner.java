// Helper of the stand-in for Trust Wallet Core's AnySigner (native library not served): chains whose transaction formats no served package builds get a plain stand-in output: the key's real signature over SHA-256 of the unsigned input, in the output fields the app reads (Sui's signature is the real one). Their UTXO plans add up the inputs with a simple size-based fee.
package wallet.core.java;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Utils;

import wallet.core.jni.CoinType;
import wallet.core.jni.Curve;
import wallet.core.jni.Hash;
import wallet.core.jni.PrivateKey;
import wallet.core.jni.proto.Algorand;
import wallet.core.jni.proto.Aptos;
import wallet.core.jni.proto.Cardano;
import wallet.core.jni.proto.Common;
import wallet.core.jni.proto.ConfluxNetwork;
import wallet.core.jni.proto.Cosmos;
import wallet.core.jni.proto.Icon;
import wallet.core.jni.proto.Kadena;
import wallet.core.jni.proto.Kaspa;
import wallet.core.jni.proto.NEAR;
import wallet.core.jni.proto.Nervos;
import wallet.core.jni.proto.Ontology;
import wallet.core.jni.proto.Polkadot;
import wallet.core.jni.proto.Ripple;
import wallet.core.jni.proto.Solana;
import wallet.core.jni.proto.Stellar;
import wallet.core.jni.proto.Sui;
import wallet.core.jni.proto.Tezos;
import wallet.core.jni.proto.TheOpenNetwork;
import wallet.core.jni.proto.Tron;
import wallet.core.jni.proto.VeChain;
import wallet.core.jni.proto.Zilliqa;

final class StandInSigner {
    /** Smallest CKB cell (61 CKB in shannons). */
    private static final long CKB_MIN_CELL = 6_100_000_000L;

    private StandInSigner() {
    }

    /** {digest of the unsigned input, signature of the digest with the key}. */
    private static byte[][] sign(CoinType coin, ByteString key, MessageLite unsigned) {
        byte[] digest = Hash.sha256(unsigned.toByteArray());
        Curve curve = coin.curve() == Curve.SECP256K1 || coin.curve() == Curve.NIST256P1 ? coin.curve() : Curve.ED25519;
        return new byte[][]{digest, new PrivateKey(key.toByteArray()).sign(digest, curve)};
    }

    private static ByteString bytes(byte[]... parts) {
        return ByteString.copyFrom(EvmSigner.concat(parts));
    }

    private static String hex(byte[] b) {
        return Utils.HEX.encode(b);
    }

    private static String json(byte[][] s) {
        return "{\"hash\":\"" + hex(s[0]) + "\",\"signature\":\"" + hex(s[1]) + "\"}";
    }

    static byte[] sign(MessageLite input, CoinType coin) {
        if (input instanceof Tron.SigningInput) {
            Tron.SigningInput in = (Tron.SigningInput) input;
            byte[] raw = in.getTransaction().toByteArray();
            byte[] id = Hash.sha256(raw);
            // without a key (the app's plan for the transaction's size) the output is the unsigned transaction
            byte[] sig = in.getPrivateKey().isEmpty() ? new byte[0] : new PrivateKey(in.getPrivateKey().toByteArray()).sign(id, Curve.SECP256K1);
            String json = "{\"txID\":\"" + hex(id) + "\",\"raw_data_hex\":\"" + hex(raw) + "\",\"signature\":[" + (sig.length == 0 ? "" : "\"" + hex(sig) + "\"") + "]}";
            return Tron.SigningOutput.newBuilder().setId(ByteString.copyFrom(id)).setSignature(ByteString.copyFrom(sig))
                    .setJson(json).setEncoded(bytes(raw, sig)).build().toByteArray();
        }
        if (input instanceof Cosmos.SigningInput) {
            Cosmos.SigningInput in = (Cosmos.SigningInput) input;
            if (in.getSigningMode() == Cosmos.SigningMode.JSON) return CosmosSigner.signJson(in).toByteArray();
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().setSigningMode(Cosmos.SigningMode.JSON).build());
            String mode = in.getMode() == Cosmos.BroadcastMode.SYNC ? "sync" : in.getMode() == Cosmos.BroadcastMode.ASYNC ? "async" : "block";
            Cosmos.SigningOutput.Builder out = Cosmos.SigningOutput.newBuilder().setSignature(ByteString.copyFrom(s[1], 0, 64));
            if (in.getSigningMode() == Cosmos.SigningMode.Protobuf) {
                String txBytes = java.util.Base64.getEncoder().encodeToString(EvmSigner.concat(s[0], s[1]));
                out.setSerialized("{\"tx_bytes\":\"" + txBytes + "\",\"mode\":\"BROADCAST_MODE_" + mode.toUpperCase() + "\"}");
            }
            return out.build().toByteArray();
        }
        if (input instanceof Solana.SigningInput) {
            Solana.SigningInput in = (Solana.SigningInput) input;
            // signature | signer's public key | the unsigned input, so that a stand-in node can read the transfer
            Solana.SigningInput unsigned = in.toBuilder().clearPrivateKey().build();
            byte[][] s = sign(coin, in.getPrivateKey(), unsigned);
            byte[] pub = new PrivateKey(in.getPrivateKey().toByteArray()).getPublicKeyEd25519().data();
            return Solana.SigningOutput.newBuilder().setEncoded(Base58.encode(EvmSigner.concat(s[1], pub, unsigned.toByteArray()))).build().toByteArray();
        }
        if (input instanceof Sui.SigningInput) {
            // Sui's signature scheme: flag 0 (ed25519) | signature of BLAKE2b-256(intent 0,0,0 | tx bytes) | public key
            Sui.SigningInput in = (Sui.SigningInput) input;
            String unsigned = in.getSignDirectMessage().getUnsignedTxMsg();
            byte[] tx = java.util.Base64.getDecoder().decode(unsigned);
            PrivateKey key = new PrivateKey(in.getPrivateKey().toByteArray());
            byte[] sig = key.sign(Hash.blake2b(EvmSigner.concat(new byte[3], tx), 32), Curve.ED25519);
            byte[] full = EvmSigner.concat(new byte[1], sig, key.getPublicKeyEd25519().data());
            return Sui.SigningOutput.newBuilder().setUnsignedTx(unsigned)
                    .setSignature(java.util.Base64.getEncoder().encodeToString(full)).build().toByteArray();
        }
        if (input instanceof Aptos.SigningInput) {
            Aptos.SigningInput in = (Aptos.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Aptos.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).setJson(json(s)).build().toByteArray();
        }
        if (input instanceof Algorand.SigningInput) {
            Algorand.SigningInput in = (Algorand.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Algorand.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1]))
                    .setSignature(java.util.Base64.getEncoder().encodeToString(s[1])).build().toByteArray();
        }
        if (input instanceof ConfluxNetwork.SigningInput) {
            ConfluxNetwork.SigningInput in = (ConfluxNetwork.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return ConfluxNetwork.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1]))
                    .setR(ByteString.copyFrom(s[1], 0, 32)).setS(ByteString.copyFrom(s[1], 32, 32))
                    .setV(ByteString.copyFrom(s[1], 64, 1)).build().toByteArray();
        }
        if (input instanceof Icon.SigningInput) {
            Icon.SigningInput in = (Icon.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Icon.SigningOutput.newBuilder().setSignature(ByteString.copyFrom(s[1])).setEncoded(json(s)).build().toByteArray();
        }
        if (input instanceof Kadena.SigningInput) {
            Kadena.SigningInput in = (Kadena.SigningInput) input;
            return Kadena.SigningOutput.newBuilder().setJson(json(sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build())))
                    .build().toByteArray();
        }
        if (input instanceof NEAR.SigningInput) {
            NEAR.SigningInput in = (NEAR.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return NEAR.SigningOutput.newBuilder().setSignedTransaction(bytes(s[0], s[1])).setHash(ByteString.copyFrom(s[0]))
                    .build().toByteArray();
        }
        if (input instanceof Ontology.SigningInput) {
            Ontology.SigningInput in = (Ontology.SigningInput) input;
            byte[][] s = sign(coin, in.getOwnerPrivateKey(), in.toBuilder().clearOwnerPrivateKey().clearPayerPrivateKey().build());
            return Ontology.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).build().toByteArray();
        }
        if (input instanceof Polkadot.SigningInput) {
            Polkadot.SigningInput in = (Polkadot.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Polkadot.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).build().toByteArray();
        }
        if (input instanceof Ripple.SigningInput) {
            Ripple.SigningInput in = (Ripple.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Ripple.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).build().toByteArray();
        }
        if (input instanceof Stellar.SigningInput) {
            Stellar.SigningInput in = (Stellar.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Stellar.SigningOutput.newBuilder().setSignature(java.util.Base64.getEncoder().encodeToString(EvmSigner.concat(s[0], s[1])))
                    .build().toByteArray();
        }
        if (input instanceof Tezos.SigningInput) {
            Tezos.SigningInput in = (Tezos.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Tezos.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).build().toByteArray();
        }
        if (input instanceof VeChain.SigningInput) {
            VeChain.SigningInput in = (VeChain.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return VeChain.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).setSignature(ByteString.copyFrom(s[1]))
                    .build().toByteArray();
        }
        if (input instanceof Zilliqa.SigningInput) {
            Zilliqa.SigningInput in = (Zilliqa.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return Zilliqa.SigningOutput.newBuilder().setSignature(ByteString.copyFrom(s[1])).setJson(json(s)).build().toByteArray();
        }
        if (input instanceof TheOpenNetwork.SigningInput) {
            TheOpenNetwork.SigningInput in = (TheOpenNetwork.SigningInput) input;
            byte[][] s = sign(coin, in.getPrivateKey(), in.toBuilder().clearPrivateKey().build());
            return TheOpenNetwork.SigningOutput.newBuilder().setEncoded(java.util.Base64.getEncoder().encodeToString(EvmSigner.concat(s[0], s[1])))
                    .setHash(ByteString.copyFrom(s[0])).build().toByteArray();
        }
        if (input instanceof Cardano.SigningInput) {
            Cardano.SigningInput in = (Cardano.SigningInput) input;
            Cardano.TransactionPlan plan = in.hasPlan() ? in.getPlan() : planCardano(in);
            if (plan.getError() != Common.SigningError.OK || in.getPrivateKeyCount() == 0) {
                return Cardano.SigningOutput.newBuilder().setError(plan.getError() != Common.SigningError.OK ? plan.getError()
                        : Common.SigningError.Error_missing_private_key).build().toByteArray();
            }
            byte[][] s = sign(coin, in.getPrivateKey(0), in.toBuilder().clearPrivateKey().build());
            return Cardano.SigningOutput.newBuilder().setEncoded(bytes(s[0], s[1])).setTxId(ByteString.copyFrom(s[0]))
                    .build().toByteArray();
        }
        if (input instanceof Nervos.SigningInput) {
            Nervos.SigningInput in = (Nervos.SigningInput) input;
            Nervos.TransactionPlan plan = in.hasPlan() ? in.getPlan() : planNervos(in);
            if (plan.getError() != Common.SigningError.OK || in.getPrivateKeyCount() == 0) {
                return Nervos.SigningOutput.newBuilder().setError(plan.getError() != Common.SigningError.OK ? plan.getError()
                        : Common.SigningError.Error_missing_private_key).build().toByteArray();
            }
            byte[][] s = sign(coin, in.getPrivateKey(0), in.toBuilder().clearPrivateKey().build());
            return Nervos.SigningOutput.newBuilder().setTransactionJson(json(s)).setTransactionId("0x" + hex(s[0]))
                    .build().toByteArray();
        }
        if (input instanceof Kaspa.SigningInput) {
            Kaspa.SigningInput in = (Kaspa.SigningInput) input;
            Kaspa.TransactionPlan plan = planKaspa(in);
            if (plan.getError() != Common.SigningError.OK || in.getTransfer().getPrivateKeyCount() == 0) {
                return Kaspa.SigningOutput.newBuilder().setError(plan.getError() != Common.SigningError.OK ? plan.getError()
                        : Common.SigningError.Error_missing_private_key).build().toByteArray();
            }
            byte[][] s = sign(coin, in.getTransfer().getPrivateKey(0),
                    in.toBuilder().setTransfer(in.getTransfer().toBuilder().clearPrivateKey()).build());
            return Kaspa.SigningOutput.newBuilder().setJson(json(s)).build().toByteArray();
        }
        // Inputs of protos kept in the app (Mina, Ergo): their outputs carry a JSON string in field 1.
        return stringField1(json(new byte[][]{Hash.sha256(input.toByteArray()), new byte[0]}));
    }

    static byte[] plan(MessageLite input, CoinType coin) {
        if (input instanceof Cardano.SigningInput) {
            return planCardano((Cardano.SigningInput) input).toByteArray();
        }
        if (input instanceof Nervos.SigningInput) {
            return planNervos((Nervos.SigningInput) input).toByteArray();
        }
        if (input instanceof Kaspa.SigningInput) {
            return planKaspa((Kaspa.SigningInput) input).toByteArray();
        }
        throw new IllegalArgumentException("No plan for " + coin);
    }

    /** {amount, fee, change, error} of a UTXO transfer with fee = base + perInput * inputs, all inputs spent. */
    private static long[] simplePlan(long available, int inputs, long amount, boolean max, long base, long perInput, long dust) {
        long fee = base + perInput * inputs;
        if (max) {
            amount = available - fee;
        }
        if (amount <= 0 || available < amount + fee) {
            return new long[]{0, 0, 0, Common.SigningError.Error_low_balance_VALUE};
        }
        if (amount < dust) {
            return new long[]{0, 0, 0, Common.SigningError.Error_dust_amount_requested_VALUE};
        }
        long change = available - amount - fee;
        if (change > 0 && change < dust) {
            return new long[]{0, 0, 0, Common.SigningError.Error_dust_utxo_change_VALUE};
        }
        return new long[]{amount, fee, change, Common.SigningError.OK_VALUE};
    }

    private static Cardano.TransactionPlan planCardano(Cardano.SigningInput in) {
        long available = 0;
        for (Cardano.TxInput u : in.getUtxosList()) {
            available += u.getAmount();
        }
        Cardano.Transfer t = in.getTransferMessage();
        // Cardano's linear fee (44 lovelace a byte + 155381) over an estimated size
        long[] p = simplePlan(available, in.getUtxosCount(), t.getAmount(), t.getUseMaxAmount(), 155381 + 44 * 250, 44 * 100, 1_000_000);
        return Cardano.TransactionPlan.newBuilder().setAvailableAmount(available).setAmount(p[0]).setFee(p[1]).setChange(p[2])
                .setErrorValue((int) p[3]).addAllUtxos(p[3] == 0 ? in.getUtxosList() : java.util.Collections.emptyList()).build();
    }

    private static Nervos.TransactionPlan planNervos(Nervos.SigningInput in) {
        long available = 0;
        for (Nervos.Cell c : in.getCellList()) {
            available += c.getCapacity();
        }
        Nervos.NativeTransfer t = in.getNativeTransfer();
        long[] p = simplePlan(available, in.getCellCount(), t.getAmount(), t.getUseMaxAmount(),
                in.getByteFee() * 400, in.getByteFee() * 44, CKB_MIN_CELL);
        return Nervos.TransactionPlan.newBuilder().setAvailableAmount(available).setAmount(p[0]).setFee(p[1]).setChange(p[2])
                .setErrorValue((int) p[3]).addAllSelectedCells(p[3] == 0 ? in.getCellList() : java.util.Collections.emptyList()).build();
    }

    private static Kaspa.TransactionPlan planKaspa(Kaspa.SigningInput in) {
        Kaspa.TransferMessage t = in.getTransfer();
        long available = 0;
        for (Kaspa.BitcoinUnspentOutput u : t.getUnspentOutputList()) {
            available += u.getAmount();
        }
        long byteFee = t.getByteFee() > 0 ? t.getByteFee() : 1;
        long[] p = simplePlan(available, t.getUnspentOutputCount(), t.getAmount(), t.getUseMaxAmount(), byteFee * 200, byteFee * 120, 600);
        Kaspa.TransferMessage planned = t.toBuilder().clearPrivateKey().setAmount(p[0]).setFee(p[1]).setErrorValue((int) p[3]).build();
        return Kaspa.TransactionPlan.newBuilder().setTransfer(planned).setErrorValue((int) p[3]).build();
    }

    private static byte[] stringField1(String value) {
        try {
            byte[] out = new byte[CodedOutputStream.computeStringSize(1, value)];
            CodedOutputStream c = CodedOutputStream.newInstance(out);
            c.writeString(1, value);
            c.checkNoSpaceLeft();
            return out;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
