/*
 * Drives an ICX coin transfer screen on top of a shared base transfer activity, supplying the
 * balance, the fee and signing for this chain. getNetData clears and then reloads the balance and
 * the chain fee data together, and shows the content only after both have arrived. The fee comes
 * from the step price and step limit in that data, and it feeds the confirm button check, the
 * transfer-all amount and the balance checks. sendTransaction asks the server for fresh chain
 * data, signs it locally with the password, then hands a Base64 form of the signed output to the
 * base class for broadcast.
 */
package com.dallavan.wallet.main.wallet.transfer.icx;

import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.nio.charset.StandardCharsets;

import common.EmptyResult;

import utils.AmountUtils;
import utils.ToastUtils;

import functions.Callback;

import api.ApiService;

import wallet.core.jni.proto.Icon;

import logging.Logger;

import chain.HexUtils;
import chain.TrxTransactionBuilder;
import chain.WalletManager;

/**
 * Holds two pieces of loaded state that every fee and balance method reads, so those methods give
 * fallback results until getNetData has filled both.
 */
public final class ICXTransferActivity extends BaseTransferActivity {

    /**
     * Last balance response. It is null before loading and after each reload starts, and balance
     * checks then count it as "0".
     */
    private CoinBalance coinBalance;

    /**
     * Chain data response whose "step_price" and "step_limit" entries set the fee. While it is
     * null, getFeeValue passes null for both.
     */
    private JsonObject feeInfo;

