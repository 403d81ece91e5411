// Helper of the stand-in for Trust Wallet Core's AnySigner (native library not served): Bitcoin-family UTXO planning and signing (P2PKH, P2WPKH, P2SH-P2WPKH; fork-id sighash for BCH/BSV/XEC) with bitcoinj.
package wallet.core.java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.google.protobuf.ByteString;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionWitness;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;
import org.bitcoinj.script.ScriptBuilder;

import wallet.core.jni.BitcoinScript;
import wallet.core.jni.CoinType;
import wallet.core.jni.Hash;
import wallet.core.jni.proto.Bitcoin;
import wallet.core.jni.proto.Common;

final class BitcoinSigner {
    private static final long DUST = 546;
    private static final int FORK_ID = 0x40;

    private BitcoinSigner() {
    }

    /** Virtual size of an input spending the script. */
    private static int inputSize(byte[] script) {
        if (script.length == 22 && script[0] == 0) {
            return 68; // P2WPKH
        }
        if (script.length == 23 && (script[0] & 0xff) == 0xa9) {
            return 91; // P2SH-P2WPKH
        }
        if (script.length == 34 && (script[0] & 0xff) == 0x51) {
            return 58; // P2TR
        }
        return 148; // P2PKH
    }

    private static long fee(List<Bitcoin.UnspentTransaction> inputs, int outputs, long byteFee) {
        long size = 11 + 34L * outputs;
        for (Bitcoin.UnspentTransaction u : inputs) {
            size += inputSize(u.getScript().toByteArray());
        }
        return size * byteFee;
    }

    static Bitcoin.TransactionPlan plan(Bitcoin.SigningInput in, CoinType coin) {
        List<Bitcoin.UnspentTransaction> all = new ArrayList<>(in.getUtxoList());
        long available = 0;
        for (Bitcoin.UnspentTransaction u : all) {
            available += u.getAmount();
        }
        Bitcoin.TransactionPlan.Builder plan = Bitcoin.TransactionPlan.newBuilder().setAvailableAmount(available);
        if (all.isEmpty()) {
            return plan.setError(Common.SigningError.Error_missing_input_utxos).build();
        }
        if (in.getUseMaxAmount()) {
            long fee = fee(all, 1, in.getByteFee());
            long amount = available - fee;
            if (amount < DUST) {
                return plan.setError(amount <= 0 ? Common.SigningError.Error_low_balance
                        : Common.SigningError.Error_dust_amount_requested).build();
            }
            return plan.setAmount(amount).setFee(fee).addAllUtxos(all).build();
        }
        long amount = in.getAmount();
        if (amount <= 0) {
            return plan.setError(Common.SigningError.Error_zero_amount_requested).build();
        }
        if (amount < DUST) {
            return plan.setError(Common.SigningError.Error_dust_amount_requested).build();
        }
        all.sort(Comparator.comparingLong(Bitcoin.UnspentTransaction::getAmount).reversed());
        List<Bitcoin.UnspentTransaction> selected = new ArrayList<>();
        long total = 0;
        for (Bitcoin.UnspentTransaction u : all) {
            selected.add(u);
            total += u.getAmount();
            long fee = fee(selected, 2, in.getByteFee());
            if (total >= amount + fee) {
                long change = total - amount - fee;
                if (change < DUST) {
                    fee = total - amount;
                    change = 0;
                }
                return plan.setAmount(amount).setFee(fee).setChange(change).addAllUtxos(selected).build();
            }
        }
        return plan.setError(Common.SigningError.Error_low_balance).build();
    }

