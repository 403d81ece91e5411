/*
 * Builds and signs transfers of an SLP token, which is carried on Bitcoin Cash, inside the shared
 * token-transfer screen. refreshData clears the cached state and fetches five things together: the
 * BCH balance, BCH UTXOs, token balance, fee range and SLP UTXOs. The combined result is stored
 * and then bound, which turns the UTXO items into wallet-core protobuf inputs and parallel
 * derivation-path lists. Fee display, planning and signing all read that cached state, so they
 * only give real values after a refresh has bound data. The fee rate comes from the seek bar
 * position within the server's fee range.
 */
package com.dallavan.wallet.main.wallet.transfer.slp;

import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.token.slp.SLPTokenBalance;
import com.dallavan.wallet.mode.response.token.slp.SlpTransferDataNew;
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.UTXOItem;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import utils.AmountUtils;
import utils.DefaultObserver;
import utils.ListUtils;
import utils.ToastUtils;

import functions.Function0;

import api.ApiService;

import internal.DefaultConstructorMarker;
import internal.Intrinsics;

import wallet.core.jni.proto.Bitcoin;
import wallet.core.jni.proto.SimpleLedger;

import logging.Logger;

import crypto.DerivationPathUtils;
import crypto.HexUtils;
import crypto.TrxTransactionBuilder;

import tokens.TokenUtils;

import background.IoScheduler;

import ui.MainScheduler;

public final class SLPTokenTransferActivity extends BaseTokenTransferActivity {

    static {
        new Companion(null);
    }

    /**
     * Last combined server response; null until a refresh succeeds and again while one is running.
     * Scale, balances, token id and receipt address all read from it.
     */
    private SlpTransferDataNew transferData;
    /**
     * BCH inputs used to pay the fee; index i lines up with index i of bchDerivationPaths, so both
     * lists must be filled and cleared together.
     */
    private List<Bitcoin.UnspentTransaction> bchUtxos = new ArrayList();
    /**
     * Sum of all BCH UTXO values in satoshi, rebuilt on each bind of BCH UTXOs.
     */
    private long bchAmount;
    private List<String> bchDerivationPaths = new ArrayList();
    /**
     * SLP inputs that carry the token; kept index-aligned with slpDerivationPaths the same way the
     * BCH lists are.
     */
    private List<SimpleLedger.UnspentTransaction> slpUtxos = new ArrayList();
    /**
     * Sum of token amounts across the SLP UTXOs in the token's base units (value times 10 to the
     * token decimals). It is passed to planning and signing as the available token total.
     */
    private long slpAmount;
    private List<String> slpDerivationPaths = new ArrayList();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns null for an empty or non-positive amount, and callers treat that as "no fee yet".
     * The amount is converted to base units by multiplying by 10 to the token decimals and
     * rounding to scale 0. For example, 1.5 with 2 decimals gives "150". feePerByte must parse as
     * a long. A missing token address falls back to "".
     */
    private final SimpleLedger.TransactionPlan buildTransactionPlan(String feePerByte) {
        EditText amountInput = getAmountInput();
        String inputAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
        if (AmountUtils.signum(inputAmount) <= 0) {
            return null;
        }
        SlpTransferDataNew transferData = this.transferData;
        String balance = "0";
        if (transferData != null) {
            SLPTokenBalance slpTokenBalance = transferData.getSlpTokenBalance();
            if (slpTokenBalance != null) {
                String tokenBalance = slpTokenBalance.getBalance();
                if (tokenBalance != null) {
                    balance = tokenBalance;
                }
            }
        }
        // never plan more than the available token balance
        if (AmountUtils.compare(inputAmount, balance) > 0) {
            inputAmount = balance;
        }
        // With no transfer data, getTokenScale2 is 0, so the amount is used unscaled.
        String mulNoScale = AmountUtils.setScale(AmountUtils.multiply(inputAmount, AmountUtils.pow("10", getTokenScale2()).toPlainString()), 0);
        Intrinsics.checkNotNullExpressionValue(mulNoScale, "setScale(BigDecimalUtil.mulNoScale(calInputAmount,pow),0)");
        TokenItem tokenItem = getTokenItem();
        String fromAddress = "";
        String address;
        if (!(tokenItem == null || (address = tokenItem.getAddress()) == null)) {
            fromAddress = address;
        }
        // Planning uses the cached UTXO lists, so it only reflects the wallet once addUtxos has
        // run for both coins.
        return TrxTransactionBuilder.planSlpTransaction(fromAddress, this.slpAmount, mulNoScale, Long.parseLong(feePerByte), this.slpUtxos, this.bchUtxos);
    }

