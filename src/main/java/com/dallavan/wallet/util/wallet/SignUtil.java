/*
 * Builds and signs transactions for many blockchains through Wallet Core's AnySigner, and adds a
 * few planning and size helpers that need no keys. Almost every signer wraps its work in an RxJava
 * Observable.create, so nothing runs until subscription. The body loads the StoredKey, resolves
 * the coin's CoinConfigInfo and CoinType from a coin name, and unlocks key bytes with the PIN:
 * mnemonic stores derive from an HDWallet, other stores decrypt the stored key. It then fills the
 * chain's protobuf SigningInput, plans where the chain selects inputs, signs, and emits one value
 * with onNext; a missing store, config, type, address or key ends in onError instead. Exceptions
 * thrown inside a create body also reach the subscriber as onError, while sign4BSCToken and the
 * plan helpers run on the calling thread.
 */
package com.dallavan.wallet.util.wallet;

import android.text.TextUtils;
import android.util.Base64;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.dallavan.wallet.model.response.rose.RoseUnsignTx;
import com.dallavan.wallet.model.response.trx.TrxBlock;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.walletconnect.BusinessType;
import com.google.common.primitives.Bytes;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.walletconnect.CardanoApi;
import com.walletconnect.ServiceLocator;
import io.reactivex.ObservableOnSubscribe;
import com.walletconnect.ResourceType;
import io.reactivex.schedulers.Schedulers;
import kotlin.Triple;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wallet.core.java.AnySigner;
import wallet.core.jni.Base58;
import wallet.core.jni.BitcoinScript;
import wallet.core.jni.BitcoinSigHashType;
import wallet.core.jni.CoinType;
import wallet.core.jni.Curve;
import wallet.core.jni.HDWallet;
import wallet.core.jni.Hash;
import wallet.core.jni.PrivateKey;
import wallet.core.jni.PublicKey;
import wallet.core.jni.StellarPassphrase;
import wallet.core.jni.StoredKey;
import wallet.core.jni.proto.Algorand;
import wallet.core.jni.proto.Aptos;
import wallet.core.jni.proto.Binance;
import wallet.core.jni.proto.Bitcoin;
import wallet.core.jni.proto.Cardano;
import wallet.core.jni.proto.ConfluxNetwork;
import wallet.core.jni.proto.Cosmos;
import wallet.core.jni.proto.Decred;
import wallet.core.jni.proto.Ergo;
import wallet.core.jni.proto.Ethereum;
import wallet.core.jni.proto.Icon;
import wallet.core.jni.proto.Kadena;
import wallet.core.jni.proto.Kaspa;
import wallet.core.jni.proto.Mina;
import wallet.core.jni.proto.NEAR;
import wallet.core.jni.proto.Nervos;
import wallet.core.jni.proto.Ontology;
import wallet.core.jni.proto.Polkadot;
import wallet.core.jni.proto.Ripple;
import wallet.core.jni.proto.Solana;
import wallet.core.jni.proto.Stellar;
import wallet.core.jni.proto.Sui;
import wallet.core.jni.proto.Tezos;
import wallet.core.jni.proto.Tron;
import wallet.core.jni.proto.VeChain;
import wallet.core.jni.proto.Zilliqa;

/**
 * Holds only static members and one constant, so every call rebuilds its key material from
 * StoredKeyUtil.loadStoredKey() and nothing is cached between signings. The PIN is always turned
 * into UTF-8 bytes before it reaches the StoredKey, and each signer resolves its keys again on
 * every subscription.
 */
public class SignUtil {
    /**
     * Log tag for this class's debug output; the dApp transfer signers log under "WCClient"
     * instead.
     */
    private static final String TAG = "SignUtil";

    /**
     * Public entry point to amount2HexByte, used for amounts, gas, nonce and chain id fields that
     * Wallet Core takes as byte strings. A decimal string such as "1000" goes through its base-16
     * form "3e8" to bytes. Fractional digits are dropped, and empty or "null" input counts as
     * zero.
     */
    public static byte[] amountStringToBytes(String amountString) {
        return amount2HexByte(amountString);
    }