    static Bitcoin.SigningOutput sign(Bitcoin.SigningInput in, CoinType coin) {
        Bitcoin.TransactionPlan plan = in.hasPlan() ? in.getPlan() : plan(in, coin);
        if (plan.getError() != Common.SigningError.OK) {
            return Bitcoin.SigningOutput.newBuilder().setError(plan.getError()).build();
        }
        try {
            NetworkParameters params = MainNetParams.get();
            Transaction tx = new Transaction(params);
            tx.setVersion(1);
            tx.addOutput(Coin.valueOf(plan.getAmount()), script(in.getToAddress(), coin));
            if (plan.getChange() > 0) {
                tx.addOutput(Coin.valueOf(plan.getChange()), script(in.getChangeAddress(), coin));
            }
            for (Bitcoin.UnspentTransaction u : plan.getUtxosList()) {
                Bitcoin.OutPoint op = u.getOutPoint();
                TransactionOutPoint outPoint = new TransactionOutPoint(params, op.getIndex() & 0xffffffffL,
                        Sha256Hash.wrapReversed(op.getHash().toByteArray()));
                TransactionInput input = new TransactionInput(params, tx, new byte[0], outPoint, Coin.valueOf(u.getAmount()));
                input.setSequenceNumber(op.getSequence() & 0xffffffffL);
                tx.addInput(input);
            }
            int hashType = in.getHashType() == 0 ? 1 : in.getHashType();
            for (int i = 0; i < plan.getUtxosCount(); i++) {
                signInput(tx, i, plan.getUtxos(i), in, hashType);
            }
            byte[] encoded = tx.bitcoinSerialize();
            return Bitcoin.SigningOutput.newBuilder()
                    .setEncoded(ByteString.copyFrom(encoded))
                    .setTransactionId(tx.getTxId().toString())
                    .setFee(plan.getFee())
                    .build();
        } catch (RuntimeException e) {
            return Bitcoin.SigningOutput.newBuilder().setError(Common.SigningError.Error_signing)
                    .setErrorMessage(String.valueOf(e.getMessage())).build();
        }
    }

    private static Script script(String address, CoinType coin) {
        byte[] s = BitcoinScript.lockScriptForAddress(address, coin).data();
        if (s.length == 0) {
            throw new IllegalArgumentException("Invalid address: " + address);
        }
        return new Script(s);
    }

    private static void signInput(Transaction tx, int index, Bitcoin.UnspentTransaction utxo, Bitcoin.SigningInput in, int hashType) {
        byte[] script = utxo.getScript().toByteArray();
        Coin value = Coin.valueOf(utxo.getAmount());
        boolean fork = (hashType & FORK_ID) != 0;
        for (ByteString keyBytes : in.getPrivateKeyList()) {
            ECKey key = ECKey.fromPrivate(keyBytes.toByteArray(), true);
            byte[] pub = key.getPubKey();
            byte[] keyHash = Hash.sha256RIPEMD(pub);
            byte[] p2pkh = EvmSigner.concat(new byte[]{0x76, (byte) 0xa9, 0x14}, keyHash, new byte[]{(byte) 0x88, (byte) 0xac});
            byte[] p2wpkh = EvmSigner.concat(new byte[]{0x00, 0x14}, keyHash);
            TransactionInput input = tx.getInput(index);
            if (Arrays.equals(script, p2pkh)) {
                Sha256Hash hash = fork ? tx.hashForWitnessSignature(index, script, value, (byte) hashType)
                        : tx.hashForSignature(index, script, (byte) hashType);
                input.setScriptSig(new ScriptBuilder().data(der(key, hash, hashType)).data(pub).build());
                return;
            }
            byte[] redeem = redeemScript(in, script, p2wpkh);
            if (Arrays.equals(script, p2wpkh) || redeem != null) {
                Sha256Hash hash = tx.hashForWitnessSignature(index, p2pkh, value, (byte) hashType);
                input.setWitness(witness(der(key, hash, hashType), pub));
                if (redeem != null) {
                    input.setScriptSig(new ScriptBuilder().data(redeem).build());
                }
                return;
            }
        }
        throw new IllegalArgumentException("No private key for input " + index);
    }

    /** The P2WPKH redeem script of a P2SH output: from the input's scripts map or the key itself. */
    private static byte[] redeemScript(Bitcoin.SigningInput in, byte[] script, byte[] p2wpkh) {
        if (script.length != 23 || (script[0] & 0xff) != 0xa9) {
            return null;
        }
        byte[] scriptHash = Arrays.copyOfRange(script, 2, 22);
        ByteString mapped = in.getScriptsMap().get(Utils.HEX.encode(scriptHash));
        byte[] redeem = mapped != null ? mapped.toByteArray() : p2wpkh;
        return Arrays.equals(Hash.sha256RIPEMD(redeem), scriptHash) && Arrays.equals(redeem, p2wpkh) ? redeem : null;
    }

    private static TransactionWitness witness(byte[] sig, byte[] pub) {
        TransactionWitness w = new TransactionWitness(2);
        w.setPush(0, sig);
        w.setPush(1, pub);
        return w;
    }

    private static byte[] der(ECKey key, Sha256Hash hash, int hashType) {
        return EvmSigner.concat(key.sign(hash).encodeToDER(), new byte[]{(byte) hashType});
    }
}