    /**
     * Must run after transferData is set, because addUtxos reads getTokenScale2 from it to scale
     * SLP amounts. Both UTXO lists are required to be non-null and the null checks throw
     * otherwise. The fee is computed last, since it needs the UTXOs just loaded.
     */
    private final void bindTransferData(SlpTransferDataNew slpTransferDataNew) {
        List<UTXOItem> bchUtxoItems = slpTransferDataNew.getBchUtxos();
        Intrinsics.checkNotNull(bchUtxoItems);
        addUtxos("BCH", bchUtxoItems);
        List<UTXOItem> slpUtxoItems = slpTransferDataNew.getSlpUtxos();
        Intrinsics.checkNotNull(slpUtxoItems);
        addUtxos("SLP", slpUtxoItems);
        CoinBalance bchBalance = slpTransferDataNew.getBchBalance();
        String tag = "SLPTokenTransferActivity";
        Logger.d(tag, "onSuccess->bch Balance");
        String balance;
        if (bchBalance == null || (balance = bchBalance.getBalance()) == null) {
            balance = "0";
        }
        updateBalanceView(balance);
        SLPTokenBalance slpTokenBalance = slpTransferDataNew.getSlpTokenBalance();
        Logger.d(tag, "onSuccess->SLP Token Balance");
        String tokenBalance = "0";
        if (slpTokenBalance != null) {
            String balance2 = slpTokenBalance.getBalance();
            if (balance2 != null) {
                tokenBalance = balance2;
            }
        }
        setBalanceText(tokenBalance);
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        // The error view is refreshed with the new fee so a fee-related message matches the
        // freshly bound balances.
        updateErrorView(getBalanceErrorMessage(feeValue));
    }

    /**
     * Maps the seek bar onto the server fee range: per-KB fee = min + (max − min) × progress/100,
     * then divided by 1000 to get a whole per-byte rate. For example, min 1000, max 5000 and
     * progress 50 give a range of 4000, a scaled value of 2000, 3000 per KB and 3 per byte. It
     * returns 0 when no fee data is loaded or max is below min. A result of zero or less per byte
     * becomes 2.
     */
    private final long calcFeePerByte() {
        SlpTransferDataNew transferData = this.transferData;
        BitcoinFeesData bitcoinFeesData = null;
        if (transferData == null) {
            bitcoinFeesData = null;
        } else {
            bitcoinFeesData = transferData.getFeesData();
        }
        if (bitcoinFeesData == null) {
            return 0;
        }
        StallSeekBarNew feeSeekBar = getFeeSeekBar();
        // A missing seek bar counts as progress 0, which selects the minimum fee.
        double progressInt = (feeSeekBar == null ? 0.0 : feeSeekBar.getProgressInt()) / 100.0d;
        String tag = "SLPTokenTransferActivity";
        Logger.d(tag, Intrinsics.stringPlus("mStallSeekBar.progressInt()=", Double.valueOf(progressInt)));
        String max_fee = bitcoinFeesData.getMax_fee();
        String min_fee = bitcoinFeesData.getMin_fee();
        String feeRange = AmountUtils.subtract(max_fee, min_fee);
        if (AmountUtils.signum(feeRange) < 0) {
            return 0;
        }
        String scaledRange = AmountUtils.scaleBy(feeRange, String.valueOf(progressInt));
        String feePerKb = AmountUtils.add(min_fee, scaledRange);
        Logger.d(tag, Intrinsics.stringPlus("feePerKb= ", feePerKb));
        // The result has scale 0 so that Long.parseLong below accepts it.
        String feePerByte = AmountUtils.divide(feePerKb, "1000.0", 0, 4);
        if (AmountUtils.signum(feePerByte) <= 0) {
            feePerByte = "2";
        }
        Logger.d(tag, Intrinsics.stringPlus("feePerByte= ", feePerByte));
        Intrinsics.checkNotNullExpressionValue(feePerByte, "feePerByte");
        return Long.parseLong(feePerByte);
    }