    @Override
    public void onAmountTextChanged(String inputAmount) {
        // Recomputes the fee on each edit so the fee label, the balance error and the button state
        // match the typed amount.
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            // The button is enabled only when the balance covers the typed amount plus this fee
            // and the address is valid.
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    @Override
    public void updateAmount(String inputAmount) {
    }

    @Override
    public int getAmountDecimals() {
        // Amount input allows 8 decimal places, whatever decimals the coin config holds.
        return 8;
    }

    // The fee is step price multiplied by step limit
    @Override
    public String getFeeValue() {
        String stepPrice = null;
        if (feeInfo != null) {
            stepPrice = feeInfo.get("step_price") != null ? feeInfo.get("step_price").getAsString() : null;
        }
        String stepLimit = feeInfo != null ? feeInfo.get("step_limit") != null ? feeInfo.get("step_limit").getAsString() : null : null;
        // step_limit arrives as hex and is converted to decimal before the multiply, while
        // step_price is used as received.
        stepLimit = HexUtils.hexToDecimal(stepLimit);
        Logger.log("BaseTransferActivity", "stepLimit = " + stepLimit);
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        // Without coin config decimals the fee cannot be scaled, so it counts as zero.
        if (decimals == null) {
            return "0";
        }
        String feeValue = AmountUtils.subZeroAndDot(AmountUtils.mul(stepPrice, stepLimit, decimals));
        return feeValue;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        TokenItem tokenItem = getTokenItem();
        String symbol = tokenItem == null ? null : tokenItem.getType();
        // A missing token type becomes an empty string so the later toLowerCase call cannot throw.
        if (symbol == null) {
            symbol = "";
        }
        // The original-case symbol is kept for signing, while the lowercased copy below is used
        // for the API call.
        final String finalSymbol = symbol;
        symbol = symbol.toLowerCase();
        TokenItem tokenItem2 = getTokenItem();
        String symbolTmp = tokenItem2 == null ? null : tokenItem2.getType();
        if (symbolTmp == null) {
            symbolTmp = "";
        }
        String fromAddress = WalletManager.getAddress(symbolTmp);
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        // Without decimals the raw amount cannot be built, so the send stops silently before any
        // progress dialog is shown.
        if (decimals == null) {
            return;
        }
        // Converts the decimal amount to the coin's raw unit, which is then sent hex encoded.
        String amountStr = AmountUtils.toRawAmount(sendAmount, decimals);
        JsonObject object = new JsonObject();
        object.addProperty("from", fromAddress);
        object.addProperty("to", toAddress);
        object.addProperty("value", "0x" + HexUtils.toHexString(amountStr));
        // The timestamp and a random nonce from 1 to 100 are hex encoded so each request for
        // transaction data differs.
        object.addProperty("timestamp", "0x" + HexUtils.toHexString(String.valueOf(System.currentTimeMillis())));
        object.addProperty("nonce", "0x" + HexUtils.toHexString(String.valueOf(HexUtils.randomInt(1, 100))));
        showProgressDialog(false);
        // The request fetches chain data for this transfer, and the flatMap signs it. Any failure,
        // including a non-zero result code, ends in onError.
        ServiceLocator.createService(ApiService.class)
                .getTransactionData(symbol, object)
                .flatMap(result -> buildTransferObservable(finalSymbol, pwd, toAddress, amountStr, result))
                .compose(ServiceLocator.forProvider(this))

                .subscribe(new ServiceLocator.HttpObserver<Icon.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Icon.SigningOutput t) {
                        Logger.log("BaseTransferActivity", "ICX encoded= " + t.getEncoded());
                        String encoded = t.getEncoded();
                        // The signed output's encoded string is taken as UTF-8 bytes and Base64
                        // encoded before broadcast. The second argument to broadcastSignedTx is
                        // empty here.
                        byte[] rawData = encoded.getBytes(StandardCharsets.UTF_8);

                        String encodedHex = Base64.encodeToString(rawData, Base64.DEFAULT);
                        broadcastSignedTx(encodedHex, "", toAddress, sendAmount, fee);

                    }

                    @Override
                    protected void onError(ApiException error) {
                        // Only the error path closes the progress dialog here; on success it stays
                        // open while broadcastSignedTx runs.
                        dismissProgressDialog();
                        ToastUtils.show(error == null ? null : error.getMessage());
                    }
                });

    }

    @Override
    public void refreshTransferAll() {
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return;
        }
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);

        // A missing balance counts as "0", so transfer-all then gives 0.
        String balance = coinBalance == null ? "0" : coinBalance.getBalance();
        if (balance == null) {
            balance = "0";
        }
        // Transfer-all sends balance minus fee. A balance of 10 with fee 0.125 fills 9.875, and a
        // result below zero is clamped to 0.
        String totalBalance = AmountUtils.sub(decimals, balance, feeValue);
        if (AmountUtils.compareWithZero(totalBalance) < 0) {
            totalBalance = "0";
        }
        String inputAmount = AmountUtils.formatDecimals(totalBalance, decimals);
        setInputAmount(inputAmount);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    @Override
    public void getNetData(final Callback<EmptyResult> callback) {
        // Clearing both fields first ensures content is not shown until both new responses arrive,
        // not stale ones.
        feeInfo = null;
        coinBalance = null;
        TokenItem tokenItem = getTokenItem();
        String symbol = tokenItem == null ? null : tokenItem.getType();
        if (symbol == null) {
            symbol = "";
        }
        symbol = symbol.toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        // Both requests run at once through merge, so responses can come back in either order.
        // Each one is sorted by the type of its data.
        Observable.merge(apiService.getCoinBalance(symbol), apiService.getTransactionData(symbol, new JsonObject()))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {

                    @Override
                    protected void onError(ApiException error) {
                        showNetError();
                        ToastUtils.show(error == null ? null : error.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> t) {
                        if (t.getCode() == 0) {
                            Object data = t.getData();
                            if (data instanceof CoinBalance) {
                                coinBalance = (CoinBalance) data;
                                updateBalanceView(coinBalance.getBalance());
                            }
                            if (data instanceof JsonObject) {
                                feeInfo = (JsonObject) data;
                                setFeeAndSymbol(getFeeValue());
                            }
                            // Content is shown once both the balance and the fee info have arrived
                            if (coinBalance != null && feeInfo != null) {
                                callback.invoke();
                                showContent();
                            }
                        } else {
                            // A non-zero code on either response shows the network error view.
                            showNetError();
                            ToastUtils.show(t.getMessage());
                        }
                    }
                });

    }

    @Override
    public boolean hasSufficientBalance() {
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return false;
        }
        String feeValue = getFeeValue();
        EditText amountInput = getAmountInput();
        String inputAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String coinBalance = this.coinBalance == null ? "0" : this.coinBalance.getBalance();
        if (coinBalance == null) {
            coinBalance = "0";
        }
        int amount = AmountUtils.compareWithZero(inputAmount);
        // True only when the amount is above zero and the balance covers amount plus current fee.
        // A balance of 5, amount 4 and fee 1 passes because 5 >= 5.
        return amount > 0 && AmountUtils.compare(coinBalance,
                AmountUtils.add(decimals, inputAmount, feeValue)) >= 0;
    }

    /**
     * Same rule as hasSufficientBalance, but uses the fee the caller already computed instead of
     * recomputing it.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return false;
        }
        EditText amountInput = getAmountInput();
        String inputAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String coinBalance = this.coinBalance == null ? "0" : this.coinBalance.getBalance();
        if (coinBalance == null) {
            coinBalance = "0";
        }
        int amount = AmountUtils.compareWithZero(inputAmount);
        return amount > 0 && AmountUtils.compare(coinBalance,
                AmountUtils.add(decimals, inputAmount, fee)) >= 0;
    }

    // Signs the transfer with the chain data from the server, or fails with the server's message
    private static ObservableSource<Icon.SigningOutput> buildTransferObservable(String finalSymbol,
                                                                    String pwd,
                                                                    String toAddress,
                                                                    String amountStr,
                                                                    HttpResult<?> result) {
        // A success result's data is cast to JsonObject as the chain data for signing, and any
        // other code becomes an error carrying the server's message.
        return result.getCode() == 0 ? TrxTransactionBuilder.signIcx(finalSymbol, pwd, toAddress, amountStr, (JsonObject) result.getData()) :
                Observable.error(new Throwable(result.getMessage()));
    }
}