    /**
     * Body of sign4ADA's Observable. It gathers one private key per entry of pathList, asks
     * AnySigner for a Cardano plan, stores that plan in the same builder and signs. It emits the
     * signing output together with the plan so the caller can show the fee and change that were
     * used. The ttl is passed through to the signing input unchanged.
     */
    private static void sign4ADA$0(String coinName, String pin, String toAddress, String changeAddress, long amount, int ttl, List<Cardano.TxInput> utxo, List<String> pathList, ObservableEmitter obs) throws Exception {
        HDWallet hdWallet;
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        // Mnemonic stores, full or single-coin, need the unlocked HD wallet for per-path
        // derivation; a null wallet from store.wallet ends here with onError.
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
        } else {
            // For other stores hdWallet stays null; the isMM flag in the key loop keeps it from
            // being dereferenced.
            hdWallet = null;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            obs.onError(new Throwable("CoinType is null."));
            return;
        }
        // The change address is checked before any key work, so an empty value never reaches the
        // planner.
        if (TextUtil.isEmpty(changeAddress)) {
            obs.onError(new Throwable("ChangeAddress is null."));
            return;
        }
        List<ByteString> pk = new ArrayList<>();
        boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
        // Keys follow pathList order. A mnemonic store derives a separate key per path, while any
        // other store adds its single decrypted key once for every path. An empty pathList leaves
        // the key list empty.
        for (String derivationPath : pathList) {
            if (isMM) {
                PrivateKey privateKey = hdWallet.getKey(coinType, derivationPath);
                pk.add(ByteString.copyFrom(privateKey.data()));
            } else {
                pk.add(ByteString.copyFrom(store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8))));
            }
        }
        // Only the addresses and the amount are set here; useMaxAmount keeps its default, unlike
        // plan4ADA, which sets it from the UTXO total.
        Cardano.Transfer transfer = Cardano.Transfer.newBuilder().setToAddress(toAddress).setChangeAddress(changeAddress).setAmount(amount).build();
        Cardano.SigningInput.Builder input = Cardano.SigningInput.newBuilder().setTtl(ttl).setTransferMessage(transfer).addAllPrivateKey(pk).addAllUtxos(utxo);
        // Planning selects the inputs and works out fee and change. The plan is then put back into
        // the same builder so that the sign call uses exactly these inputs and amounts.
        Cardano.TransactionPlan plan = (Cardano.TransactionPlan) AnySigner.plan(input.build(), CoinType.CARDANO, Cardano.TransactionPlan.parser());
        input.setPlan(plan);
        Cardano.SigningOutput output = (Cardano.SigningOutput) AnySigner.sign(input.build(), coinType, Cardano.SigningOutput.parser());
        // Pair.first is the signed output; Pair.second is the plan it was signed with.
        obs.onNext(new Pair<>(output, plan));
    }

    /**
     * Cold Observable: each subscription reruns the whole unlock, plan and sign sequence in
     * sign4ADA$0, on whatever thread the caller subscribes on.
     */
    public static Observable<Pair<Cardano.SigningOutput, Cardano.TransactionPlan>> sign4ADA(final String coinName, final String pin, final String toAddress, final String changeAddress, final long amount, final int ttl, final List<Cardano.TxInput> utxo, final List<String> pathList) {
        return Observable.create(emitter -> sign4ADA$0(coinName, pin, toAddress, changeAddress, amount, ttl, utxo, pathList, emitter));
    }

    /**
     * Signs a single Algorand payment from the account at the coin's configured derivation path.
     * genesisID and the decoded genesis hash identify the network. firstRound and lastRound bound
     * the rounds in which the transaction is valid, and the fee and amount go to the signer
     * unchanged.
     */
    public static Observable<Algorand.SigningOutput> sign4Algo(final String coinName, final String pin, final String genesisID, final String genesisHashBase64, final String toAddress, final long amount, final long fee, final long firstRound, final long lastRound) {
        return Observable.create(new ObservableOnSubscribe<Algorand.SigningOutput>() {
            // Runs once per subscription. Each early return after onError stops the body, so at
            // most one of onNext or onError is emitted.
            @Override
            public void subscribe(ObservableEmitter<Algorand.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // Only the configured derivation path is read, so this signer always spends from
                // the wallet's default account for the coin.
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                // Mnemonic stores derive the key from the PIN-unlocked HD wallet; other stores
                // return the coin's key through store.privateKey with the same PIN bytes. Either
                // route can end with a null key, which the next check turns into onError.
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Algorand.Transfer transfer = Algorand.Transfer.newBuilder().setToAddress(toAddress).setAmount(amount).build();
                // Base64.decode with flag 0 uses Android's DEFAULT mode. Malformed input throws
                // IllegalArgumentException, which Observable.create delivers as onError.
                Algorand.SigningInput signingInput = Algorand.SigningInput.newBuilder().setGenesisId(genesisID).setGenesisHash(ByteString.copyFrom(Base64.decode(genesisHashBase64, 0))).setPrivateKey(ByteString.copyFrom(privateKey.data())).setFirstRound(firstRound).setLastRound(lastRound).setFee(fee).setTransfer(transfer).build();
                Algorand.SigningOutput output = (Algorand.SigningOutput) AnySigner.sign(signingInput, coinType, Algorand.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs a native-coin transfer for an EVM-style chain by filling an Ethereum SigningInput.
     * Every numeric argument (amount, gas limit, gas price, chain id and nonce) is a decimal
     * string converted by amountStringToBytes. For example, chainID "56" passes through the hex
     * text "38", and a gasLimit of "21000" through "5208".
     */
    public static Observable<Binance.SigningOutput> sign4BSC(final String coinName, final String pin, final String amountString, final String toAddress, final String gasLimit, final String gasPrice, final String chainID, final String nonce) {
        return Observable.create(new ObservableOnSubscribe<Binance.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Binance.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // The derivation path is read from the coin config so that the key matches the
                // address the wallet shows for this coin.
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // Decimal wei-style text goes to bytes, for example "1000000000000000000" through
                // the hex text "de0b6b3a7640000". A value such as "1.5" keeps only its integer
                // part, 1.
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                Ethereum.Transaction.Transfer transfer = Ethereum.Transaction.Transfer.newBuilder().setAmount(ByteString.copyFrom(amount)).build();
                // Only an amount is set and no data field, so this path moves value alone.
                // Contract calls use sign4EthereumToken or sign4BSCToken.
                Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer).build();
                Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction).setToAddress(toAddress).setGasLimit(ByteString.copyFrom(SignUtil.amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(SignUtil.amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(SignUtil.amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(SignUtil.amountStringToBytes(nonce))).build();
                Binance.SigningOutput output = (Binance.SigningOutput) AnySigner.sign(signingInput, coinType, Binance.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs a WalletConnect Ethereum-style request with the account configured for "BNB". Unlike
     * sign4BSC, value, data, gas and gasPrice come from the request as hex strings and go straight
     * to Numeric.hexStringToByteArray. chainID and nonce are decimal strings run through
     * amountStringToBytes.
     */
    public static Observable<Binance.SigningOutput> sign4BSCDAppTransferObs(final String pin, final WCEthereumTransaction ethereumTransaction, final String chainID, final String nonce) {
        return Observable.create(new ObservableOnSubscribe<Binance.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Binance.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                // hdWallet stays null for non-mnemonic stores; the isMM choice below then takes
                // the decryptPrivateKey route for them.
                HDWallet hdWallet = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                }
                // The coin name is fixed to "BNB" for config, type and derivation; the chain the
                // transaction targets is carried only by the chainID argument.
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("BNB");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("BNB" + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("BNB");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
                // Raw key bytes are taken instead of a PrivateKey object. Mnemonic stores derive
                // them at the configured path, and other stores decrypt the stored key with the
                // PIN.
                byte[] privateKeyData = isMM ? hdWallet.getKey(coinType, derivationPath).data() : store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8));
                Ethereum.Transaction.Transfer.Builder transfer = Ethereum.Transaction.Transfer.newBuilder();
                // An absent or empty value leaves the amount unset instead of encoding zero
                // explicitly; a call that only carries data keeps no amount field.
                if (!TextUtil.isEmpty(ethereumTransaction.getValue())) {
                    transfer.setAmount(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getValue())));
                }
                // Calldata is optional: empty or null data leaves the transfer without a data
                // field.
                String data = ethereumTransaction.getData();
                if (!TextUtils.isEmpty(data)) {
                    transfer.setData(ByteString.copyFrom(Numeric.hexStringToByteArray(data)));
                }
                Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer).build();
                // getGas() and getGasPrice() are hex-decoded without an emptiness check, so the
                // request is expected to carry both. The destination is the request's "to" field
                // as given.
                Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKeyData)).setTransaction(transaction).setToAddress(ethereumTransaction.getTo()).setGasLimit(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getGas()))).setGasPrice(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getGasPrice()))).setChainId(ByteString.copyFrom(amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(amountStringToBytes(nonce))).build();
                // The remaining lines up to the sign call only read back the values already placed
                // in the input for debug logging; they do not change what is signed.
                String amount = !TextUtil.isEmpty(ethereumTransaction.getValue()) ? ethereumTransaction.getValue() : "";
                String gasHex = Numeric.toHexString(signingInput.getGasLimit().toByteArray());
                String gasPrice = Numeric.toHexString(signingInput.getGasPrice().toByteArray());
                String nonce2 = Numeric.toHexString(signingInput.getNonce().toByteArray());
                LogUtil.d("WCClient", "amount: " + amount + ", gasLimit: " + gasHex + ", gasPrice: " + gasPrice + ", nonce: " + nonce2);
                // Prints amount, gas limit and gas price a second time in decimal through
                // Numeric.hexToDecimal, for comparing with what the dApp displayed.
                LogUtil.d("WCClient", "amount: " + Numeric.hexToDecimal(amount) + ", gasLimit: " + Numeric.hexToDecimal(gasHex) + ", gasPrice: " + Numeric.hexToDecimal(gasPrice));
                Binance.SigningOutput signingOutput = (Binance.SigningOutput) AnySigner.sign(signingInput, coinType, Binance.SigningOutput.parser());
                LogUtil.d("WCClient", "signingOutput");
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Blocking counterpart of the token signers. It runs on the calling thread and throws a
     * Throwable for each failed check instead of using an emitter, so callers must catch
     * Throwable. The transaction is addressed to contractAddress with no amount, and everything
     * the contract call needs travels in extractData.
     */
    public static Binance.SigningOutput sign4BSCToken(String coinName, String pin, String contractAddress, String gasLimit, String gasPrice, String chainID, String nonce, String extractData) throws Throwable {
        HDWallet hdWallet;
        LogUtil.d(TAG, "sign4EthereumToken tokenAddress = " + contractAddress);
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            throw new Throwable("StoredKey is null.");
        }
        // For mnemonic stores the HD wallet is opened once here; its null result is thrown rather
        // than emitted, matching the method's throws Throwable contract.
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                throw new Throwable("HDWallet is null.");
            }
        } else {
            hdWallet = null;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            throw new Throwable(coinName + ": CoinConfigInfo is null");
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            throw new Throwable("CoinType is null.");
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
        // Same key choice as in the dApp signers: derived bytes for mnemonic stores, and bytes
        // decrypted with the PIN for others.
        byte[] privateKeyData = isMM ? hdWallet.getKey(coinType, derivationPath).data() : store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8));
        Ethereum.Transaction.Transfer.Builder transfer = Ethereum.Transaction.Transfer.newBuilder();
        // Without extractData the transfer has neither data nor amount; any value the call moves
        // has to be encoded in extractData.
        if (!TextUtils.isEmpty(extractData)) {
            transfer.setData(ByteString.copyFrom(Numeric.hexStringToByteArray(extractData)));
        }
        Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer).build();
        // The decimal conversions here call amount2HexByte directly, the same routine that
        // amountStringToBytes wraps, so the results are identical.
        Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKeyData)).setToAddress(contractAddress).setTransaction(transaction).setGasLimit(ByteString.copyFrom(amount2HexByte(gasLimit))).setGasPrice(ByteString.copyFrom(amount2HexByte(gasPrice))).setChainId(ByteString.copyFrom(amount2HexByte(chainID))).setNonce(ByteString.copyFrom(amount2HexByte(nonce))).build();
        Binance.SigningOutput output = (Binance.SigningOutput) AnySigner.sign(signingInput, coinType, Binance.SigningOutput.parser());
        return output;
    }

    /**
     * Signs a UTXO-chain payment and emits the encoded transaction as hex. It unlocks one key per
     * path and picks the sighash type. For nested BTC it adds a redeem script, then plans, patches
     * the plan for ZEC and ZEN, and signs with the Decred or Bitcoin output type. Subscription
     * runs on Schedulers.io() and results arrive on the Android main thread, so callers need not
     * add schedulers.
     */
    public static Observable<String> sign4Bitcoin(final String coinName, final boolean useMaxAmount, final String pin, final long totalAmount, final long sendAmount, final String toAddress, final String changeAddress, final long fee, final List<Bitcoin.UnspentTransaction> utxo, final List<String> pathList, final String branchId, final String blockHash, final long blockHeight, final String btcAddressType) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                // For non-mnemonic stores the HD wallet stays null, and the loop below adds the
                // decrypted single key instead.
                HDWallet hdWallet = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // One key per path, in pathList order. The planner and signer receive the whole
                // list, so each spent UTXO's owner key must be among these paths.
                List<ByteString> pk = new ArrayList<>();
                boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
                for (String derivationPath : pathList) {
                    if (isMM) {
                        PrivateKey privateKey = hdWallet.getKey(coinType, derivationPath);
                        String privateKeyHex = Numeric.toHexString(privateKey.data(), false);
                        pk.add(ByteString.copyFrom(privateKey.data()));
                    } else {
                        pk.add(ByteString.copyFrom(store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8))));
                    }
                }
                // Every coin signs with SIGHASH ALL. BCH, BSV and XEC also OR in the FORK flag,
                // which their signature scheme expects; the names are compared case-sensitively.
                int fork = BitcoinSigHashType.ALL.value();
                if ("BCH".equals(coinName) || "BSV".equals(coinName) || "XEC".equals(coinName)) {
                    fork |= BitcoinSigHashType.FORK.value();
                }
                byte[] lockScriptBuffer = null;
                // Nested SegWit handling applies only to BTC when btcAddressType is "nested" and
                // the store is mnemonic. The account address comes from
                // BitcoinUtil.getBitcoinAddressByType. Its pay-to-script-hash lock script yields
                // the script hash later used as the scripts-map key, and lockScriptBuffer stays
                // null otherwise.
                if ("BTC".equals(coinName) && "nested".equals(btcAddressType) && (store.isMnemonic() || store.isMnemonicSingle())) {
                    String accountAddress = BitcoinUtil.getBitcoinAddressByType(btcAddressType);
                    LogUtil.d(SignUtil.TAG, "accountAddress = " + accountAddress);
                    BitcoinScript bitcoinScript = BitcoinScript.lockScriptForAddress(accountAddress, CoinType.BITCOIN);
                    lockScriptBuffer = bitcoinScript.matchPayToScriptHash();
                }
                // The amount is totalAmount when sending the maximum and sendAmount otherwise.
                // byteFee is a per-byte rate that the planner applies to its size estimate, and
                // toAddress and changeAddress receive the payment and the remainder.
                Bitcoin.SigningInput.Builder builder = Bitcoin.SigningInput.newBuilder().setAmount(useMaxAmount ? totalAmount : sendAmount).setHashType(fork).setToAddress(toAddress).setChangeAddress(changeAddress).setByteFee(fee).setUseMaxAmount(useMaxAmount).addAllUtxo(utxo).addAllPrivateKey(pk);
                // Builds the redeem script for P2SH-wrapped SegWit. The compressed secp256k1
                // public key of the first key is hashed by BitcoinUtil.getBitcoinKeyHash and
                // wrapped into a pay-to-witness-pubkey-hash script. Only pk.get(0) is used, so
                // nested inputs must belong to the first path.
                if (lockScriptBuffer != null && !pk.isEmpty()) {
                    ByteString privateKeyData = (ByteString) pk.get(0);
                    PrivateKey privateKey2 = new PrivateKey(privateKeyData.toByteArray());
                    PublicKey publicKey = privateKey2.getPublicKeySecp256k1(true);
                    LogUtil.d(SignUtil.TAG, "publicKey = " + Numeric.toHexString(publicKey.data(), false));
                    byte[] bitcoinKeyHash = BitcoinUtil.getBitcoinKeyHash(publicKey);
                    BitcoinScript bitcoinScript2 = BitcoinScript.buildPayToWitnessPubkeyHash(bitcoinKeyHash);
                    byte[] data = bitcoinScript2.data();
                    if (data != null) {
                        String key = Numeric.toHexString(lockScriptBuffer, false);
                        String value = Numeric.toHexString(data, false);
                        LogUtil.d(SignUtil.TAG, "key = " + key);
                        LogUtil.d(SignUtil.TAG, "value = " + value);
                        // The script is stored under the hex of the P2SH script hash, which is the
                        // key the Bitcoin signer looks up when an input's lock script pays to that
                        // hash.
                        builder.putScripts(key, ByteString.copyFrom(data));
                    }
                }
                // setCoinType tells the shared Bitcoin input type which UTXO chain it is being
                // planned and signed for.
                builder.setCoinType(coinType.value());
                // The plan picks UTXOs and computes fee and change. A plan amount of zero or less
                // is treated as failure, because the inputs cannot cover the request, and signing
                // stops with onError.
                Bitcoin.TransactionPlan plan = (Bitcoin.TransactionPlan) AnySigner.plan(builder.build(), coinType, Bitcoin.TransactionPlan.parser());
                if (plan.getAmount() <= 0) {
                    obs.onError(new Throwable("Sign plan amount <= 0"));
                    return;
                }
                // ZEC and ZEN need extra header data, so the plan is rebuilt. Only amount, fee,
                // change and UTXOs are copied from the computed plan before the chain field is
                // added. For ZEC the branchId hex is decoded and its byte order reversed, so
                // "a1b2c3d4" becomes the bytes d4 c3 b2 a1.
                if (CoinUtil.isZEC(coinName)) {
                    plan = Bitcoin.TransactionPlan.newBuilder().setAmount(plan.getAmount()).setFee(plan.getFee()).setChange(plan.getChange()).addAllUtxos(plan.getUtxosList()).setBranchId(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(branchId)))).build();
                } else if (CoinUtil.isZEN(coinName)) {
                    plan = Bitcoin.TransactionPlan.newBuilder().setAmount(plan.getAmount()).setFee(plan.getFee()).setChange(plan.getChange()).addAllUtxos(plan.getUtxosList()).setPreblockhash(ByteString.copyFrom(Numeric.reverseByteArray(ByteString.fromHex(blockHash).toByteArray()))).setPreblockheight(blockHeight).build();
                }
                // With the plan attached, AnySigner.sign uses these chosen inputs and amounts,
                // including any ZEC or ZEN fields added above.
                builder.setPlan(plan);
                String encodedHex = "";
                // DCR is matched case-insensitively and its output parsed as Decred.SigningOutput;
                // every other coin is parsed as Bitcoin.SigningOutput. Both branches hex-encode
                // the encoded bytes with Numeric.toHexString(..., false).
                if ("DCR".equalsIgnoreCase(coinName)) {
                    Decred.SigningOutput output = (Decred.SigningOutput) AnySigner.sign(builder.build(), coinType, Decred.SigningOutput.parser());
                    encodedHex = Numeric.toHexString(output.getEncoded().toByteArray(), false);
                    LogUtil.d(SignUtil.TAG, "encodedHex = " + encodedHex);
                } else {
                    Bitcoin.SigningOutput output2 = (Bitcoin.SigningOutput) AnySigner.sign(builder.build(), coinType, Bitcoin.SigningOutput.parser());
                    encodedHex = Numeric.toHexString(output2.getEncoded().toByteArray(), false);
                    LogUtil.d(SignUtil.TAG, "encodedHex = " + encodedHex);
                }
                obs.onNext(encodedHex);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as sign4Bitcoin, but with no address-type argument, no nested-SegWit redeem script
     * and no schedulers of its own. The caller chooses the threads, and the work runs on the
     * subscribing thread unless told otherwise.
     */
    public static Observable<String> sign4BitcoinObs(final String coinName, final boolean useMaxAmount, final String pin, final long totalAmount, final long sendAmount, final String toAddress, final String changeAddress, final long fee, final List<Bitcoin.UnspentTransaction> utxo, final List<String> pathList, final String branchId, final String blockHash, final long blockHeight) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                HDWallet hdWallet = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                List<ByteString> pk = new ArrayList<>();
                boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
                for (String derivationPath : pathList) {
                    if (isMM) {
                        PrivateKey privateKey = hdWallet.getKey(coinType, derivationPath);
                        String privateKeyHex = Numeric.toHexString(privateKey.data(), false);
                        pk.add(ByteString.copyFrom(privateKey.data()));
                    } else {
                        pk.add(ByteString.copyFrom(store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8))));
                    }
                }
                int fork = BitcoinSigHashType.ALL.value();
                if ("BCH".equals(coinName) || "BSV".equals(coinName) || "XEC".equals(coinName)) {
                    fork |= BitcoinSigHashType.FORK.value();
                }
                // Built exactly as in sign4Bitcoin: the amount follows useMaxAmount, and the
                // sighash type already carries FORK for BCH, BSV and XEC.
                Bitcoin.SigningInput.Builder builder = Bitcoin.SigningInput.newBuilder().setAmount(useMaxAmount ? totalAmount : sendAmount).setHashType(fork).setToAddress(toAddress).setChangeAddress(changeAddress).setByteFee(fee).setUseMaxAmount(useMaxAmount).addAllUtxo(utxo).addAllPrivateKey(pk);
                builder.setCoinType(coinType.value());
                Bitcoin.TransactionPlan plan = (Bitcoin.TransactionPlan) AnySigner.plan(builder.build(), coinType, Bitcoin.TransactionPlan.parser());
                if (plan.getAmount() <= 0) {
                    obs.onError(new Throwable("Sign plan amount <= 0"));
                    return;
                }
                if (CoinUtil.isZEC(coinName)) {
                    plan = Bitcoin.TransactionPlan.newBuilder().setAmount(plan.getAmount()).setFee(plan.getFee()).setChange(plan.getChange()).addAllUtxos(plan.getUtxosList()).setBranchId(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(branchId)))).build();
                } else if (CoinUtil.isZEN(coinName)) {
                    plan = Bitcoin.TransactionPlan.newBuilder().setAmount(plan.getAmount()).setFee(plan.getFee()).setChange(plan.getChange()).addAllUtxos(plan.getUtxosList()).setPreblockhash(ByteString.copyFrom(Numeric.reverseByteArray(ByteString.fromHex(blockHash).toByteArray()))).setPreblockheight(blockHeight).build();
                }
                builder.setPlan(plan);
                String encodedHex = "";
                if ("DCR".equalsIgnoreCase(coinName)) {
                    Decred.SigningOutput output = (Decred.SigningOutput) AnySigner.sign(builder.build(), coinType, Decred.SigningOutput.parser());
                    encodedHex = Numeric.toHexString(output.getEncoded().toByteArray(), false);
                    LogUtil.d(SignUtil.TAG, "encodedHex = " + encodedHex);
                } else {
                    Bitcoin.SigningOutput output2 = (Bitcoin.SigningOutput) AnySigner.sign(builder.build(), coinType, Bitcoin.SigningOutput.parser());
                    encodedHex = Numeric.toHexString(output2.getEncoded().toByteArray(), false);
                    LogUtil.d(SignUtil.TAG, "encodedHex = " + encodedHex);
                }
                obs.onNext(encodedHex);
            }
        });
    }

    /**
     * Signs a Conflux transfer. Amount, gas limit, gas price, nonce, epoch height and storage
     * limit are decimal strings passed through amountStringToBytes. chainID, however, is decoded
     * as hex with Numeric.hexStringToByteArray, so callers pass it in base 16.
     */
    public static Observable<ConfluxNetwork.SigningOutput> sign4CFX(final String coinName, final String pin, final String amountString, final String toAddress, final String gasLimit, final String gasPrice, final String chainID, final String nonce, final String epochHeight, final String storageLimit) {
        return Observable.create(new ObservableOnSubscribe<ConfluxNetwork.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<ConfluxNetwork.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                // epochHeight and storageLimit follow the same decimal conversion as the gas
                // fields; only the chain id takes the hex route.
                ConfluxNetwork.SigningInput signingInput = ConfluxNetwork.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setAmount(ByteString.copyFrom(amount)).setToAddress(toAddress).setGasLimit(ByteString.copyFrom(SignUtil.amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(SignUtil.amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(Numeric.hexStringToByteArray(chainID))).setNonce(ByteString.copyFrom(SignUtil.amountStringToBytes(nonce))).setEpochHeight(ByteString.copyFrom(SignUtil.amountStringToBytes(epochHeight))).setStorageLimit(ByteString.copyFrom(SignUtil.amountStringToBytes(storageLimit))).build();
                ConfluxNetwork.SigningOutput output = (ConfluxNetwork.SigningOutput) AnySigner.sign(signingInput, coinType, ConfluxNetwork.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs a Nervos CKB transfer from the given cells. Change returns to the wallet's own receipt
     * address for the coin, and the signed transaction JSON is Base64-encoded before it is
     * emitted. Subscription runs on Schedulers.io() and delivery on the main thread.
     */
    public static Observable<String> sign4CKB(final String coinName, final boolean useMaxAmount, final String pin, final long totalAmount, final long sendAmount, final String toAddress, final long feeRate, final List<Nervos.Cell> utxoList) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // The change address is not a parameter: it is always the stored receipt address,
                // and an empty one stops signing before any key is unlocked.
                String changeAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtils.isEmpty(changeAddress)) {
                    obs.onError(new Throwable("receiptAddress is empty."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // This variant passes sendAmount whether or not useMaxAmount is set, while
                // sign4CKBObs passes totalAmount in the max case. clearAmount on a fresh builder
                // just resets the field before setAmount.
                Nervos.NativeTransfer.Builder transfer = Nervos.NativeTransfer.newBuilder().setToAddress(toAddress).setChangeAddress(changeAddress).setUseMaxAmount(useMaxAmount).clearAmount().setAmount(sendAmount);
                Nervos.SigningInput.Builder inputBuilder = Nervos.SigningInput.newBuilder().setByteFee(feeRate).addAllCell(utxoList).addPrivateKey(ByteString.copyFrom(privateKey.data())).setNativeTransfer(transfer);
                // The plan only serves as a check: an amount of zero or less aborts. The sign call
                // below is built from the same input and is not given this plan.
                Nervos.TransactionPlan plan = (Nervos.TransactionPlan) AnySigner.plan(inputBuilder.build(), coinType, Nervos.TransactionPlan.parser());
                if (plan.getAmount() <= 0) {
                    obs.onError(new Throwable("Sign plan amount <= 0"));
                    return;
                }
                Nervos.SigningOutput output = (Nervos.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Nervos.SigningOutput.parser());
                String transactionJSON = output.getTransactionJson();
                // Base64 flag 0 is Android's DEFAULT, which wraps output lines; the receiver must
                // accept line breaks in the encoded text.
                String encoded = Base64.encodeToString(transactionJSON.getBytes(StandardCharsets.UTF_8), 0);
                LogUtil.d(SignUtil.TAG, "encoded = " + encoded);
                obs.onNext(encoded);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as sign4CKB, except that the amount follows useMaxAmount (totalAmount when it is true)
     * and no schedulers are applied, so the caller controls threading.
     */
    public static Observable<String> sign4CKBObs(final String coinName, final boolean useMaxAmount, final String pin, final long totalAmount, final long sendAmount, final String toAddress, final long feeRate, final List<Nervos.Cell> utxoList) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String changeAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtils.isEmpty(changeAddress)) {
                    obs.onError(new Throwable("receiptAddress is empty."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // Example: with useMaxAmount true, totalAmount 5000 and sendAmount 1200, the
                // transfer asks for 5000; with it false, for 1200.
                Nervos.NativeTransfer.Builder transfer = Nervos.NativeTransfer.newBuilder().clearAmount().setAmount(useMaxAmount ? totalAmount : sendAmount).setUseMaxAmount(useMaxAmount).setToAddress(toAddress).setChangeAddress(changeAddress);
                Nervos.SigningInput.Builder inputBuilder = Nervos.SigningInput.newBuilder().setByteFee(feeRate).addAllCell(utxoList).addPrivateKey(ByteString.copyFrom(privateKey.data())).setNativeTransfer(transfer);
                Nervos.TransactionPlan plan = (Nervos.TransactionPlan) AnySigner.plan(inputBuilder.build(), coinType, Nervos.TransactionPlan.parser());
                if (plan.getAmount() <= 0) {
                    obs.onError(new Throwable("Sign plan amount <= 0"));
                    return;
                }
                Nervos.SigningOutput output = (Nervos.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Nervos.SigningOutput.parser());
                String transactionJSON = output.getTransactionJson();
                String encoded = Base64.encodeToString(transactionJSON.getBytes(StandardCharsets.UTF_8), 0);
                LogUtil.d(SignUtil.TAG, "encoded = " + encoded);
                obs.onNext(encoded);
            }
        });
    }

    /**
     * Signs a bank send for a Cosmos SDK chain. It emits a Triple: the JSON-mode signed output,
     * the tx_bytes string from the Protobuf-mode output, and the sequence used. The caller can
     * broadcast either form and keep track of the sequence it consumed.
     */
    public static Observable<Triple<String, String, Long>> sign4Cosmos(final TokenItem tokenItem, final String pin, final String amountString, final String toAddress, final String feeAmountString, final long gasLimit, final long accountNumber, final String chainID, final String memo, final long sequence) {
        return Observable.create(emitter -> sign4Cosmos$5(tokenItem, pin, amountString, toAddress, feeAmountString, gasLimit, accountNumber, chainID, memo, sequence, emitter));
    }

    /**
     * Body of sign4Cosmos. The tokenItem's type selects config, coin type, sender address and
     * denomination. Amount and fee strings are used without conversion, and gasLimit,
     * accountNumber, chainID, memo and sequence go into the signing input as given.
     */
    private static void sign4Cosmos$5(TokenItem tokenItem, String pin, String amountString, String toAddress, String feeAmountString, long gasLimit, long accountNumber, String chainID, String memo, long sequence, ObservableEmitter obs) throws Exception {
        PrivateKey privateKey;
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        String type = tokenItem.getType();
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(type);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(type + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(type);
        if (coinType == null) {
            obs.onError(new Throwable(type + ":CoinType is null."));
            return;
        }
        // The sender is always the wallet's own receipt address for this type; the message cannot
        // name any other sender.
        String fromAddress = StoredKeyUtil.getReceiptAddressByCoin(type);
        if (TextUtils.isEmpty(fromAddress)) {
            obs.onError(new Throwable(type + ": fromAddress CoinType is null."));
            return;
        }
        String denom;
        // Each listed type maps to a fixed denomination. Types not listed fall to the default
        // branch, whose empty denom ends in the unsupported-denom error just below.
        switch (type) {
            case "FET":
                denom = "afet";
                break;
            case "SEI":
                denom = "usei";
                break;
            case "ATOM":
                denom = "uatom";
                break;
            case "IRIS":
                denom = "uiris";
                break;
            case "KAVA":
                denom = "ukava";
                break;
            case "LUNA":
                denom = "uluna";
                break;
            case "LUNC":
                // LUNC tokens use their contract address as denom
                denom = CoinUtil.isToken(tokenItem) ? tokenItem.getAddress() : "uluna";
                break;
            default:
                denom = "";
                break;
        }
        if (TextUtils.isEmpty(denom)) {
            obs.onError(new Throwable(type + ":Unsupport  denom"));
            return;
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
            privateKey = hdWallet.getKey(coinType, derivationPath);
        } else {
            privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
        }
        if (privateKey == null) {
            obs.onError(new Throwable("privateKey is null."));
            return;
        }
        // Amounts are passed as the given strings with no scaling. Fee and transfer share one
        // denom, so the fee is always paid in the denomination being sent.
        Cosmos.Amount amount = Cosmos.Amount.newBuilder().setAmount(amountString).setDenom(denom).build();
        Cosmos.Message.Send sendCoinsMessage = Cosmos.Message.Send.newBuilder().setFromAddress(fromAddress).setToAddress(toAddress).addAmounts(amount).build();
        Cosmos.Message message = Cosmos.Message.newBuilder().setSendCoinsMessage(sendCoinsMessage).build();
        Cosmos.Amount feeAmount = Cosmos.Amount.newBuilder().setAmount(feeAmountString).setDenom(denom).build();
        Cosmos.Fee fee = Cosmos.Fee.newBuilder().setGas(gasLimit).addAmounts(feeAmount).build();
        // First signature in JSON mode with SYNC broadcast mode. The same builder is switched to
        // Protobuf mode for the second signature, so every other field is identical between the
        // two.
        Cosmos.SigningInput.Builder signingInput = Cosmos.SigningInput.newBuilder().setSigningMode(Cosmos.SigningMode.JSON).setAccountNumber(accountNumber).setChainId(chainID).setMemo(memo).setSequence(sequence).addMessages(message).setFee(fee).setPrivateKey(ByteString.copyFrom(privateKey.data())).setMode(Cosmos.BroadcastMode.SYNC);
        Cosmos.SigningOutput output = (Cosmos.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Cosmos.SigningOutput.parser());
        // The Protobuf-mode signature covers the same message, account number and sequence as the
        // JSON one.
        Cosmos.SigningOutput outputProtobuf = (Cosmos.SigningOutput) AnySigner.sign(signingInput.setSigningMode(Cosmos.SigningMode.Protobuf).build(), coinType, Cosmos.SigningOutput.parser());
        String json = output.getJson();
        String serialized = outputProtobuf.getSerialized();
        // The Protobuf output's serialized field is parsed as JSON and its "tx_bytes" member read
        // as text. If the member is missing, the element is null and the resulting exception
        // reaches the subscriber as onError.
        JsonObject obj = new Gson().fromJson(serialized, JsonObject.class);
        JsonElement txBytesElm = obj.get("tx_bytes");
        String txByte = txBytesElm.getAsString();
        obs.onNext(new Triple<>(json, txByte, Long.valueOf(sequence)));
    }

    /**
     * Builds an ERC-1155 transfer of value units of tokenId from the wallet's receipt address to
     * toAddress, addressed to contractAddress. value, gas limit, gas price, chain id and nonce are
     * decimal strings run through amountStringToBytes.
     */
    private static void sign4ERC1155$12(String coinName, String pin, String contractAddress, String toAddress, String tokenId, String value, String gasLimit, String gasPrice, String chainID, String nonce, ObservableEmitter obs) throws Exception {
        LogUtil.d(TAG, "sign4EthereumToken tokenAddress = " + contractAddress);
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            obs.onError(new Throwable("CoinType is null."));
            return;
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        PrivateKey privateKey = null;
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
            privateKey = hdWallet.getKey(coinType, derivationPath);
        } else {
            privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
        }
        if (privateKey == null) {
            obs.onError(new Throwable("privateKey is null."));
            return;
        }
        // The from field is the stored receipt address for the coin, not a parameter, so only the
        // wallet's own holdings can be moved.
        String from = StoredKeyUtil.getReceiptAddressByCoin(coinName);
        if (TextUtils.isEmpty(from)) {
            obs.onError(new Throwable(coinName + ": fromAddress is null"));
            return;
        }
        // tokenId is parsed as a decimal BigInteger and zero-padded to a width of 64 hex digits.
        // "255" becomes sixty-two zeros followed by "ff", which is 32 bytes. Non-decimal text
        // throws NumberFormatException inside the Observable, which becomes onError.
        String tokenIdString = Numeric.bigIntegerToHexWithZeroPadded(new BigInteger(tokenId), 64);
        Ethereum.Transaction.ERC1155Transfer erc1155Transfer = Ethereum.Transaction.ERC1155Transfer.newBuilder().setFrom(from).setTo(toAddress).setTokenId(ByteString.copyFrom(Numeric.hexStringToByteArray(tokenIdString))).setValue(ByteString.copyFrom(amountStringToBytes(value))).build();
        Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setErc1155Transfer(erc1155Transfer).build();
        Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setToAddress(contractAddress).setTransaction(transaction).setGasLimit(ByteString.copyFrom(amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(amountStringToBytes(nonce))).build();
        Ethereum.SigningOutput output = (Ethereum.SigningOutput) AnySigner.sign(signingInput, coinType, Ethereum.SigningOutput.parser());
        obs.onNext(output);
    }

    public static Observable<Ethereum.SigningOutput> sign4ERC1155(final String coinName, final String pin, final String contractAddress, final String toAddress, final String tokenId, final String value, final String gasLimit, final String gasPrice, final String chainID, final String nonce) {
        return Observable.create(emitter -> sign4ERC1155$12(coinName, pin, contractAddress, toAddress, tokenId, value, gasLimit, gasPrice, chainID, nonce, emitter));
    }

    /**
     * Builds an ERC-721 transfer of one token from the wallet's receipt address to toAddress, sent
     * to contractAddress. The tokenId goes through amountStringToBytes, so it is minimal-length
     * bytes rather than the 32-byte padded form of the ERC-1155 path.
     */
    private static void sign4ERC721$13(String coinName, String pin, String contractAddress, String toAddress, String tokenId, String gasLimit, String gasPrice, String chainID, String nonce, ObservableEmitter obs) throws Exception {
        LogUtil.d(TAG, "sign4EthereumToken tokenAddress = " + contractAddress);
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            obs.onError(new Throwable("CoinType is null."));
            return;
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        PrivateKey privateKey = null;
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
            privateKey = hdWallet.getKey(coinType, derivationPath);
        } else {
            privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
        }
        if (privateKey == null) {
            obs.onError(new Throwable("privateKey is null."));
            return;
        }
        String from = StoredKeyUtil.getReceiptAddressByCoin(coinName);
        if (TextUtils.isEmpty(from)) {
            obs.onError(new Throwable(coinName + ": fromAddress is null"));
            return;
        }
        // Example: tokenId "4096" passes through the hex text "1000"; a fractional tokenId such as
        // "7.9" would be cut to 7.
        Ethereum.Transaction.ERC721Transfer erc721Transfer = Ethereum.Transaction.ERC721Transfer.newBuilder().setFrom(from).setTo(toAddress).setTokenId(ByteString.copyFrom(amountStringToBytes(tokenId))).build();
        Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setErc721Transfer(erc721Transfer).build();
        Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setToAddress(contractAddress).setTransaction(transaction).setGasLimit(ByteString.copyFrom(amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(amountStringToBytes(nonce))).build();
        Ethereum.SigningOutput output = (Ethereum.SigningOutput) AnySigner.sign(signingInput, coinType, Ethereum.SigningOutput.parser());
        obs.onNext(output);
    }

    public static Observable<Ethereum.SigningOutput> sign4ERC721(final String coinName, final String pin, final String contractAddress, final String toAddress, final String tokenId, final String gasLimit, final String gasPrice, final String chainID, final String nonce) {
        return Observable.create(emitter -> sign4ERC721$13(coinName, pin, contractAddress, toAddress, tokenId, gasLimit, gasPrice, chainID, nonce, emitter));
    }

    /**
     * Signs an Ergo payment from the given boxes. It takes one key per derivation path, sends the
     * fee to feeAddress, returns change to changeAddress and records currentBlockHeight as the
     * creation height. No plan step comes first: the signer works directly from the given value,
     * fee and boxes.
     */
    public static Observable<Ergo.SigningOutput> sign4ERG(final String coinName, final String pin, final String toAddress, final long defaultValue, final int currentBlockHeight, final long feeAmount, final String feeAddress, final String changeAddress, final List<Ergo.ErgoBox> boxList, final List<String> pathList) {
        return Observable.create(new ObservableOnSubscribe<Ergo.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Ergo.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                HDWallet hdWallet = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // The change address is checked before keys are unlocked, so an empty value never
                // reaches the signer.
                if (TextUtil.isEmpty(changeAddress)) {
                    obs.onError(new Throwable("changeAddress is null."));
                    return;
                }
                // As in the other multi-key signers, a non-mnemonic store contributes its single
                // decrypted key once for each entry of pathList.
                List<ByteString> pk = new ArrayList<>();
                boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
                for (String derivationPath : pathList) {
                    if (isMM) {
                        PrivateKey privateKey = hdWallet.getKey(coinType, derivationPath);
                        pk.add(ByteString.copyFrom(privateKey.data()));
                    } else {
                        pk.add(ByteString.copyFrom(store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8))));
                    }
                }
                Ergo.SigningInput.Builder inputBuilder = Ergo.SigningInput.newBuilder().setValue(defaultValue).setFee(feeAmount).setFeeAddress(feeAddress).setToAddress(toAddress).setChangeAddress(changeAddress).setCreationHeight(currentBlockHeight).addAllUnspentOutput(boxList).addAllPrivateKey(pk);
                Ergo.SigningOutput output = (Ergo.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Ergo.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /** Broadcasts a signed transaction given as its encoded bytes. */
    public static Observable<HttpResult<SendTxResponse>> sendTransactionObs(String coin, ByteString encoded) {
        // The encoded bytes are sent as hex text inside a SignedTxBody, and the coin argument is
        // passed through to the request. The Observable comes straight from the CardanoApi
        // service, so the request runs when it is subscribed.
        return ServiceLocator.createService(CardanoApi.class).sendSignedTransaction(coin, new SignedTxBody(Numeric.toHexString(encoded.toByteArray()), ""));
    }

    /**
     * Same flow as sign4BSCDAppTransferObs, but for a caller-chosen coin name and with an
     * Ethereum.SigningOutput result.
     */
    public static Observable<Ethereum.SigningOutput> sign4EthDAppTransferObs(final String coinName, final String pin, final WCEthereumTransaction ethereumTransaction, final String chainID, final String nonce) {
        return Observable.create(emitter -> sign4EthDAppTransferObs$25(coinName, pin, ethereumTransaction, chainID, nonce, emitter));
    }

    /**
     * Body of sign4EthDAppTransferObs. Request fields arrive as hex strings and go straight to
     * Numeric.hexStringToByteArray, while chainID and nonce are decimal and pass through
     * amountStringToBytes.
     */
    private static void sign4EthDAppTransferObs$25(String coinName, String pin, WCEthereumTransaction ethereumTransaction, String chainID, String nonce, ObservableEmitter obs) throws Exception {
        HDWallet hdWallet;
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
        } else {
            hdWallet = null;
        }
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            obs.onError(new Throwable("CoinType is null."));
            return;
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
        // Derived bytes for mnemonic stores and PIN-decrypted bytes for others; the config's
        // derivation path picks the same account the wallet displays.
        byte[] privateKeyData = isMM ? hdWallet.getKey(coinType, derivationPath).data() : store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8));
        Ethereum.Transaction.Transfer.Builder transfer = Ethereum.Transaction.Transfer.newBuilder();
        // An empty value leaves the amount unset, so a request carrying only calldata signs with
        // no amount field.
        if (!TextUtil.isEmpty(ethereumTransaction.getValue())) {
            transfer.setAmount(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getValue())));
        }
        String data = ethereumTransaction.getData();
        if (!TextUtils.isEmpty(data)) {
            transfer.setData(ByteString.copyFrom(Numeric.hexStringToByteArray(data)));
        }
        Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer).build();
        // getGas() supplies the gas limit and getGasPrice() the price, both as hex from the
        // request. The destination is the request's "to" value unchanged.
        Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKeyData)).setTransaction(transaction).setToAddress(ethereumTransaction.getTo()).setGasLimit(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getGas()))).setGasPrice(ByteString.copyFrom(Numeric.hexStringToByteArray(ethereumTransaction.getGasPrice()))).setChainId(ByteString.copyFrom(amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(amountStringToBytes(nonce))).build();
        // The lines up to the sign call only log values already in the input, first as hex and
        // then in decimal through Numeric.hexToDecimal.
        String amount = !TextUtil.isEmpty(ethereumTransaction.getValue()) ? ethereumTransaction.getValue() : "";
        String gasHex = Numeric.toHexString(signingInput.getGasLimit().toByteArray());
        String gasPrice = Numeric.toHexString(signingInput.getGasPrice().toByteArray());
        String nonce2 = Numeric.toHexString(signingInput.getNonce().toByteArray());
        LogUtil.d("WCClient", "amount: " + amount + ", gasLimit: " + gasHex + ", gasPrice: " + gasPrice + ", nonce: " + nonce2);
        LogUtil.d("WCClient", "amount: " + Numeric.hexToDecimal(amount) + ", gasLimit: " + Numeric.hexToDecimal(gasHex) + ", gasPrice: " + Numeric.hexToDecimal(gasPrice));
        Ethereum.SigningOutput signingOutput = (Ethereum.SigningOutput) AnySigner.sign(signingInput, coinType, Ethereum.SigningOutput.parser());
        LogUtil.d("WCClient", "signingOutput");
        obs.onNext(signingOutput);
    }

    /**
     * Signs a native transfer that may carry calldata. extractData, when non-empty, is hex-decoded
     * into the data field next to the amount. Every numeric field is a decimal string passed
     * through amountStringToBytes, so "21000" becomes the gas limit bytes of "5208".
     */
    public static Observable<Ethereum.SigningOutput> sign4Ethereum(final String coinName, final String pin, final String amountString, final String toAddress, final String gasLimit, final String gasPrice, final String chainID, final String nonce, final String extractData) {
        return Observable.create(new ObservableOnSubscribe<Ethereum.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Ethereum.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                Ethereum.Transaction.Transfer.Builder transfer = Ethereum.Transaction.Transfer.newBuilder().setAmount(ByteString.copyFrom(amount));
                // An empty extractData is skipped, so a plain value transfer carries no data
                // field.
                if (!TextUtil.isEmpty(extractData)) {
                    transfer.setData(ByteString.copyFrom(Numeric.hexStringToByteArray(extractData)));
                }
                Ethereum.Transaction.Transfer transfer2 = transfer.build();
                Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer2).build();
                Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction).setToAddress(toAddress).setGasLimit(ByteString.copyFrom(SignUtil.amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(SignUtil.amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(SignUtil.amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(SignUtil.amountStringToBytes(nonce))).build();
                Ethereum.SigningOutput output = (Ethereum.SigningOutput) AnySigner.sign(signingInput, coinType, Ethereum.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs a contract call from the configured account. The transaction goes to contractAddress
     * with no amount and with extractData as calldata, so extractData must hold everything the
     * call needs. Here extractData is decoded without the emptiness check that sign4Ethereum
     * applies.
     */
    public static Observable<Ethereum.SigningOutput> sign4EthereumToken(final String coinName, final String pin, final String contractAddress, final String gasLimit, final String gasPrice, final String chainID, final String nonce, final String extractData) {
        return Observable.create(new ObservableOnSubscribe<Ethereum.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Ethereum.SigningOutput> obs) throws Exception {
                LogUtil.d(SignUtil.TAG, "sign4EthereumToken toAddress = " + contractAddress);
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Ethereum.Transaction.Transfer transfer = Ethereum.Transaction.Transfer.newBuilder().setData(ByteString.copyFrom(Numeric.hexStringToByteArray(extractData))).build();
                Ethereum.Transaction transaction = Ethereum.Transaction.newBuilder().setTransfer(transfer).build();
                Ethereum.SigningInput signingInput = Ethereum.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setToAddress(contractAddress).setTransaction(transaction).setGasLimit(ByteString.copyFrom(SignUtil.amountStringToBytes(gasLimit))).setGasPrice(ByteString.copyFrom(SignUtil.amountStringToBytes(gasPrice))).setChainId(ByteString.copyFrom(SignUtil.amountStringToBytes(chainID))).setNonce(ByteString.copyFrom(SignUtil.amountStringToBytes(nonce))).build();
                Ethereum.SigningOutput output = (Ethereum.SigningOutput) AnySigner.sign(signingInput, coinType, Ethereum.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs an ICON transfer. The network id and step limit come from hex strings that stepArgs
     * holds under "nid" and "step_limit"; a missing key gives a null element, and the exception
     * that follows becomes onError. The sender is the stored receipt address and the amount is a
     * decimal string.
     */
    public static Observable<Icon.SigningOutput> sign4ICX(final String coinName, final String pin, final String toAddress, final String amountString, final JsonObject stepArgs) {
        return Observable.create(new ObservableOnSubscribe<Icon.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Icon.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // The sender is the wallet's stored receipt address for the coin, checked for
                // emptiness before any key is unlocked.
                String from = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtil.isEmpty(from)) {
                    obs.onError(new Throwable("ReceiptAddress is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                byte[] networkId = Numeric.hexStringToByteArray(stepArgs.get("nid").getAsString());
                // the version entry is read but not used for signing
                stepArgs.get("version").getAsString();
                byte[] stepLimit = Numeric.hexStringToByteArray(stepArgs.get("step_limit").getAsString());
                // Numeric.randomInt(1, 100) supplies the nonce, which is sent as the UTF-8 bytes
                // of its decimal text: 42 becomes the two bytes of "42".
                String txNonce = String.valueOf(Numeric.randomInt(1, 100));
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                // The timestamp is currentTimeMillis scaled by 1000, so 1234 ms becomes 1234000;
                // the value and the step limit are byte strings.
                Icon.SigningInput signingInput = Icon.SigningInput.newBuilder().setFromAddress(from).setToAddress(toAddress).setValue(ByteString.copyFrom(amount)).setNetworkId(ByteString.copyFrom(networkId)).setNonce(ByteString.copyFrom(txNonce.getBytes(StandardCharsets.UTF_8))).setPrivateKey(ByteString.copyFrom(privateKey.data())).setTimestamp(System.currentTimeMillis() * 1000L).setStepLimit(ByteString.copyFrom(stepLimit)).build();
                Icon.SigningOutput output = (Icon.SigningOutput) AnySigner.sign(signingInput, coinType, Icon.SigningOutput.parser());
                obs.onNext(output);
            }
        });
    }

    /**
     * Signs a Kaspa transfer. It unlocks keys per path, chooses send-max when amountLong reaches
     * the UTXO total, checks the plan, then signs. The signer's JSON output is Base64-encoded with
     * Android's DEFAULT flags before it is emitted. estimateFee and byteFee both go into the
     * transfer message.
     */
    public static Observable<String> sign4KAS(final String coinName, final String pin, final String changeAddress, final long amountLong, final String toAddress, final long estimateFee, final long byteFee, final List<Kaspa.BitcoinUnspentOutput> utxoList, final List<String> pathList) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                HDWallet hdWallet = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                List<ByteString> pk = new ArrayList<>();
                boolean isMM = store.isMnemonic() || store.isMnemonicSingle();
                for (String derivationPath : pathList) {
                    if (isMM) {
                        PrivateKey privateKey = hdWallet.getKey(coinType, derivationPath);
                        String privateKeyHex = Numeric.toHexString(privateKey.data(), false);
                        pk.add(ByteString.copyFrom(privateKey.data()));
                    } else {
                        pk.add(ByteString.copyFrom(store.decryptPrivateKey(pin.getBytes(StandardCharsets.UTF_8))));
                    }
                }
                // Example: outputs of 300 and 200 total 500. An amountLong of 500 or more sets
                // useMaxAmount, and 499 does not.
                long utxoTotalAmount = 0;
                for (int i = 0; i < utxoList.size(); i++) {
                    Kaspa.BitcoinUnspentOutput unspentOutput = utxoList.get(i);
                    utxoTotalAmount += unspentOutput.getAmount();
                }
                boolean isMax = amountLong >= utxoTotalAmount;
                Kaspa.TransferMessage.Builder transfer = Kaspa.TransferMessage.newBuilder().setTo(toAddress).setUseMaxAmount(isMax).setByteFee(byteFee).setFee(estimateFee).setAmount(amountLong).addAllUnspentOutput(utxoList).addAllPrivateKey(pk).setChangeAddress(changeAddress);
                Kaspa.SigningInput.Builder inputBuilder = Kaspa.SigningInput.newBuilder().setTransfer(transfer);
                Kaspa.SigningInput signingInput = inputBuilder.build();
                // CoinType.KASPA is used for plan and sign; the coinType resolved from coinName
                // only selected the derivation of the keys.
                CoinType coinType2 = CoinType.KASPA;
                Kaspa.TransactionPlan plan = (Kaspa.TransactionPlan) AnySigner.plan(signingInput, coinType2, Kaspa.TransactionPlan.parser());
                // A planned transfer amount of zero or less is treated as failure, as in the
                // Bitcoin and CKB paths.
                if (plan.getTransfer().getAmount() <= 0) {
                    obs.onError(new Throwable("Sign plan amount <= 0"));
                    return;
                }
                // The sign call uses a fresh build of the same input; the plan above is only a
                // check and is not attached.
                Kaspa.SigningOutput output = (Kaspa.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType2, Kaspa.SigningOutput.parser());
                String transactionJSON = output.getJson();
                String encoded = Base64.encodeToString(transactionJSON.getBytes(StandardCharsets.UTF_8), 0);
                LogUtil.e(SignUtil.TAG, "encoded = " + encoded);
                obs.onNext(encoded);
            }
        });
    }

    /**
     * Signs a Kadena transfer, possibly across chains. networkIndex is set as the source chain id
     * and targetChainIndex as the destination. The receiver's public key goes into a one-entry key
     * list, and the sender is the from argument as given rather than an address read from the
     * store.
     */
    public static Observable<Kadena.SigningOutput> sign4KDA(final String coinName, final String pin, final String amountString, final String networkID, final String from, final String to, final String gasPrice, final long gasLimit, final String txNonce, final long creationTime, final long ttl, final String networkIndex, final String targetChainIndex, final String pred, final String receiverPublicKey) {
        return Observable.create(new ObservableOnSubscribe<Kadena.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Kadena.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String receiptAddress = from;
                if (TextUtil.isEmpty(receiptAddress)) {
                    obs.onError(new Throwable("ReceiptAddress is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // Bytes.concat with a single array simply copies the key. The signer is only
                // called when the copy is exactly 96 bytes long, and any other length ends with
                // onError quoting that length.
                byte[] keyBytes = Bytes.concat(new byte[][]{privateKey.data()});
                if (keyBytes.length != 96) {
                    obs.onError(new Throwable("privateKey length error: " + keyBytes.length));
                    return;
                }
                // the amount is sent as a decimal string with a fractional part
                String nAmountString = amountString;
                // Examples: "5" becomes "5.0", "5." becomes "5.0", and "5.25" stays as it is.
                if (!nAmountString.contains(".")) {
                    nAmountString = amountString + ".0";
                } else if (amountString.endsWith(".")) {
                    nAmountString = amountString + "0";
                }
                List<String> receiverPubKeys = new ArrayList<>();
                receiverPubKeys.add(receiverPublicKey);
                // gasPrice and txNonce are strings, while gasLimit, creationTime and ttl are
                // longs; all go to the signer unchanged, together with pred.
                Kadena.SigningInput.Builder inputBuilder = Kadena.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(keyBytes)).setNetworkId(networkID).setSender(receiptAddress).setReceiver(to).setAmount(nAmountString).setGasPrice(gasPrice).setGasLimit(gasLimit).setNonce(txNonce).setCreationTime(creationTime).setTtl(ttl).setChainId(networkIndex).setTargetChainId(targetChainIndex).setPred(pred).addAllReceiverPubKeys(receiverPubKeys);
                Kadena.SigningOutput signingOutput = (Kadena.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Kadena.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a Mina payment with delegation switched off. The from argument is the sender and is
     * only checked for emptiness; amount, fee, memo, nonce and validUntil pass through unchanged.
     */
    public static Observable<Mina.SigningOutput> sign4Mina(final String coinName, final String pin, final long amount, final long fee, final String from, final String to, final String memo, final int nonce, final long validUntil) {
        return Observable.create(new ObservableOnSubscribe<Mina.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Mina.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String receiptAddress = from;
                if (TextUtil.isEmpty(receiptAddress)) {
                    obs.onError(new Throwable("ReceiptAddress is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Mina.SigningInput.Builder signingInput = Mina.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setFrom(receiptAddress).setTo(to).setAmount(amount).setFee(fee).setMemo(memo).setNonce(nonce).setValidUntil(validUntil).setDelegation(false);
                Mina.SigningOutput signingOutput = (Mina.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Mina.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a NEAR transfer. The from argument is the signer id and toAddress the receiver id, and
     * block_hash ties the transaction to a recent block. The decimal amount becomes a 16-byte
     * deposit in reversed byte order.
     */
    public static Observable<NEAR.SigningOutput> sign4NEAR(final String coinName, final String pin, final String amountString, final String from, final String toAddress, final long nonce, final String block_hash) {
        return Observable.create(new ObservableOnSubscribe<NEAR.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<NEAR.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String from2 = from;
                if (TextUtil.isEmpty(from2)) {
                    obs.onError(new Throwable("ReceiptAddress is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // block_hash is Base58 without a checksum and is decoded to raw bytes.
                ByteString blockHash = ByteString.copyFrom(Base58.decodeNoCheck(block_hash));
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                // amountStringToBytes gives the bytes of the amount's hex form.
                // Numeric.reverseByteArray with width 16 then turns them into the 16-byte deposit
                // in reversed byte order.
                byte[] dst = Numeric.reverseByteArray(amount, 16);
                NEAR.Transfer transfer = NEAR.Transfer.newBuilder().setDeposit(ByteString.copyFrom(dst)).build();
                NEAR.Action action = NEAR.Action.newBuilder().setTransfer(transfer).build();
                NEAR.SigningInput.Builder signingInput = NEAR.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setSignerId(from2).setReceiverId(toAddress).setNonce(nonce).setBlockHash(blockHash).addActions(action);
                NEAR.SigningOutput signingOutput = (NEAR.SigningOutput) AnySigner.sign(signingInput.build(), coinType, NEAR.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs an Ontology transfer of ONT or ONG. The long amountString goes straight into
     * setAmount, and gas price, gas limit and nonce are passed unchanged.
     */
    public static Observable<Ontology.SigningOutput> sign4ONT(final String coinName, final String pin, final String toAddress, final long amountString, final long gasPrice, final long gasLimit, final int nonce, final boolean onG) {
        return Observable.create(new ObservableOnSubscribe<Ontology.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Ontology.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // onG selects the ONG contract and otherwise ONT. The same key is set as owner and
                // payer, so the sending account also pays the gas.
                String acton = onG ? "ONG" : "ONT";
                Ontology.SigningInput.Builder signingInput = Ontology.SigningInput.newBuilder().setContract(acton).setMethod("transfer").setOwnerPrivateKey(ByteString.copyFrom(privateKey.data())).setToAddress(toAddress).setAmount(amountString).setGasPrice(gasPrice).setGasLimit(gasLimit).setPayerPrivateKey(ByteString.copyFrom(privateKey.data())).setNonce(nonce);
                Ontology.SigningOutput signingOutput = (Ontology.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Ontology.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a balance transfer for a Substrate chain. The decimal balance goes through
     * amountStringToBytes, and genesis and block hashes are hex-decoded. nonce, spec version and
     * transaction version pass through unchanged.
     */
    public static Observable<Polkadot.SigningOutput> sign4Polkadot(final String coinName, final String pin, final String balance, final String toAddress, final String genesisHash, final String blockHash, final long nonce, final int specVersion, final int transactionVersion, final long blockNumber, final long period) {
        return Observable.create(new ObservableOnSubscribe<Polkadot.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Polkadot.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable(coinName + ":CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // The receipt address is only checked for presence here; it does not go into the
                // extrinsic.
                String changeAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtils.isEmpty(changeAddress)) {
                    obs.onError(new Throwable(coinName + ": ReceiptAddress is null"));
                    return;
                }
                Polkadot.Balance.Transfer transfer = Polkadot.Balance.Transfer.newBuilder().setToAddress(toAddress).setValue(ByteString.copyFrom(SignUtil.amountStringToBytes(balance))).build();
                Polkadot.Balance balanceValue = Polkadot.Balance.newBuilder().setTransfer(transfer).build();
                // blockNumber and period form the era, which limits how long the signed extrinsic
                // stays valid.
                Polkadot.Era era = Polkadot.Era.newBuilder().setBlockNumber(blockNumber).setPeriod(period).build();
                // The network prefix defaults to Kusama's and switches to Polkadot's only when the
                // resolved type is POLKADOT; any other coin mapped here signs with the Kusama
                // prefix.
                int ss58Prefix = CoinType.KUSAMA.ss58Prefix();
                if (coinType == CoinType.POLKADOT) {
                    ss58Prefix = CoinType.POLKADOT.ss58Prefix();
                }
                Polkadot.SigningInput.Builder inputBuilder = Polkadot.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setBalanceCall(balanceValue).setEra(era).setCurve(Polkadot.Curve.SR25519).setGenesisHash(ByteString.copyFrom(Numeric.hexStringToByteArray(genesisHash))).setBlockHash(ByteString.copyFrom(Numeric.hexStringToByteArray(blockHash))).setNonce(nonce).setSpecVersion(specVersion).setTransactionVersion(transactionVersion).setNetwork(ss58Prefix);
                Polkadot.SigningOutput signingOutput = (Polkadot.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Polkadot.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a transaction prepared elsewhere. unsignTx.getHexByte() is decoded and signed directly
     * with Ed25519, with no hashing step here. The signature, public key, sender address and the
     * original unsigned data are then emitted together in one JsonObject.
     */
    public static Observable<JsonObject> sign4ROSE(final String coinName, final String pin, final RoseUnsignTx unsignTx) {
        return Observable.create(new ObservableOnSubscribe<JsonObject>() {
            @Override
            public void subscribe(ObservableEmitter<JsonObject> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                // from_addr in the result is the stored receipt address, so the prepared
                // transaction must come from this wallet's account.
                String receiptAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtil.isEmpty(receiptAddress)) {
                    obs.onError(new Throwable("ReceiptAddress is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                PublicKey publicKey = privateKey.getPublicKeyEd25519();
                byte[] publicKeyBytes = publicKey.data();
                String pubKey = Numeric.toHexString(publicKeyBytes, false);
                byte[] txHash = Numeric.hexStringToByteArray(unsignTx.getHexByte());
                // The hex bytes are signed exactly as supplied, so the server-side preparation
                // decides what those bytes cover.
                byte[] txRaw = privateKey.sign(txHash, Curve.ED25519);
                String txRawHex = Numeric.toHexString(txRaw, false);
                // The JSON keys tx_raw, pub_key, from_addr, hex_byte and unsign_tx are the
                // contract with whatever consumes this object; renaming any of them changes that
                // payload.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("tx_raw", txRawHex);
                jsonObject.addProperty("pub_key", pubKey);
                jsonObject.addProperty("from_addr", receiptAddress);
                jsonObject.addProperty("hex_byte", unsignTx.getHexByte());
                jsonObject.addProperty("unsign_tx", unsignTx.getUnsignTx());
                obs.onNext(jsonObject);
            }
        });
    }

    /**
     * Signs an XRP Ledger payment with a destination tag. The account argument names the sending
     * account, and fee and sequence pass through unchanged.
     */
    public static Observable<Ripple.SigningOutput> sign4Ripple(final String coinName, final String pin, final String account, final String to, final long amount, final long destinationTag, final long fee, final int ledgerIndex, final int sequence) {
        return Observable.create(new ObservableOnSubscribe<Ripple.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Ripple.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Ripple.OperationPayment payment = Ripple.OperationPayment.newBuilder().setDestination(to).setDestinationTag(destinationTag).setAmount(amount).build();
                // The transaction expires six ledgers after ledgerIndex: 1000 gives a last ledger
                // sequence of 1006.
                Ripple.SigningInput.Builder inputBuilder = Ripple.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setAccount(account).setOpPayment(payment).setFee(fee).setLastLedgerSequence(ledgerIndex + 6).setSequence(sequence);
                Ripple.SigningOutput signingOutput = (Ripple.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Ripple.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a native Solana transfer with a memo and an optional priority fee. The long
     * amountString is the value set on the transfer, and blockHash is the recent blockhash. The
     * signer's encoded transaction string is emitted.
     */
    public static Observable<String> sign4Solana(final String coinName, final String pin, final long amountString, final String toAddress, final String blockHash, final String memo, final Solana.PriorityFeeLimit limit, final Solana.PriorityFeePrice price) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Solana.Transfer transfer = Solana.Transfer.newBuilder().setRecipient(toAddress).setValue(amountString).setMemo(memo).build();
                Solana.SigningInput.Builder inputBuilder = Solana.SigningInput.newBuilder().setTransferTransaction(transfer).setRecentBlockhash(blockHash).setPrivateKey(ByteString.copyFrom(privateKey.data()));
                // A null limit or price leaves that priority-fee field unset, so the transfer
                // carries only the fields the caller supplied.
                if (limit != null) {
                    inputBuilder.setPriorityFeeLimit(limit);
                }
                if (price != null) {
                    inputBuilder.setPriorityFeePrice(price);
                }
                Solana.SigningOutput signingOutput = (Solana.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Solana.SigningOutput.parser());
                obs.onNext(signingOutput.getEncoded());
            }
        });
    }

    /**
     * Signs bytes prepared elsewhere. txBytes goes in unchanged as the unsigned message and only
     * the signature is emitted, so the caller must pair it with the same txBytes to submit.
     * Signing uses CoinType.SUI, while coinName only picks config and key.
     */
    public static Observable<String> sign4Sui(final String coinName, final String pin, final String txBytes) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Sui.SignDirect signDirect = Sui.SignDirect.newBuilder().setUnsignedTxMsg(txBytes).build();
                Sui.SigningInput inputBuilder = Sui.SigningInput.newBuilder().setSignDirectMessage(signDirect).setPrivateKey(ByteString.copyFrom(privateKey.data())).build();
                Sui.SigningOutput signingOutput = (Sui.SigningOutput) AnySigner.sign(inputBuilder, CoinType.SUI, Sui.SigningOutput.parser());
                obs.onNext(signingOutput.getSignature());
            }
        });
    }

    /**
     * Signs a TRON transfer referencing trxBlock. Depending on contractName it builds a native TRX
     * transfer, a TRC20 transfer when contractName is a valid TRX address, or otherwise a TRC10
     * asset transfer by name. The owner is always the stored TRX receipt address.
     */
    public static Observable<Tron.SigningOutput> sign4TRX(final String pin, final TrxBlock trxBlock, final String amount, final String toAddress, final String contractName, final String feeLimitString, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                // The block is checked first because every later step reads its header fields.
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String from = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(from)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                // The block's parent hash, transaction trie root and witness address arrive as hex
                // and are decoded into the reference block header that the signer attaches.
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                // The timestamp argument is scaled by 1000, so 1234 becomes 1234000. A null
                // timestamp throws inside the Observable and becomes onError.
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader);
                // An empty contractName means native TRX; amount must then be a whole-number
                // string for Long.parseLong, or NumberFormatException becomes onError.
                if (TextUtils.isEmpty(contractName)) {
                    Tron.TransferContract transfer = Tron.TransferContract.newBuilder().setAmount(Long.parseLong(amount)).setOwnerAddress(from).setToAddress(toAddress).build();
                    transaction.setTransfer(transfer);
                } else if (AddressUtil.checkAddress("TRX", contractName)) {
                    byte[] amountBytes = SignUtil.amountStringToBytes(amount);
                    Tron.TransferTRC20Contract transferTRC20Contract = Tron.TransferTRC20Contract.newBuilder().setContractAddress(contractName).setAmount(ByteString.copyFrom(amountBytes)).setOwnerAddress(from).setToAddress(toAddress).build();
                    transaction.setFeeLimit(Long.parseLong(feeLimitString)).setTransferTrc20Contract(transferTRC20Contract);
                } else {
                    // Any other non-empty contractName is taken as a TRC10 asset name, with a long
                    // amount and no fee limit.
                    Tron.TransferAssetContract transferAssetContract = Tron.TransferAssetContract.newBuilder().setAssetName(contractName).setAmount(Long.parseLong(amount)).setOwnerAddress(from).setToAddress(toAddress).build();
                    transaction.setTransferAsset(transferAssetContract);
                }
                // The key is unlocked only after the transaction is assembled, so a bad amount or
                // block field fails before the PIN is used.
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON dApp request whose "object" member is either a hex message string or a
     * transaction object. A message is prefixed, Keccak-256 hashed and signed, and the hex
     * signature is emitted. A transaction has its txID signed and the object is emitted as JSON
     * text with a fresh signature array.
     */
    public static Observable<String> sign4TRXDApp(final String pin, final JsonObject transaction) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                if (transaction == null) {
                    obs.onError(new Throwable("transaction is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // A missing "object" member gives a null element, and the exception that follows
                // becomes onError.
                JsonElement objectElement = transaction.get("object");
                if (!objectElement.isJsonObject()) {
                    try {
                        String message = objectElement.getAsString();
                        // The hex message bytes are appended after this UTF-8 prefix, and the
                        // whole buffer is hashed with Keccak-256 before the secp256k1 signature.
                        String ethPersonal = "\u0019TRON Signed Message:\n32";
                        byte[] prefix = ethPersonal.getBytes(StandardCharsets.UTF_8);
                        byte[] msgBytes = Numeric.hexStringToByteArray(message);
                        byte[] msg = new byte[prefix.length + msgBytes.length];
                        System.arraycopy(prefix, 0, msg, 0, prefix.length);
                        System.arraycopy(msgBytes, 0, msg, prefix.length, msgBytes.length);
                        byte[] signature = privateKey.sign(Hash.keccak256(msg), Curve.SECP256K1);
                        if (signature == null || signature.length <= 0) {
                            obs.onError(new Throwable("Sign failed"));
                            return;
                        }
                        // For a 65-byte signature the recovery byte is moved into the 27/28 form:
                        // 0 becomes 27 and 1 becomes 28.
                        if (signature.length == 65 && signature[64] < 27) {
                            signature[64] = (byte) (signature[64] + 27);
                        }
                        String signedMessage = Numeric.toHexString(signature, true);
                        obs.onNext(signedMessage);
                        return;
                    } catch (Exception e) {
                        obs.onError(new Throwable("object is not message or transaction"));
                        return;
                    }
                }
                JsonObject object = objectElement.getAsJsonObject();
                // The txID hex is decoded and signed directly; no hashing is applied here. A
                // missing txID throws and becomes onError.
                String txIdString = object.get("txID").getAsString();
                byte[] txIdByte = Numeric.hexStringToByteArray(txIdString);
                byte[] signature2 = privateKey.sign(txIdByte, Curve.SECP256K1);
                String signString = Numeric.toHexString(signature2, false);
                if (TextUtils.isEmpty(signString)) {
                    obs.onError(new Throwable("Sign failed"));
                    return;
                }
                // Any existing signature member is removed and replaced by a one-element array
                // holding the new signature, so signing twice does not stack signatures.
                if (object.has("signature")) {
                    object.remove("signature");
                }
                JsonArray signatureArray = new JsonArray();
                signatureArray.add(signString);
                object.add("signature", signatureArray);
                LogUtil.d(SignUtil.TAG, "trx transaction = " + object);
                obs.onNext(object.toString());
            }
        });
    }

    /**
     * Signs a TRON resource delegation when businessType is FREEZE or an undelegation when it is
     * THAW, for bandwidth or energy, from the stored TRX address to toAddress. The lock flag
     * applies only to delegation.
     */
    public static Observable<Tron.SigningOutput> sign4TRXDelegateResource(final String pin, final TrxBlock trxBlock, final String sendAmount, final String toAddress, final ResourceType resourceType, final BusinessType businessType, final Long timestamp, final boolean lock) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String from = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(from)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                // sendAmount is parsed for both operations, so a non-numeric value throws
                // NumberFormatException and becomes onError.
                long amount = Long.parseLong(sendAmount);
                // ResourceType.NET maps to "BANDWIDTH"; every other resource type maps to
                // "ENERGY".
                String resource = resourceType == ResourceType.NET ? "BANDWIDTH" : "ENERGY";
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader);
                // Business types other than FREEZE and THAW leave the transaction without a
                // contract, and it is signed as built.
                if (businessType == BusinessType.FREEZE) {
                    Tron.DelegateResourceContract delegateResourceContract = Tron.DelegateResourceContract.newBuilder().setOwnerAddress(from).setReceiverAddress(toAddress).setResource(resource).setBalance(amount).setLock(lock).build();
                    transaction.setDelegateResource(delegateResourceContract);
                } else if (businessType == BusinessType.THAW) {
                    Tron.UnDelegateResourceContract unDelegateResourceContract = Tron.UnDelegateResourceContract.newBuilder().setOwnerAddress(from).setReceiverAddress(toAddress).setResource(resource).setBalance(amount).build();
                    transaction.setUndelegateResource(unDelegateResourceContract);
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON freeze or unfreeze of balance for bandwidth or energy. The freeze duration
     * comes from trxBlock. A non-empty toAddress makes the resources go to, or be released from,
     * that receiver instead of the owner.
     */
    public static Observable<Tron.SigningOutput> sign4TRXFreeze(final String pin, final TrxBlock trxBlock, final String sendAmount, final String toAddress, final ResourceType resourceType, final BusinessType businessType, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String from = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(from)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                // sendAmount is parsed even for THAW, which does not use it, so THAW also fails on
                // a non-numeric value.
                long amount = Long.parseLong(sendAmount);
                String resource = resourceType == ResourceType.NET ? "BANDWIDTH" : "ENERGY";
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader);
                if (businessType == BusinessType.FREEZE) {
                    // The frozen duration comes from trxBlock.getFrozen_duration(), and the
                    // receiver is set only when toAddress is non-empty.
                    Tron.FreezeBalanceContract.Builder freezeBalanceContract = Tron.FreezeBalanceContract.newBuilder().setFrozenBalance(amount).setFrozenDuration(trxBlock.getFrozen_duration()).setOwnerAddress(from).setResource(resource);
                    if (!TextUtils.isEmpty(toAddress)) {
                        freezeBalanceContract.setReceiverAddress(toAddress);
                    }
                    transaction.setFreezeBalance(freezeBalanceContract.build());
                } else if (businessType == BusinessType.THAW) {
                    // The unfreeze contract carries no amount; it names only owner, resource and
                    // optional receiver.
                    Tron.UnfreezeBalanceContract.Builder unfreezeBalanceContract = Tron.UnfreezeBalanceContract.newBuilder().setOwnerAddress(from).setResource(resource);
                    if (!TextUtils.isEmpty(toAddress)) {
                        unfreezeBalanceContract.setReceiverAddress(toAddress);
                    }
                    transaction.setUnfreezeBalance(unfreezeBalanceContract.build());
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON FreezeBalanceV2 or UnfreezeBalanceV2 contract for the stored TRX address. There
     * is no receiver and no duration; both contracts carry the parsed amount and the resource.
     */
    public static Observable<Tron.SigningOutput> sign4TRXFreezeV2(final String pin, final TrxBlock trxBlock, final String sendAmount, final ResourceType resourceType, final BusinessType businessType, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String from = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(from)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                long amount = Long.parseLong(sendAmount);
                // NET maps to "BANDWIDTH", and every other resource type to "ENERGY".
                String resource = resourceType == ResourceType.NET ? "BANDWIDTH" : "ENERGY";
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader);
                // Other business types leave the transaction without a contract.
                if (businessType == BusinessType.FREEZE) {
                    transaction.setFreezeBalanceV2(Tron.FreezeBalanceV2Contract.newBuilder().setFrozenBalance(amount).setOwnerAddress(from).setResource(resource).build());
                } else if (businessType == BusinessType.THAW) {
                    transaction.setUnfreezeBalanceV2(Tron.UnfreezeBalanceV2Contract.newBuilder().setUnfreezeBalance(amount).setOwnerAddress(from).setResource(resource).build());
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON witness vote from the stored TRX address. The vote list is passed as given and
     * support is always set to true.
     */
    public static Observable<Tron.SigningOutput> sign4TRXVote(final String pin, final TrxBlock trxBlock, final ArrayList<Tron.VoteWitnessContract.Vote> list, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String owner = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(owner)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                // The owner is the stored TRX receipt address; the votes are added in list order.
                Tron.VoteWitnessContract contract = Tron.VoteWitnessContract.newBuilder().setOwnerAddress(owner).setSupport(true).addAllVotes(list).build();
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader).setVoteWitness(contract);
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON withdraw-balance contract for the stored TRX address, with only the owner set.
     */
    public static Observable<Tron.SigningOutput> sign4TRXWithdrawBalance(final String pin, final TrxBlock trxBlock, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String owner = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(owner)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                Tron.WithdrawBalanceContract contract = Tron.WithdrawBalanceContract.newBuilder().setOwnerAddress(owner).build();
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader).setWithdrawBalance(contract);
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a TRON withdraw-expire-unfreeze contract for the stored TRX address, with only the
     * owner set.
     */
    public static Observable<Tron.SigningOutput> sign4TRXWithdrawExpireUnfreeze(final String pin, final TrxBlock trxBlock, final Long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Tron.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tron.SigningOutput> obs) throws Exception {
                if (trxBlock == null) {
                    obs.onError(new Throwable("trxBlock is null."));
                    return;
                }
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo("TRX");
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable("TRX: CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String owner = StoredKeyUtil.getReceiptAddressByCoin("TRX");
                if (TextUtils.isEmpty(owner)) {
                    obs.onError(new Throwable("tronAddress is isEmpty."));
                    return;
                }
                ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
                ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
                ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
                Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
                Tron.WithdrawExpireUnfreezeContract.Builder contractBuilder = Tron.WithdrawExpireUnfreezeContract.newBuilder().setOwnerAddress(owner);
                // setWithdrawExpireUnfreeze receives the builder itself; protobuf builds it when
                // the transaction is built.
                Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setTimestamp(timestamp.longValue() * 1000).setBlockHeader(blockHeader).setWithdrawExpireUnfreeze(contractBuilder);
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Tron.SigningInput.Builder signingInput = Tron.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setTransaction(transaction.build());
                Tron.SigningOutput signingOutput = (Tron.SigningOutput) AnySigner.sign(signingInput.build(), coinType, Tron.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a VeChain transfer with one clause to toAddress carrying the decimal amount as bytes.
     * The int gasPriceString becomes the gas price coefficient; chain tag, block reference,
     * expiration, gas and nonce pass through unchanged.
     */
    public static Observable<VeChain.SigningOutput> sign4VET(final String coinName, final String pin, final String toAddress, final String amountString, final int chainTag, final long blockRef, final int expiration, final int gasPriceString, final long gas, final long txNonce) {
        return Observable.create(new ObservableOnSubscribe<VeChain.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<VeChain.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                byte[] amount = SignUtil.amountStringToBytes(amountString);
                VeChain.Clause clause = VeChain.Clause.newBuilder().setTo(toAddress).setValue(ByteString.copyFrom(amount)).build();
                VeChain.SigningInput.Builder inputBuilder = VeChain.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setChainTag(chainTag).setBlockRef(blockRef).setExpiration(expiration).setGasPriceCoef(gasPriceString).setGas(gas).setNonce(txNonce).addClauses(clause);
                VeChain.SigningOutput signingOutput = (VeChain.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, VeChain.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a VeChain token call with one clause addressed to the token's contract address. The
     * clause has no value; the token operation is encoded in data, which is hex-decoded when
     * non-empty.
     */
    public static Observable<VeChain.SigningOutput> sign4VETToken(final TokenItem tokenItem, final String pin, final int chainTag, final long blockRef, final int expiration, final int gasPriceString, final long gas, final long txNonce, final String data) {
        return Observable.create(new ObservableOnSubscribe<VeChain.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<VeChain.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                // tokenItem.getType() selects config, coin type and derivation, so the key is that
                // of the token's parent coin.
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(tokenItem.getType());
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(tokenItem.getType() + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(tokenItem.getType());
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                VeChain.Clause.Builder clause = VeChain.Clause.newBuilder().setTo(tokenItem.getAddress());
                if (!TextUtil.isEmpty(data)) {
                    clause.setData(ByteString.copyFrom(Numeric.hexStringToByteArray(data)));
                }
                VeChain.SigningInput.Builder inputBuilder = VeChain.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setChainTag(chainTag).setBlockRef(blockRef).setExpiration(expiration).setGasPriceCoef(gasPriceString).setGas(gas).setNonce(txNonce).addClauses(clause);
                VeChain.SigningOutput signingOutput = (VeChain.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, VeChain.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a Stellar payment on the public-network passphrase with a text memo. onAddrExist
     * selects a payment to an existing account, and otherwise a create-account operation that
     * funds the destination with the amount. feePay and sequence pass through unchanged.
     */
    public static Observable<Stellar.SigningOutput> sign4XLM(final String coinName, final String pin, final String from, final String to, final long amount, final int feePay, final String memo, final long sequence, final boolean onAddrExist) {
        return Observable.create(new ObservableOnSubscribe<Stellar.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Stellar.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                Stellar.SigningInput.Builder inputBuilder = Stellar.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setAccount(from).setFee(feePay).setPassphrase(StellarPassphrase.STELLAR.toString()).setMemoText(Stellar.MemoText.newBuilder().setText(memo).build()).setSequence(sequence);
                // When the destination does not exist yet, the signer builds a create-account
                // operation with the same destination and amount.
                if (onAddrExist) {
                    Stellar.OperationPayment operationPayment = Stellar.OperationPayment.newBuilder().setDestination(to).setAmount(amount).build();
                    inputBuilder.setOpPayment(operationPayment);
                } else {
                    Stellar.OperationCreateAccount operationCreateAccount = Stellar.OperationCreateAccount.newBuilder().setDestination(to).setAmount(amount).build();
                    inputBuilder.setOpCreateAccount(operationCreateAccount);
                }
                Stellar.SigningOutput signingOutput = (Stellar.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Stellar.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a Tezos transfer, prepending a reveal operation that publishes the Ed25519 public key
     * when the account is not yet revealed. branch names the block the operations build on, and
     * the sender is the stored receipt address.
     */
    public static Observable<Tezos.SigningOutput> sign4XTZ(final String coinName, final String pin, final String branch, final long amount, final String toAddress, final long revealFee, final long tradeFee, final long counter, final long gasLimit, final long storageLimit, final boolean revealed) {
        return Observable.create(new ObservableOnSubscribe<Tezos.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Tezos.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                String from = StoredKeyUtil.getReceiptAddressByCoin(coinName);
                if (TextUtils.isEmpty(from)) {
                    obs.onError(new Throwable(coinName + ": ReceiptAddress is null"));
                    return;
                }
                // Counters follow on from the given counter. With counter 10 and revealed false,
                // the reveal uses 11 and the transaction 12; with revealed true, the transaction
                // uses 11.
                long currentCounter = counter;
                Tezos.Operation revealOperation = null;
                if (!revealed) {
                    Tezos.RevealOperationData revealData = Tezos.RevealOperationData.newBuilder().setPublicKey(ByteString.copyFrom(privateKey.getPublicKeyEd25519().data())).build();
                    // The reveal carries revealFee and a storage limit of 0, and shares the
                    // transaction's gas limit.
                    revealOperation = Tezos.Operation.newBuilder().setSource(from).setFee(revealFee).setCounter(1 + currentCounter).setGasLimit(gasLimit).setStorageLimit(0L).setKind(Tezos.Operation.OperationKind.REVEAL).setRevealOperationData(revealData).build();
                    currentCounter++;
                }
                Tezos.TransactionOperationData transactionOperationData = Tezos.TransactionOperationData.newBuilder().setAmount(amount).setDestination(toAddress).build();
                Tezos.Operation transactionOperation = Tezos.Operation.newBuilder().setSource(from).setFee(tradeFee).setCounter(1 + currentCounter).setGasLimit(gasLimit).setStorageLimit(storageLimit).setKind(Tezos.Operation.OperationKind.TRANSACTION).setTransactionOperationData(transactionOperationData).build();
                Tezos.OperationList.Builder operationList = Tezos.OperationList.newBuilder().setBranch(branch);
                // The reveal must come before the transaction in the list, matching its lower
                // counter.
                if (revealOperation != null) {
                    operationList.addOperations(revealOperation);
                    operationList.addOperations(transactionOperation);
                } else {
                    operationList.addOperations(transactionOperation);
                }
                Tezos.SigningInput inputBuilder = Tezos.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setOperationList(operationList.build()).build();
                Tezos.SigningOutput signingOutput = (Tezos.SigningOutput) AnySigner.sign(inputBuilder, coinType, Tezos.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a Zilliqa transfer. Unlike most signers here, amountString and gasPriceString are hex
     * strings decoded directly, not decimal strings. chainID is set as the version, and nonce and
     * gasLimit pass through unchanged.
     */
    public static Observable<Zilliqa.SigningOutput> sign4ZIL(final String coinName, final String pin, final int chainID, final long nonce, final String toAddress, final String amountString, final String gasPriceString, final long gasLimit) {
        return Observable.create(new ObservableOnSubscribe<Zilliqa.SigningOutput>() {
            @Override
            public void subscribe(ObservableEmitter<Zilliqa.SigningOutput> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                byte[] amount = Numeric.hexStringToByteArray(amountString);
                Zilliqa.Transaction.Transfer.Builder transfer = Zilliqa.Transaction.Transfer.newBuilder().setAmount(ByteString.copyFrom(amount));
                Zilliqa.Transaction transaction = Zilliqa.Transaction.newBuilder().setTransfer(transfer).build();
                Zilliqa.SigningInput.Builder inputBuilder = Zilliqa.SigningInput.newBuilder().setPrivateKey(ByteString.copyFrom(privateKey.data())).setVersion(chainID).setNonce(nonce).setTo(toAddress).setTransaction(transaction).setGasPrice(ByteString.copyFrom(Numeric.hexStringToByteArray(gasPriceString))).setGasLimit(gasLimit);
                Zilliqa.SigningOutput signingOutput = (Zilliqa.SigningOutput) AnySigner.sign(inputBuilder.build(), coinType, Zilliqa.SigningOutput.parser());
                obs.onNext(signingOutput);
            }
        });
    }

    /**
     * Signs a native Aptos coin transfer and emits the signer's JSON output; the work runs in
     * signAptos$38 on subscription.
     */
    public static Observable<String> signAptos(final String coinName, final String pin, final long amount, final String toAddress, final int chainId, final String sender, final long sequenceNumber, final long gasUnitPrice, final long maxGasAmount, final long expirationTimestampSecs) {
        return Observable.create(emitter -> signAptos$38(coinName, pin, amount, toAddress, chainId, sender, sequenceNumber, gasUnitPrice, maxGasAmount, expirationTimestampSecs, emitter));
    }

    /**
     * Body of signAptos. sender, sequence number, gas unit price, maximum gas and expiry seconds
     * go into the signing input unchanged, and only the JSON form of the output is emitted.
     */
    private static void signAptos$38(String coinName, String pin, long amount, String toAddress, int chainId, String sender, long sequenceNumber, long gasUnitPrice, long maxGasAmount, long expirationTimestampSecs, ObservableEmitter obs) throws Exception {
        StoredKey store = StoredKeyUtil.loadStoredKey();
        if (store == null) {
            obs.onError(new Throwable("StoredKey is null."));
            return;
        }
        LogUtil.d(TAG, "coin = " + coinName);
        CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
        if (coinConfigInfo == null) {
            obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
            return;
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        LogUtil.d(TAG, "coinType = " + coinType);
        if (coinType == null) {
            obs.onError(new Throwable("CoinType is null."));
            return;
        }
        String derivationPath = coinConfigInfo.getDerivationPath();
        PrivateKey privateKey = null;
        if (store.isMnemonic() || store.isMnemonicSingle()) {
            HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
            if (hdWallet == null) {
                obs.onError(new Throwable("HDWallet is null."));
                return;
            }
            privateKey = hdWallet.getKey(coinType, derivationPath);
        } else {
            privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
        }
        if (privateKey == null) {
            obs.onError(new Throwable("privateKey is null."));
            return;
        }
        LogUtil.d(TAG, "privateKey = " + privateKey);
        // The native coin is named by the struct tag 0x1::aptos_coin::AptosCoin.
        Aptos.StructTag structTag = Aptos.StructTag.newBuilder().setAccountAddress("0x1").setModule("aptos_coin").setName("AptosCoin").build();
        LogUtil.d(TAG, "structTag = " + structTag.toString());
        Aptos.TokenTransferCoinsMessage transfer = Aptos.TokenTransferCoinsMessage.newBuilder().setAmount(amount).setTo(toAddress).setFunction(structTag).build();
        LogUtil.d(TAG, "transfer = " + transfer.toString());
        Aptos.SigningInput signingInput = Aptos.SigningInput.newBuilder().setChainId(chainId).setSender(sender).setSequenceNumber(sequenceNumber).setGasUnitPrice(gasUnitPrice).setMaxGasAmount(maxGasAmount).setExpirationTimestampSecs(expirationTimestampSecs).setTokenTransferCoins(transfer).setPrivateKey(ByteString.copyFrom(privateKey.data())).build();
        Aptos.SigningOutput signingOutput = (Aptos.SigningOutput) AnySigner.sign(signingInput, coinType, Aptos.SigningOutput.parser());
        LogUtil.d(TAG, "signingOutput.getJson() = " + signingOutput.getJson());
        obs.onNext(signingOutput.getJson());
    }

    /**
     * Signs an Aptos coin transfer for the coin type written in contract as account::module::name.
     * The emitted value is the signer's JSON, and signing always uses CoinType.APTOS.
     */
    public static Observable<String> signAptosToken(final String coinName, final String pin, final String contract, final long amount, final String toAddress, final int chainId, final String sender, final long nonce, final long gasPrice, final long maxGasAmount, final long expire) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> obs) throws Exception {
                StoredKey store = StoredKeyUtil.loadStoredKey();
                if (store == null) {
                    obs.onError(new Throwable("StoredKey is null."));
                    return;
                }
                CoinConfigInfo coinConfigInfo = AppModule.provideCoinConfigInfo(coinName);
                if (coinConfigInfo == null) {
                    obs.onError(new Throwable(coinName + ": CoinConfigInfo is null"));
                    return;
                }
                CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
                if (coinType == null) {
                    obs.onError(new Throwable("CoinType is null."));
                    return;
                }
                String derivationPath = coinConfigInfo.getDerivationPath();
                PrivateKey privateKey = null;
                if (store.isMnemonic() || store.isMnemonicSingle()) {
                    HDWallet hdWallet = store.wallet(pin.getBytes(StandardCharsets.UTF_8));
                    if (hdWallet == null) {
                        obs.onError(new Throwable("HDWallet is null."));
                        return;
                    }
                    privateKey = hdWallet.getKey(coinType, derivationPath);
                } else {
                    privateKey = store.privateKey(coinType, pin.getBytes(StandardCharsets.UTF_8));
                }
                if (privateKey == null) {
                    obs.onError(new Throwable("privateKey is null."));
                    return;
                }
                // Example: "0x1::aptos_coin::AptosCoin" yields account "0x1", module "aptos_coin"
                // and name "AptosCoin". Fewer than three parts throws
                // ArrayIndexOutOfBoundsException, which becomes onError, and parts after the third
                // are ignored.
                String[] splitArray = contract.split("::");
                String accountAddress = splitArray[0];
                String module = splitArray[1];
                String name = splitArray[2];
                Aptos.StructTag structTag = Aptos.StructTag.newBuilder().setAccountAddress(accountAddress).setModule(module).setName(name).build();
                Aptos.TokenTransferCoinsMessage transfer = Aptos.TokenTransferCoinsMessage.newBuilder().setAmount(amount).setTo(toAddress).setFunction(structTag).build();
                Aptos.SigningInput signingInput = Aptos.SigningInput.newBuilder().setChainId(chainId).setSender(sender).setSequenceNumber(nonce).setGasUnitPrice(gasPrice).setMaxGasAmount(maxGasAmount).setExpirationTimestampSecs(expire).setTokenTransferCoins(transfer).setPrivateKey(ByteString.copyFrom(privateKey.data())).build();
                Aptos.SigningOutput signingOutput = (Aptos.SigningOutput) AnySigner.sign(signingInput, CoinType.APTOS, Aptos.SigningOutput.parser());
                obs.onNext(signingOutput.getJson());
            }
        });
    }

    /**
     * Converts a decimal string to bytes through its base-16 text. "4096" becomes "1000", "1.9" is
     * cut to 1 and becomes "1", and "1e3" is accepted by BigDecimal and becomes "3e8". Empty or
     * "null" becomes "0". Non-numeric text throws NumberFormatException to the caller.
     */
    private static byte[] amount2HexByte(String amount) {
        String amountString = safeValue(amount);
        BigDecimal bigDecimal = new BigDecimal(amountString);
        String amountResult = bigDecimal.toBigInteger().toString(16);
        byte[] byteArray = Numeric.hexStringToByteArray(amountResult);
        return byteArray;
    }

    /**
     * Treats a result as failed when it is empty, "null" in any case, "0", "0x" in any case, or
     * "{}"; anything else, even malformed text, counts as a signing success.
     */
    public static boolean checkSignResult(String signResult) {
        return (isEmpty(signResult) || "0".equals(signResult) || "0x".equalsIgnoreCase(signResult) || "{}".equals(signResult)) ? false : true;
    }

    /**
     * Counts null, the empty string and the literal text "null" in any letter case as empty.
     */
    private static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /**
     * Plans a Cardano transfer without keys, for fee and change estimates before signing. It
     * returns null when CheckDataUtil.hasData reports no inputs or when planning throws, so
     * callers must null-check. Send-max is chosen when amount reaches the sum of the input
     * amounts.
     */
    public static Cardano.TransactionPlan plan4ADA(String toAddress, String changeAddress, long amount, int slot, int ttlMax, int utxoCount, int ttl, List<Cardano.TxInput> utxo) {
        if (!CheckDataUtil.hasData(utxo)) {
            return null;
        }
        long amountTotal = 0;
        Cardano.TransactionPlan plan = null;
        for (int i = 0; i < utxo.size(); i++) {
            Cardano.TxInput txInput = utxo.get(i);
            amountTotal += txInput.getAmount();
        }
        try {
            // Example: inputs of 3000000 and 2000000 total 5000000; an amount of 5000000 or more
            // plans a max send and 4999999 does not.
            boolean maxAmount = amount >= amountTotal;
            Cardano.Transfer transfer = Cardano.Transfer.newBuilder().setToAddress(toAddress).setChangeAddress(changeAddress).setAmount(amount).setUseMaxAmount(maxAmount).build();
            Cardano.SigningInput.Builder input = Cardano.SigningInput.newBuilder().setTtl(ttl).setTransferMessage(transfer).addAllUtxos(utxo);
            plan = (Cardano.TransactionPlan) AnySigner.plan(input.build(), CoinType.CARDANO, Cardano.TransactionPlan.parser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plan;
    }

    /**
     * Plans a Kaspa transfer without keys, for fee and change estimates. fee is set as the
     * per-byte fee and send-max follows the UTXO total. The summing loop runs before the try
     * block, so a null list throws to the caller; failures inside planning are caught and yield
     * null.
     */
    public static Kaspa.TransactionPlan plan4KAS(String to, String changeAddress, long amountLong, long fee, List<Kaspa.BitcoinUnspentOutput> utxoList) {
        long utxoTotalAmount = 0;
        for (int i = 0; i < utxoList.size(); i++) {
            Kaspa.BitcoinUnspentOutput unspentOutput = utxoList.get(i);
            utxoTotalAmount += unspentOutput.getAmount();
        }
        // Example: outputs of 300 and 200 total 500, so an amountLong of 500 or more plans a max
        // send.
        boolean isMax = amountLong >= utxoTotalAmount;
        Kaspa.TransactionPlan plan = null;
        try {
            Kaspa.TransferMessage.Builder transfer = Kaspa.TransferMessage.newBuilder().setTo(to).setByteFee(fee).setAmount(amountLong).setUseMaxAmount(isMax).addAllUnspentOutput(utxoList).setChangeAddress(changeAddress);
            Kaspa.SigningInput.Builder inputBuilder = Kaspa.SigningInput.newBuilder().setTransfer(transfer);
            Kaspa.SigningInput signingInput = inputBuilder.build();
            CoinType coinType = CoinType.KASPA;
            plan = (Kaspa.TransactionPlan) AnySigner.plan(signingInput, coinType, Kaspa.TransactionPlan.parser());
            plan = (Kaspa.TransactionPlan) AnySigner.plan(inputBuilder.build(), coinType, Kaspa.TransactionPlan.parser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plan;
    }

    /**
     * Normalizes empty or "null" input to "0" so that BigDecimal parsing in amount2HexByte never
     * sees them.
     */
    private static String safeValue(String amountString) {
        if (isEmpty(amountString)) {
            return "0";
        }
        return amountString;
    }

    /**
     * Estimates the byte size of a TRON transfer by signing a keyless transaction and measuring
     * its encoded output. It returns 0 when the coin type or receipt address is missing or signing
     * yields nothing. TRC10 and TRC20 are told apart by CoinUtil.getTRXTokenType, unlike sign4TRX,
     * which tests address validity.
     */
    public static int sign4TRXPlan4TxSize(TrxBlock trxBlock, String amountString, String toAddress, String contractAddress) {
        CoinType coinType = CoinUtil.getCoinTypeByName("TRX");
        if (coinType == null) {
            return 0;
        }
        // The block fields are read before any check, so a null trxBlock throws to the caller
        // rather than returning 0.
        ByteString parentHash = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getParentHash()));
        ByteString txTrieRoot = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getTxTrieRoot()));
        ByteString witnessAddress = ByteString.copyFrom(Numeric.hexStringToByteArray(trxBlock.getWitness_address()));
        Tron.BlockHeader blockHeader = Tron.BlockHeader.newBuilder().setNumber(trxBlock.getNumber()).setParentHash(parentHash).setTimestamp(trxBlock.getTimestamp()).setTxTrieRoot(txTrieRoot).setVersion(trxBlock.getVersion()).setWitnessAddress(witnessAddress).build();
        String from = StoredKeyUtil.getReceiptAddressByCoin("TRX");
        if (TextUtils.isEmpty(from)) {
            return 0;
        }
        // No timestamp or fee limit is set, so the measured size covers the contract and the block
        // reference only.
        Tron.Transaction.Builder transaction = Tron.Transaction.newBuilder().setBlockHeader(blockHeader);
        if (TextUtils.isEmpty(contractAddress)) {
            // Long.parseLong runs outside the try block, so a non-numeric amount throws to the
            // caller.
            Tron.TransferContract transfer = Tron.TransferContract.newBuilder().setAmount(Long.parseLong(amountString)).setOwnerAddress(from).setToAddress(toAddress).build();
            transaction.setTransfer(transfer);
        } else if ("TRC10".equals(CoinUtil.getTRXTokenType(contractAddress))) {
            Tron.TransferAssetContract transferAssetContract = Tron.TransferAssetContract.newBuilder().setAssetName(contractAddress).setAmount(Long.parseLong(amountString)).setOwnerAddress(from).setToAddress(toAddress).build();
            transaction.setTransferAsset(transferAssetContract);
        } else {
            // Any contract that getTRXTokenType does not report as "TRC10" is sized as a TRC20
            // transfer with its amount converted to bytes.
            Tron.TransferTRC20Contract transferTRC20Contract = Tron.TransferTRC20Contract.newBuilder().setContractAddress(contractAddress).setAmount(ByteString.copyFrom(amount2HexByte(amountString))).setOwnerAddress(from).setToAddress(toAddress).build();
            transaction.setTransferTrc20Contract(transferTRC20Contract);
        }
        Tron.SigningInput input = Tron.SigningInput.newBuilder().setTransaction(transaction.build()).build();
        Tron.SigningOutput signingOutput = null;
        // Signing failures are caught and leave signingOutput null, which turns into a size of 0.
        try {
            signingOutput = (Tron.SigningOutput) AnySigner.sign(input, coinType, Tron.SigningOutput.parser());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (signingOutput == null) {
            return 0;
        }
        return signingOutput.getEncoded().size();
    }

    /**
     * Plans a UTXO payment without keys for fee estimation. When sendAmount is not below the
     * balance amount, it plans a max send of amount with no destination or change address set.
     * Otherwise it plans sendAmount to to, with change to changeAddress. It returns null for an
     * unknown coin and a null plan when planning throws.
     */
    public static Bitcoin.TransactionPlan signPlan4Bitcoin(String coinName, long amount, String sendAmount, long fee, String to, String changeAddress, List<Bitcoin.UnspentTransaction> utxo) {
        int fork = BitcoinSigHashType.ALL.value();
        // The sighash flag matches the one the signers use, so the estimate covers the same
        // signature form as the real transaction.
        if ("BCH".equals(coinName) || "BSV".equals(coinName) || "XEC".equals(coinName)) {
            fork |= BitcoinSigHashType.FORK.value();
        }
        LogUtil.d(TAG, "byteFee = " + fee);
        Bitcoin.SigningInput.Builder builder = Bitcoin.SigningInput.newBuilder().setHashType(fork).setByteFee(fee);
        // Example: with amount 50000 and sendAmount "50000", a max send of 50000 is planned;
        // "30000" plans a normal send of 30000 with change.
        if (BigDecimalUtil.compare(sendAmount, String.valueOf(amount)) >= 0) {
            builder.clearAmount().setAmount(amount).setUseMaxAmount(true);
        } else {
            builder.clearAmount().setUseMaxAmount(false).setToAddress(to).setChangeAddress(changeAddress).setAmount(Long.parseLong(sendAmount));
        }
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            return null;
        }
        builder.setCoinType(coinType.value());
        builder.addAllUtxo(utxo);
        Bitcoin.SigningInput input = builder.build();
        Bitcoin.TransactionPlan plan = null;
        try {
            // A plan that comes back is logged and returned. An exception leaves plan null, and
            // null is returned from the catch.
            plan = (Bitcoin.TransactionPlan) AnySigner.plan(input, coinType, Bitcoin.TransactionPlan.parser());
            LogUtil.d(TAG, "amount = " + plan.getAmount());
            LogUtil.d(TAG, "fee = " + plan.getFee());
            LogUtil.d(TAG, "change = " + plan.getChange());
            LogUtil.d(TAG, "availableAmount = " + plan.getAvailableAmount());
            return plan;
        } catch (Exception e) {
            e.printStackTrace();
            return plan;
        }
    }

    /**
     * Plans a CKB transfer without keys, for fee and change estimates. Change goes to the stored
     * receipt address, which also stands in for an empty toAddress. It returns null for a missing
     * address, an over-long sendValue, an unknown coin or a planning failure.
     */
    public static Nervos.TransactionPlan signPlan4CKB(String coinName, String sendValue, boolean isMax, String toAddress, long byteFee, List<Nervos.Cell> utxoList) {
        LogUtil.d(TAG, "feeRate = " + byteFee);
        String changeAddress = StoredKeyUtil.getReceiptAddressByCoin(coinName);
        if (TextUtils.isEmpty(changeAddress)) {
            return null;
        }
        // With no destination, the plan is made toward the wallet's own address, which still gives
        // a fee estimate.
        if (TextUtils.isEmpty(toAddress)) {
            toAddress = changeAddress;
        }
        // At most 18 decimal digits are allowed, so Long.parseLong always fits: 999999999999999999
        // is below Long.MAX_VALUE, while some 19-digit values are not. A null sendValue throws to
        // the caller here.
        if (TextUtils.isEmpty(toAddress) || sendValue.length() > 18) {
            return null;
        }
        Nervos.NativeTransfer.Builder transfer = Nervos.NativeTransfer.newBuilder().clearAmount().setAmount(Long.parseLong(sendValue)).setUseMaxAmount(isMax).setToAddress(toAddress).setChangeAddress(changeAddress);
        Nervos.SigningInput.Builder inputBuilder = Nervos.SigningInput.newBuilder().setByteFee(byteFee).addAllCell(utxoList).setNativeTransfer(transfer);
        Nervos.SigningInput input = inputBuilder.build();
        CoinType coinType = CoinUtil.getCoinTypeByName(coinName);
        if (coinType == null) {
            return null;
        }
        Nervos.TransactionPlan plan = null;
        // Planning exceptions are caught and the still-null plan is returned; a successful plan is
        // logged before it is returned.
        try {
            plan = (Nervos.TransactionPlan) AnySigner.plan(input, coinType, Nervos.TransactionPlan.parser());
            LogUtil.d(TAG, "amount = " + plan.getAmount());
            LogUtil.d(TAG, "fee = " + plan.getFee());
            LogUtil.d(TAG, "change = " + plan.getChange());
            LogUtil.d(TAG, "availableAmount = " + plan.getAvailableAmount());
            return plan;
        } catch (Exception e) {
            e.printStackTrace();
            return plan;
        }
    }
}