    /**
     * Combines the five zipped responses in the order: BCH balance, BCH UTXOs, token balance, fee
     * data, SLP UTXOs. Only when every code is 0 is a fully populated object returned; the BCH
     * balance is the one part allowed to be null here. Otherwise a no-argument SlpTransferDataNew
     * is returned, and the subscriber's null checks decide whether it is usable.
     */
    private static final SlpTransferDataNew buildTransferData(HttpResult t1, HttpResult t2, HttpResult t3, HttpResult t4, HttpResult t5) {
        Intrinsics.checkNotNullParameter(t1, "t1");
        Intrinsics.checkNotNullParameter(t2, "t2");
        Intrinsics.checkNotNullParameter(t3, "t3");
        Intrinsics.checkNotNullParameter(t4, "t4");
        Intrinsics.checkNotNullParameter(t5, "t5");
        if (t1.getCode() == 0 && t2.getCode() == 0 && t3.getCode() == 0 && t4.getCode() == 0 && t5.getCode() == 0) {
            CoinBalance data = (CoinBalance) t1.getData();
            Object tokenBalanceData = t3.getData();
            Intrinsics.checkNotNullExpressionValue(tokenBalanceData, "t3.data");
            SLPTokenBalance sLPTokenBalance = (SLPTokenBalance) tokenBalanceData;
            Object feesData = t4.getData();
            Intrinsics.checkNotNullExpressionValue(feesData, "t4.data");
            BitcoinFeesData bitcoinFeesData = (BitcoinFeesData) feesData;
            Object bchUtxoData = t2.getData();
            Intrinsics.checkNotNullExpressionValue(bchUtxoData, "t2.data");
            List list = (List) bchUtxoData;
            Object slpUtxoData = t5.getData();
            Intrinsics.checkNotNullExpressionValue(slpUtxoData, "t5.data");
            return new SlpTransferDataNew(data, sLPTokenBalance, bitcoinFeesData, list, (List) slpUtxoData);
        }
        // The error Observable built here is not subscribed to or returned, so the joined messages
        // do not reach the observer through it.
        Observable.error(new Throwable(t1.getMessage() + "  & " + t2.getMessage() + "  & " + t3.getMessage() + "  & " + t4.getMessage() + "  & " + t5.getMessage()));
        return new SlpTransferDataNew();
    }

    /**
     * Rebuilds the cached inputs for one coin, "BCH" or "SLP"; any other string is ignored. An
     * empty list returns before the reset, so earlier contents stay. refreshData has already
     * cleared them in the normal flow. Each item becomes a protobuf UTXO plus a derivation path
     * built from the coin type, address type and address index, appended at the same index.
     */
    private final void addUtxos(String coin, List<UTXOItem> list) {
        if (ListUtils.isNotEmpty(list)) {
            if (Intrinsics.areEqual("BCH", coin)) {
                this.bchAmount = 0;
                List<Bitcoin.UnspentTransaction> utxoList = this.bchUtxos;
                if (utxoList == null) {
                    this.bchUtxos = new ArrayList();
                } else if (utxoList != null) {
                    utxoList.clear();
                }
                List<String> pathList = this.bchDerivationPaths;
                if (pathList == null) {
                    this.bchDerivationPaths = new ArrayList();
                } else if (pathList != null) {
                    pathList.clear();
                }
                for (int i = 0; i <= list.size() - 1; i++) {
                    UTXOItem item = list.get(i);
                    String tx_id = item.getTx_id();
                    int index = item.getIndex();
                    String value = item.getValue();
                    // For BCH the UTXO value is converted directly to satoshi, and that value is
                    // both the input amount and part of bchAmount.
                    long satoshi = AmountUtils.toSatoshi(value);
                    this.bchAmount += satoshi;
                    String script_hex = item.getScript_hex();
                    // The transaction id hex is reversed to the byte order Bitcoin uses for
                    // outpoint hashes, since ids are shown in reverse order.
                    Bitcoin.OutPoint outPoint = Bitcoin.OutPoint.newBuilder().setHash(ByteString.copyFrom(HexUtils.reverseBytes(HexUtils.hexToBytes(tx_id)))).setIndex(index).setSequence(Integer.MAX_VALUE).build();
                    Bitcoin.UnspentTransaction utxo = Bitcoin.UnspentTransaction.newBuilder().setAmount(satoshi).setOutPoint(outPoint).setScript(ByteString.copyFrom(HexUtils.hexToBytes(script_hex))).build();
                    List<Bitcoin.UnspentTransaction> utxos = this.bchUtxos;
                    if (utxos != null) {
                        Intrinsics.checkNotNullExpressionValue(utxo, "utxo");
                        utxos.add(utxo);
                    }
                    int address_type = item.getAddress_type();
                    int address_index = item.getAddress_index();
                    String derivationPath = DerivationPathUtils.buildPath(TokenUtils.getCoinType(coin), address_type, address_index);
                    List<String> paths = this.bchDerivationPaths;
                    if (paths != null) {
                        Intrinsics.checkNotNullExpressionValue(derivationPath, "derivationPath");
                        paths.add(derivationPath);
                    }
                }
            } else if (Intrinsics.areEqual("SLP", coin)) {
                this.slpAmount = 0;
                List<SimpleLedger.UnspentTransaction> utxoList = this.slpUtxos;
                if (utxoList == null) {
                    this.slpUtxos = new ArrayList();
                } else if (utxoList != null) {
                    utxoList.clear();
                }
                List<String> pathList = this.slpDerivationPaths;
                if (pathList == null) {
                    this.slpDerivationPaths = new ArrayList();
                } else if (pathList != null) {
                    pathList.clear();
                }
                for (int i = 0; i <= list.size() - 1; i++) {
                    UTXOItem item = list.get(i);
                    String tx_id = item.getTx_id();
                    int index = item.getIndex();
                    // An SLP UTXO still holds BCH dust. Its BCH value is scaled by 10^8 to
                    // satoshi, while slp_value is scaled by the token's own decimals. For example,
                    // a value of 0.00000546 gives 546, and an slp_value of 2.5 with 2 decimals
                    // gives 250.
                    long amount = Long.parseLong(AmountUtils.setScale(AmountUtils.multiply(item.getValue(), AmountUtils.pow("10", 8).toPlainString()), 0));
                    int tokenScale = getTokenScale2();
                    long tokenAmount = Long.parseLong(AmountUtils.setScale(AmountUtils.multiply(item.getSlp_value(), AmountUtils.pow("10", tokenScale).toPlainString()), 0));
                    this.slpAmount += tokenAmount;
                    String script_hex = item.getScript_hex();
                    Bitcoin.OutPoint outPoint = Bitcoin.OutPoint.newBuilder().setHash(ByteString.copyFrom(HexUtils.reverseBytes(HexUtils.hexToBytes(tx_id)))).setIndex(index).setSequence(Integer.MAX_VALUE).build();
                    SimpleLedger.UnspentTransaction utxo = SimpleLedger.UnspentTransaction.newBuilder().setAmount(amount).setSimpleLedgerAmount(tokenAmount).setOutPoint(outPoint).setScript(ByteString.copyFrom(HexUtils.hexToBytes(script_hex))).build();
                    List<SimpleLedger.UnspentTransaction> utxos = this.slpUtxos;
                    if (utxos != null) {
                        Intrinsics.checkNotNullExpressionValue(utxo, "utxo");
                        utxos.add(utxo);
                    }
                    int address_type = item.getAddress_type();
                    int address_index = item.getAddress_index();
                    String derivationPath = DerivationPathUtils.buildPath(TokenUtils.getCoinType(coin), address_type, address_index);
                    List<String> paths = this.slpDerivationPaths;
                    if (paths != null) {
                        Intrinsics.checkNotNullExpressionValue(derivationPath, "derivationPath");
                        paths.add(derivationPath);
                    }
                }
            }
        }
    }

    /**
     * Gives the fee for the current amount and seek bar as a decimal string, taken from the
     * wallet-core plan's fee. It is "0" when there is no fee rate or no plan, for example before
     * data loads or while the amount is empty.
     */
    @Override
    public String getFeeValue() {
        long feePerByte = calcFeePerByte();
        if (AmountUtils.signum(String.valueOf(feePerByte)) <= 0) {
            return "0";
        }
        SimpleLedger.TransactionPlan plan = buildTransactionPlan(String.valueOf(feePerByte));
        if (plan == null) {
            return "0";
        }
        String feeDecimal = AmountUtils.formatDecimal(String.valueOf(plan.getFee()));
        Logger.d("SLPTokenTransferActivity", Intrinsics.stringPlus("feeDecimal = ", feeDecimal));
        Intrinsics.checkNotNullExpressionValue(feeDecimal, "feeDecimal");
        return feeDecimal;
    }

    @Override
    public int getTransferMode() {
        return 1;
    }

    /**
     * Returns the address on the first SLP UTXO, so it depends on the last bound response; before
     * any data loads it is "".
     */
    @Override
    public String getReceiptAddress() {
        SlpTransferDataNew transferData = this.transferData;
        String receiptAddress = "";
        List<UTXOItem> slpUtxoItems;
        UTXOItem firstItem;
        String address;
        // Uses the address of the first SLP UTXO; an empty list gives "".
        if (!(transferData == null || (slpUtxoItems = transferData.getSlpUtxos()) == null || slpUtxoItems.isEmpty() || (firstItem = slpUtxoItems.get(0)) == null || (address = firstItem.getAddress()) == null)) {
            receiptAddress = address;
        }
        return receiptAddress;
    }

    /**
     * Shows the per-byte rate and the implied transaction size. The fee string is shifted to base
     * units using the coin's decimals (8 if no config), then divided by the rate. For example,
     * 0.00000452 BCH at 2 sat/byte gives 452 / 2 = 226 bytes.
     */
    @Override
    public void onFeeChanged(String fee) {
        Intrinsics.checkNotNullParameter(fee, "fee");
        CoinConfigInfo coinConfig = getCoinConfig();
        int decimals = coinConfig == null ? 8 : coinConfig.getDecimals();
        String feePerByte = String.valueOf(calcFeePerByte());
        if (AmountUtils.signum(feePerByte) <= 0) {
            feePerByte = "2";
        }
        // The size is divided with scale 0, so any fractional byte is dropped from the shown
        // value.
        String txSize = AmountUtils.divideWithScale(AmountUtils.shiftDecimals(fee, decimals), feePerByte, 0);
        TextView maxAmountView = getMaxAmountView();
        if (maxAmountView != null) {
            maxAmountView.setText(getString(R.string.sat_amount_limit, new Object[]{feePerByte, txSize}));
        }
    }

    /**
     * Signing uses the cached UTXO and path lists and a fee rate read again from the seek bar. The
     * fee string is only passed on to onTransactionSigned. The amount is scaled by the token
     * decimals the same way as in planning. The token id falls back to "" when the balance data
     * has none.
     */
    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        Intrinsics.checkNotNullParameter(pwd, "pwd");
        Intrinsics.checkNotNullParameter(toAddress, "toAddress");
        Intrinsics.checkNotNullParameter(sendAmount, "sendAmount");
        Intrinsics.checkNotNullParameter(fee, "fee");
        showProgressDialog(false);
        long parseLong = Long.parseLong(AmountUtils.setScale(AmountUtils.multiply(sendAmount, AmountUtils.pow("10", getTokenScale2()).toPlainString()), 0));
        String tokenId = "";
        SlpTransferDataNew transferData = this.transferData;
        SLPTokenBalance slpTokenBalance;
        String token_id;
        if (!(transferData == null || (slpTokenBalance = transferData.getSlpTokenBalance()) == null || (token_id = slpTokenBalance.getToken_id()) == null)) {
            tokenId = token_id;
        }
        // The work runs on the IO scheduler and the result is delivered on the main thread. The
        // subscription is dropped when the activity is destroyed, so no callback reaches a
        // destroyed screen.
        TrxTransactionBuilder.signSlpTransaction(pwd, this.slpAmount, parseLong, tokenId, toAddress, calcFeePerByte(), this.slpUtxos, this.slpDerivationPaths, this.bchUtxos, this.bchDerivationPaths).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new DefaultObserver<SimpleLedger.SigningOutput>(this) {
            @Override
            protected void onSuccess(SimpleLedger.SigningOutput signingOutput) {
                Intrinsics.checkNotNullParameter(signingOutput, "signingOutput");
                String transactionId = signingOutput.getTransactionId();
                String encodedHex = HexUtils.bytesToHex(signingOutput.getEncoded().toByteArray(), false);
                Logger.d("SLPTokenTransferActivity", Intrinsics.stringPlus("transaction id = ", transactionId));
                Logger.d("SLPTokenTransferActivity", Intrinsics.stringPlus("encoded=", encodedHex));
                BaseTransferActivity activity = SLPTokenTransferActivity.this;
                Intrinsics.checkNotNullExpressionValue(encodedHex, "encodedHex");
                Intrinsics.checkNotNullExpressionValue(transactionId, "txId");
                // On success, the hex of the signed bytes and the transaction id are handed to the
                // base class together with the original inputs to continue the send.
                activity.onTransactionSigned(encodedHex, transactionId, toAddress, sendAmount, fee);
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                super.onError(e);
                // The progress dialog opened at the start is dismissed here only on failure.
                SLPTokenTransferActivity.this.dismissProgressDialog();
            }
        });
    }

    @Override
    public int getTokenScale2() {
        SlpTransferDataNew transferData = this.transferData;
        int i = 0;
        if (transferData != null) {
            SLPTokenBalance slpTokenBalance = transferData.getSlpTokenBalance();
            if (slpTokenBalance != null) {
                i = slpTokenBalance.getDecimal();
            }
        }
        return i;
    }

    @Override
    public void refreshData(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Clears the cached data first so nothing reads stale balances while the requests run. The
        // UTXO lists are cleared here too and refilled when new data is bound.
        this.transferData = null;
        this.bchAmount = 0;
        if (this.bchUtxos != null) {
            this.bchUtxos.clear();
        }
        List<String> list = this.bchDerivationPaths;
        if (list != null) {
            list.clear();
        }
        this.slpAmount = 0;
        if (this.slpUtxos != null) {
            this.slpUtxos.clear();
        }
        List<String> list2 = this.slpDerivationPaths;
        if (list2 != null) {
            list2.clear();
        }
        TokenItem tokenItem = getTokenItem();
        String address = "";
        String type;
        if (tokenItem == null || (type = tokenItem.getType()) == null) {
            type = "";
        }
        String lowerCase = type.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
        TokenItem tokenItem2 = getTokenItem();
        String tokenAddress;
        if (!(tokenItem2 == null || (tokenAddress = tokenItem2.getAddress()) == null)) {
            address = tokenAddress;
        }
        // The token type, lowercased, picks the token balance, fee and SLP UTXO endpoints; the BCH
        // balance and UTXOs always use "bch". zip emits only after all five requests have
        // responded.
        ApiService apiService = (ApiService) ServiceLocator.createService(ApiService.class);
        Observable.zip(apiService.getCoinBalance("BCH".toLowerCase()), apiService.getBchUtxos("BCH".toLowerCase()), apiService.getTokenBalance(lowerCase, address), apiService.getFeesData(lowerCase), apiService.getSlpUtxos(lowerCase, address),
                (result, result1, result2, result3, result4) -> buildTransferData(result, result1, result2, result3, result4))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<SlpTransferDataNew>(this) {
            @Override
            protected void onSuccess(SlpTransferDataNew slpTransferDataNew) {
                // Each part must be present before anything is cached. Otherwise the screen shows
                // the network error and the callback is not called.
                if ((slpTransferDataNew == null ? null : slpTransferDataNew.getBchBalance()) != null && slpTransferDataNew.getBchUtxos() != null
                        && slpTransferDataNew.getFeesData() != null && slpTransferDataNew.getSlpTokenBalance() != null && slpTransferDataNew.getSlpUtxos() != null) {
                    // Storing the data must come before binding, because binding reads the token
                    // decimals from transferData.
                    SLPTokenTransferActivity.setSlpTransferData(SLPTokenTransferActivity.this, slpTransferDataNew);
                    SLPTokenTransferActivity.applyTransferData(SLPTokenTransferActivity.this, slpTransferDataNew);
                    // The callback runs after the balances, UTXOs and fee are bound, so it sees
                    // the refreshed state.
                    callback.invoke();
                    SLPTokenTransferActivity.this.showContent();
                    return;
                }
                SLPTokenTransferActivity.this.showNetError();
            }

            @Override
            protected void onError(ApiException error) {
                SLPTokenTransferActivity.this.showNetError();
                ToastUtils.show(error == null ? null : error.getMessage());
            }
        });
    }

    /**
     * A static accessor that lets the anonymous observer call the private bind method on the
     * activity.
     */
    public static final void applyTransferData(SLPTokenTransferActivity activity, SlpTransferDataNew slpTransferDataNew) {
        activity.bindTransferData(slpTransferDataNew);
    }

    public static final void setSlpTransferData(SLPTokenTransferActivity activity, SlpTransferDataNew slpTransferDataNew) {
        activity.transferData = slpTransferDataNew;
    }

    /**
     * Returns the full token balance as a string, or "0" when it is not known.
     */
    @Override
    public String getInputAmount() {
        SLPTokenBalance slpTokenBalance;
        SlpTransferDataNew transferData = this.transferData;
        String balance;
        return (transferData == null || (slpTokenBalance = transferData.getSlpTokenBalance()) == null || (balance = slpTokenBalance.getBalance()) == null) ? "0" : balance;
    }

    /**
     * Uses the same decimals as getTokenScale2 but caps them at 8, so a token with 9 decimals
     * reports 8 here while conversions still use 9.
     */
    @Override
    public int getTokenDecimals() {
        SLPTokenBalance slpTokenBalance;
        int i = 0;
        if (!(this.transferData == null || (slpTokenBalance = this.transferData.getSlpTokenBalance()) == null)) {
            i = slpTokenBalance.getDecimal();
        }
        return i > 8 ? 8 : i;
    }

    /**
     * Checks that the BCH balance covers the fee, because the fee is paid in BCH and not in the
     * token. Equal amounts pass, and a missing balance fails.
     */
    @Override
    public boolean isBalanceEnough(String fee) {
        CoinBalance bchBalance;
        Intrinsics.checkNotNullParameter(fee, "fee");
        SlpTransferDataNew transferData = this.transferData;
        String balance = null;
        if (!(transferData == null || (bchBalance = transferData.getBchBalance()) == null)) {
            balance = bchBalance.getBalance();
        }
        if (balance == null) {
            return false;
        }
        if (AmountUtils.compare(balance, fee) < 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks the typed amount against the token balance. It fails for a missing balance, a zero or
     * negative amount, or an amount above the balance; an amount exactly equal to the balance
     * passes.
     */
    @Override
    public boolean hasSufficientBalance() {
        SLPTokenBalance slpTokenBalance;
        String balance = null;
        if (!(this.transferData == null || (slpTokenBalance = this.transferData.getSlpTokenBalance()) == null)) {
            balance = slpTokenBalance.getBalance();
        }
        if (balance == null) {
            return false;
        }
        EditText amountInput = getAmountInput();
        String inputAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
        if (AmountUtils.signum(inputAmount) <= 0 || AmountUtils.compare(balance, inputAmount) < 0) {
            return false;
        }
        return true;
    }
}
