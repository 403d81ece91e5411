/*
 * Screen logic for sending a token on an Ethereum-style chain, where the token amount and the gas
 * fee are handled separately. getNetData fetches the token balance, the native-coin balance and
 * the gas data at the same time and shows the content only once all three have arrived. The fee is
 * gas limit times gas price in Gwei, shifted nine places, and comes either from the seek bar with
 * the stored token limit or from two custom inputs when the fee switch is on. Confirming runs a
 * range warning, then a server gas estimate that may raise the stored limit, then a confirmation
 * dialog and a password dialog. After that it fetches nonce and chain id, signs locally and passes
 * the hex to broadcastSignedTx. The three response fields are shared by all of these steps and are
 * cleared on each refresh, so most helpers fall back to "0" or false until data is back.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import android.graphics.RectF;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.dallavan.wallet.R;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.base.CustomFeeMoreThanLimitDialog;
import com.dallavan.wallet.mode.address.AddressV3;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.transfer.ethereum.EstimateEthereumGasInfo;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasInfoV2;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasPriceItem;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthereumNonceChainIdInfo;
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTokenBalanceInfo;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.StallSeekBarNew;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import api.ApiService;

import coins.CoinTypeUtils;

import logging.Logger;

import signing.HexUtils;
import signing.TrxTransactionBuilder;

import textwatcher.SimpleTextWatcher;

import utils.AmountUtils;
import utils.DateUtils;
import utils.KeyboardUtils;
import utils.StringUtils;
import utils.ToastUtils;

import validation.StringCheck;

import wallet.core.jni.proto.Ethereum;

/**
 * Custom gas inputs, their watchers and the touch handling apply only in transfer modes 2 and 3,
 * which getTransferMode picks from the token's chain.
 */
public final class EthereumTokenTransferActivity extends BaseTokenTransferActivity {
    static {
        new Companion(null);
    }

    /**
     * Native-coin balance that pays the gas fee, as opposed to the token balance; null until its
     * response arrives, and getNetData clears it on every refresh.
     */
    private CoinBalance coinBalance;
    /**
     * Gas data for the chain: price tiers, limits and the fee list. Most gas helpers return "0" or
     * null while it is null, and estimateGasAndConfirm may overwrite its token_limit.
     */
    private EthGasInfoV2 gasInfo;
    /**
     * Token balance and the token's decimals; getTokenScale2 and getTokenDecimals both read
     * decimals from here, and both give 0 before it loads.
     */
    private EthTokenBalanceInfo tokenBalanceInfo;

    /**
     * Runs after each edit of the custom gas price (Gwei): it keeps the text to two decimals,
     * flags empty or zero input, and recalculates the fee.
     */
    private SimpleTextWatcher customGasPriceWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                return;
            }
            // Two decimals match the scale that getMinGasPrice and getMaxGasPrice produce, so
            // range checks compare like with like.
            StringUtils.trimDecimals(editable, 2);
            String customError;
            if (StringUtils.isEmptyOrZero(editable.toString())) {
                String string = getString(R.string.input_valid_num);
                customError = string;
            } else {
                // An empty message clears any error shown earlier.
                customError = "";
            }
            updateCustomInput1Error(customError);
            // Recalculates the fee after every edit, including invalid ones, so the shown fee
            // follows the text.
            onFeeSeekBarChanged();
        }
    };
    /**
     * Validates the custom gas limit against [token_limit, limit_max]. For example, with 60000 and
     * 200000, the input 50000 gives the too-low message, 250000 gives the too-high one, and 90000
     * clears the error with null.
     */
    private SimpleTextWatcher gasLimitWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String input = String.valueOf(editable);
            String customError = null;
            if (AmountUtils.compare(input, getTokenGasLimit()) < 0) {
                String replaceAll = getString(R.string.gas_limit_to_low, getTokenGasLimit());
                customError = replaceAll;
            } else if (AmountUtils.compare(input, getMaxGasLimit()) > 0) {
                String replaceAll = getString(R.string.gas_limit_too_high, getMaxGasLimit());
                customError = replaceAll;
            }
            // The gas-limit error is shown through the memo error slot of the base screen.
            setMemoError(customError);
            onFeeSeekBarChanged();
        }
    };

    // Builds ERC-20 transfer(address,uint256) call data.
    private final String generateTransferData(String str, String str2) {
        // The recipient may come with or without the 0x prefix; it is stripped before padding.
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("generateData4EthereumTokenSign toAddress = ", str));
        // A 40-hex-digit address gets 24 leading zeros to fill a 32-byte word.
        String padLeft2 = HexUtils.padLeft2(HexUtils.stripHexPrefix(str), 64);
        // str2 must already be in the token's smallest unit; toBigInteger drops any fraction, and
        // the value is written in hex, e.g. "1500000" becomes "16e360" before padding to 64
        // digits.
        String trimmedAmount = new BigDecimal(str2).toBigInteger().toString(16);
        String amount = HexUtils.stripHexPrefix(trimmedAmount);
        String padLeft = HexUtils.padLeft2(amount, 64);
        // The result is 8 + 64 + 64 = 136 hex digits with no 0x prefix; getEstimateGasRequestData
        // adds the prefix for the estimate request.
        String res = "a9059cbb" + padLeft2 + padLeft;
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("data = ", res));
        return res;
    }

    /**
     * Custom gas limit text; a missing field or empty text yields "0", so comparisons and
     * multiplication always get a number-like string.
     */
    private final String getInputGasLimit() {
        String text = null;
        Editable text1 = getCustomInput2() == null ? null : getCustomInput2().getText();
        if (text1 != null) {
            text = text1.toString();
        }
        boolean value = text == null || text.length() == 0;
        text = value ? "0" : text;
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("inputGasLimit= ", text));
        return text;
    }

    /**
     * Custom gas price in Gwei, with the same "0" fallback for a missing field or empty text.
     */
    private final String getInputGasPrice() {
        String text = null;
        Editable text1 = getCustomInput1() == null ? null : getCustomInput1().getText();
        if (text1 != null) {
            text = text1.toString();
        }
        boolean value = text == null || text.length() == 0;
        text = value ? "0" : text;
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("inputGasPrice= ", text));
        return text;
    }

    /**
     * Default gas limit for a token transfer and the lower bound for a custom limit; it is "0"
     * before gas data loads and may be raised by the server estimate.
     */
    private final String getTokenGasLimit() {
        String str = "0";
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        if (ethGasInfoV2 != null) {
            String tokenLimit = ethGasInfoV2.getToken_limit();
            if (tokenLimit != null) {
                str = tokenLimit;
            }
        }
        return str;
    }

    /**
     * Selected price in Gwei: the custom input when the fee switch is on, otherwise the seek bar
     * value. Before gas data loads it is "0" even if the switch is on.
     */
    private final String getSelectedGasPrice() {
        String str = "0";
        if (this.gasInfo == null) {
            return str;
        }
        if (getFeeSwitch() != null && getFeeSwitch().isChecked()) {
            str = getInputGasPrice();
        } else {
            str = getSeekBarGasPrice();
        }
        return str;
    }

    /**
     * Unlike the price, this does not check gasInfo; with the switch off it falls back to
     * getTokenGasLimit, which is "0" before loading.
     */
    private final String getSelectedGasLimit() {
        if (getFeeSwitch() != null && getFeeSwitch().isChecked()) {
            return getInputGasLimit();
        } else {
            return getTokenGasLimit();
        }
    }

    /**
     * Upper bound for a custom gas limit, from limit_max, or "0" if it is absent.
     */
    private final String getMaxGasLimit() {
        String str = "0";
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        if (ethGasInfoV2 != null) {
            String limitMax = ethGasInfoV2.getLimit_max();
            if (limitMax != null) {
                str = limitMax;
            }
        }
        return str;
    }

    /**
     * Upper bound for a custom price: the fast tier times 1.5 at two decimals, e.g. fast 40 Gwei
     * gives 60.00.
     */
    private final String getMaxGasPrice() {
        String str = "0";
        if (this.gasInfo == null) {
            return str;
        }
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        String fastGwei = ethGasInfoV2 == null ? null : ethGasInfoV2.fastGwei();
        String str2 = "1.5";
        String mul = AmountUtils.multiply(fastGwei, str2, 2);
        return mul;
    }

    /**
     * Lower bound for a custom price: the slow tier times 0.5 at two decimals, e.g. slow 20 Gwei
     * gives 10.00.
     */
    private final String getMinGasPrice() {
        String str = "0";
        if (this.gasInfo == null) {
            return str;
        }
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        String slowGwei = ethGasInfoV2 == null ? null : ethGasInfoV2.slowGwei();
        String str2 = "0.5";
        String multiply = AmountUtils.multiply(slowGwei, str2, 2);
        return multiply;
    }

    /**
     * Average tier in Gwei, used when the fee tip resets the seek bar.
     */
    private final String getAverageGasPrice() {
        String averageGwei = this.gasInfo == null ? null : this.gasInfo.averageGwei();
        return averageGwei == null ? "0" : averageGwei;
    }

    /**
     * Current seek bar value in Gwei, or "0" when there is no seek bar or no value yet.
     */
    private final String getSeekBarGasPrice() {
        String str = "0";
        StallSeekBarNew feeSeekBar = getFeeSeekBar();
        if (feeSeekBar != null) {
            String value = feeSeekBar.getValue();
            if (value != null) {
                str = value;
            }
        }
        return str;
    }

    /**
     * Converts Gwei to wei by multiplying by 10^9 with no decimals kept, e.g. "12.5" gives
     * "12500000000"; signing needs wei.
     */
    private final String toGasPriceWei(String str) {
        String str2 = AmountUtils.pow("10", 9).toPlainString();
        String multiply = AmountUtils.multiply(str, str2, 0);
        return multiply;
    }

    /**
     * Picks the fee-list entry whose wait time describes the given price: the first entry whose
     * gasprice is at least the price, or the last entry if none qualifies. With entries 10, 20,
     * 30, the price 15 gives 20 and 35 gives 30. It returns null when gas data or the list is
     * absent or empty.
     */
    private final EthGasPriceItem findGasPriceItem(String str) {
        List<EthGasPriceItem> feelist;
        if (this.gasInfo == null) {
            return null;
        }
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        if (ethGasInfoV2 == null) {
            feelist = null;
        } else {
            feelist = ethGasInfoV2.getFeelist();
        }
        List<EthGasPriceItem> list = feelist;
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        // The normalized price is parsed again for each entry and compared with BigDecimal, so
        // "15.0" and "15" compare equal.
        String normalize = AmountUtils.normalize(str);
        EthGasPriceItem ethGasPriceItem = null;
        for (EthGasPriceItem ethGasPriceItem2 : list) {
            BigDecimal bigDecimal = new BigDecimal(normalize);
            String gasprice = ethGasPriceItem2.getGasprice();
            if ((bigDecimal.compareTo(new BigDecimal(gasprice)) <= 0 ? 1 : 0) != 0) {
                ethGasPriceItem = ethGasPriceItem2;
                break;
            }
        }
        EthGasPriceItem ethGasPriceItem3 = ethGasPriceItem;
        if (ethGasPriceItem3 == null) {
            // Safe to take the last entry because the list was checked to be non-empty above.
            ethGasPriceItem3 = CollectionsKt.last(list);
        }
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("target.price = ", ethGasPriceItem3.getGasprice()), Intrinsics.stringPlus("target.time = ", ethGasPriceItem3.getWaitsecend()));
        return ethGasPriceItem3;
    }

    // Estimates the gas limit first and raises the stored token limit when the estimate is higher.
    private final void estimateGasAndConfirm(final String str, final String str2, final String str3) {
        // Parameters: str is the amount, str2 the recipient, and str3 is passed on unchanged to
        // the confirmation dialog.
        Integer decimals;
        CoinConfigInfo coinConfig = getCoinConfig();
        if (coinConfig == null) {
            decimals = null;
        } else {
            decimals = coinConfig.getDecimals();
        }
        // With no coin config or decimals it returns before showing progress, so nothing visible
        // happens.
        if (decimals == null) {
            return;
        }
        decimals.intValue();
        // Uses the token's full decimals, not the value capped at 8 by getTokenDecimals, so the
        // on-chain amount is exact.
        int tokenScale2 = getTokenScale2();
        showProgressDialog(false);
        // Amount in the token's smallest unit at tokenScale2 decimals; the call data needs this
        // integer value, not the display amount.
        String sendAmountCoin = AmountUtils.toSmallestUnit(str, tokenScale2);
        TokenItem tokenItem = getTokenItem();
        String type = tokenItem == null ? null : tokenItem.getType();
        // The lower-cased chain type selects the chain in API calls; with no token item it is
        // empty.
        String lowerType = type != null ? type.toLowerCase() : "";
        TokenItem tokenItem1 = getTokenItem();
        String address = tokenItem1 == null ? null : tokenItem1.getAddress();
        if (address == null) {
            address = "";
        }
        String transferData = generateTransferData(str2, sendAmountCoin);
        // The estimate request is a contract call: "to" is the token contract, "value" is "0"
        // because no native coin moves, and "data" is the transfer call data.
        ServiceLocator.createService(ApiService.class).estimateGas(lowerType, getEstimateGasRequestData(address, transferData, "0")).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {
            @Override
            protected void onSuccess(HttpResult<EstimateEthereumGasInfo> httpResult) {
                dismissProgressDialog();
                if (httpResult == null) {
                    return;
                }
                // Code 0 means success; any other code only shows the server message.
                if (httpResult.getCode() == 0) {
                    EstimateEthereumGasInfo data = httpResult.getData();
                    // With no data or no gas_limit, it returns after hiding progress and no dialog
                    // opens.
                    if (data == null) {
                        return;
                    }
                    String gas_limit = data.getGas_limit();
                    if (gas_limit == null) {
                        return;
                    }
                    String feeLimit;
                    Switch feeSwitch = getFeeSwitch();
                    if (feeSwitch != null && feeSwitch.isChecked()) {
                        feeLimit = getInputGasLimit();
                    } else {
                        feeLimit = getTokenGasLimit();
                    }
                    final Ref.ObjectRef<String> gasLimitRef = new Ref.ObjectRef<>();
                    gasLimitRef.element = feeLimit;
                    // If the limit in use is below the server estimate, it adopts the estimate.
                    // For example, token_limit 60000 and estimate 65000: token_limit becomes 65000
                    // and the fee is recalculated. With the switch on, the custom 60000 stays and
                    // the user gets a too-low error; with the switch off, it continues with 65000.
                    if (AmountUtils.compare(feeLimit, gas_limit) < 0) {
                        EthGasInfoV2 ethGasInfoV2 = gasInfo;
                        if (ethGasInfoV2 != null) {
                            // Writing into gasInfo makes later getTokenGasLimit, getFeeValue and
                            // isExtraValid calls use the estimate.
                            ethGasInfoV2.setToken_limit(gas_limit);
                        }
                        // With the switch off this fee uses the raised token limit; with the
                        // switch on it still uses the custom limit text.
                        final String fee = getFeeValue();
                        setFeeAndSymbol(fee);
                        String errorMessage = getBalanceErrorMessage(fee);
                        updateErrorView(errorMessage);
                        gasLimitRef.element = gas_limit;
                        Switch feeSwitch2 = getFeeSwitch();
                        if (feeSwitch2 != null && feeSwitch2.isChecked()) {
                            // The custom limit is not changed automatically; the user must edit
                            // it, and the confirm button stays disabled until then.
                            final String toAddress = getString(R.string.gas_limit_to_low, gas_limit);
                            setMemoError(toAddress);
                            TextView confirmButton = getConfirmButton();
                            if (confirmButton != null) {
                                confirmButton.setEnabled(false);
                            }
                            return;
                        }
                        TextView confirmButton = getConfirmButton();

                        if (confirmButton != null) {
                            // The fee is paid in native coin, so the button depends on coinBalance
                            // rather than the token balance.
                            boolean isEnough = isBalanceEnough(fee);

                            confirmButton.setEnabled(isEnough);
                        }
                        if (isBalanceEnough(fee)) {
                            checkFeeLimit(fee, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    invokeInternal();
                                    return Unit.INSTANCE;
                                }

                                public void invokeInternal() {
                                    showTransferConfirm(str2, str, str3, fee, gasLimitRef.element);
                                }
                            });
                            return;
                        }
                        // If the balance does not cover the fee, it stops with the button disabled
                        // and the balance error shown.
                        return;
                    }
                    // The estimate fits the current limit, so the user's limit (custom or stored)
                    // is kept and gasLimitRef still holds it.
                    final String fee2 = getFeeValue();
                    // The callback carries the chosen limit to the confirmation dialog, so signing
                    // later uses the limit that was checked here.
                    checkFeeLimit(fee2, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            invokeInternal();
                            return Unit.INSTANCE;
                        }

                        public void invokeInternal() {
                            showTransferConfirm(str2, str, str3, fee2, gasLimitRef.element);
                        }
                    });
                    return;
                }
                ToastUtils.show(httpResult.getMessage());
            }

            @Override
            protected void onError(ApiException responseThrowable) {
                // A transport or API failure hides progress and shows the error message; nothing
                // else changes.
                dismissProgressDialog();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
            }
        });
    }

    /**
     * When the gas price field loses focus, only the range warning is shown; confirming it does
     * nothing more because EmptyCallback is passed.
     */
    private static final void onGasPriceFocusChanged(EthereumTokenTransferActivity ethereumTokenTransferActivity, View view, boolean z) {
        if (!z) {
            ethereumTokenTransferActivity.checkCustomFeeLimit(EmptyCallback.INSTANCE);
        }
    }

    /**
     * Parameters: str is the recipient, str2 the amount, str3 the pass-through text, str4 the fee
     * and str5 the gas limit.
     */
    private final void showTransferConfirm(final String str, final String str2, String str3, final String str4, final String str5) {
        TransferConfirmDialog.Factory factory = TransferConfirmDialog.factory;
        TokenItem tokenItem = getTokenItem();
        // Throws if the token item is gone, since the dialog needs it.
        Intrinsics.checkNotNull(tokenItem);
        AddressV3 selectedAddress = getSelectedAddress();
        String addressName = selectedAddress == null ? null : selectedAddress.getName();
        // The factory takes the amount before the recipient, the reverse of this method's
        // parameter order.
        TransferConfirmDialog newInstance = factory.newInstance(tokenItem, str2, str, str4, str3, addressName);
        newInstance.setOnConfirmClickListener(new TransferConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputPwdDialog inputPwdDialog = new InputPwdDialog();
                inputPwdDialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
                    @Override
                    public void onVerify(boolean z, String pwd) {
                        // The fee and limit pass through unchanged from the estimate step.
                        onPasswordVerified(z, pwd, str, str2, str4, str5);
                    }
                });
                inputPwdDialog.show(getSupportFragmentManager());
            }
        });
        newInstance.show(getSupportFragmentManager());
    }

    // Shows a warning when the custom gas price is outside the allowed range; returns true if it was shown.
    private final boolean checkCustomFeeLimit(final Function0<Unit> callback) {
        // The field text is checked whether or not the fee switch is on; empty text means no
        // warning and false.
        String inputGasPrice = null;
        Editable text = getCustomInput1() == null ? null : getCustomInput1().getText();
        if (text != null) {
            inputGasPrice = text.toString();
        }
        boolean value = inputGasPrice == null || inputGasPrice.length() == 0;
        if (value) {
            return false;
        }
        String str = null;
        // With min 10.00 and max 60.00, an input of 8 gives the low warning, 70 the high warning,
        // and 30 none, so false is returned.
        if (AmountUtils.compare(inputGasPrice, getMinGasPrice()) < 0) {
            str = getString(R.string.custom_fee_low_to_miner);
        } else if (AmountUtils.compare(inputGasPrice, getMaxGasPrice()) > 0) {
            str = getString(R.string.gas_price_too_high);
        }
        String value2 = str;
        if ((value2 == null || value2.length() == 0 ? 1 : 0) != 0) {
            return false;
        }
        // When it returns true, the caller skips its own direct call, so the next step runs only
        // if the user confirms this dialog.
        CustomFeeMoreThanLimitDialog newInstance = CustomFeeMoreThanLimitDialog.Companion.newInstance(value2);
        newInstance.setOnConfirmClickListener(new CustomFeeMoreThanLimitDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                callback.invoke();
            }
        });
        newInstance.show(getSupportFragmentManager());
        return true;
    }

    /**
     * The fee argument goes only to broadcastSignedTx; signing uses gasLimit and recomputes the
     * gas price from the current selection.
     */
    private final void sendEthereumTokenTransaction(final String pwd, final String toAddress, final String amount, final String fee, final String gasLimit) {
        int tokenScale2 = getTokenScale2();
        showProgressDialog(false);
        // Converted again from the display amount with the token's full decimals, the same way as
        // in the estimate step.
        final String sendAmountCoin = AmountUtils.toSmallestUnit(amount, tokenScale2);
        TokenItem tokenItem = getTokenItem();
        final String type = tokenItem == null ? null : tokenItem.getType();
        String lowerType = type != null ? type.toLowerCase() : "";
        TokenItem tokenItem1 = getTokenItem();
        String address = tokenItem1 == null ? null : tokenItem1.getAddress();
        if (address == null) {
            address = "";
        }
        final EthereumTokenTransferActivity ethereumTokenTransferActivity = this;
        final String tokenAddress = address;
        // Nonce and chain id are fetched first and then fed to signing through flatMap, so a
        // failure at either stage reaches onError.
        ServiceLocator.createService(ApiService.class).getNonceChainId(lowerType).flatMap(httpResult -> {
            return signTransactionRx(ethereumTokenTransferActivity, toAddress, sendAmountCoin, type, pwd, tokenAddress, gasLimit, httpResult);
        }).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<ByteString>(this) {
            @Override
            protected void onSuccess(ByteString signedTx) {
                // A null result hides progress only; there is nothing to broadcast.
                if (signedTx == null) {
                    dismissProgressDialog();
                    return;
                }
                // The signed bytes are hex-encoded for broadcastSignedTx, which receives an empty
                // second argument.
                String hexString = HexUtils.toHexString(signedTx.toByteArray(), true);
                Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("txRaw = ", hexString));
                broadcastSignedTx(hexString, "", toAddress, amount, fee);
            }

            @Override
            protected void onError(ApiException responseThrowable) {
                dismissProgressDialog();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
            }
        });
    }

    /**
     * Builds the estimate body {to, value, data}. Data without a prefix gets "0x", e.g. "abc"
     * becomes "0xabc"; the check is case-sensitive, so "0X..." also gets a prefix. Empty data is
     * sent as "".
     */
    private final JsonObject getEstimateGasRequestData(String str, String str2, String str3) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("to", str);
        jsonObject.addProperty("value", str3);
        if (StringUtils.isEmpty(str2)) {
            jsonObject.addProperty("data", "");
        } else {
            jsonObject.addProperty("data", !StringsKt.startsWith(str2, "0x", false) ? Intrinsics.stringPlus("0x", str2) : str2);
        }
        return jsonObject;
    }

    /**
     * Runs inside flatMap for the nonce response. A non-zero code or missing data becomes an error
     * Observable, so both reach the subscriber's onError.
     */
    private static final Observable<ByteString> signTransactionRx(EthereumTokenTransferActivity ethereumTokenTransferActivity, String toAddress, String sendAmountCoin, String type, String pwd, String tokenAddress, String gasLimit, HttpResult httpResult) {
        if (httpResult.getCode() == 0) {
            EthereumNonceChainIdInfo ethereumNonceChainIdInfo = (EthereumNonceChainIdInfo) httpResult.getData();
            if (ethereumNonceChainIdInfo == null) {
                return Observable.error(new Throwable("EthereumNonceChainIdInfo is null"));
            }
            String chain_id = ethereumNonceChainIdInfo.getChain_id();
            String nonce = ethereumNonceChainIdInfo.getNonce();
            // The call data is rebuilt from the same recipient and smallest-unit amount as in the
            // estimate step.
            String generateTransferData = ethereumTokenTransferActivity.generateTransferData(toAddress, sendAmountCoin);
            // The type must equal "BNB" exactly, since ignoreCase is false; this path signs at
            // once and wraps the result with Observable.just.
            if (StringsKt.equals("BNB", type, false)) {
                String gasPriceWei = ethereumTokenTransferActivity.toGasPriceWei(ethereumTokenTransferActivity.getSelectedGasPrice());
                ByteString encoded = TrxTransactionBuilder.signBnbToken(type, pwd, tokenAddress, gasLimit, gasPriceWei, chain_id, nonce, generateTransferData).getEncoded();
                return Observable.just(encoded);
            }
            // Other chains sign through an Observable that also gets the smallest-unit amount, and
            // only the encoded bytes are passed on.
            String gasPriceWei2 = ethereumTokenTransferActivity.toGasPriceWei(ethereumTokenTransferActivity.getSelectedGasPrice());
            return TrxTransactionBuilder.signEthereumToken(type, pwd, sendAmountCoin, tokenAddress, gasLimit, gasPriceWei2, chain_id, nonce, generateTransferData)
                    .flatMap((Ethereum.SigningOutput signingOutput) -> Observable.just(signingOutput.getEncoded()));
        }
        return Observable.error(new Throwable(httpResult.getMessage()));
    }

    /**
     * Sets the congestion flag and the wait-time hint for the average tier, using the same rule as
     * findGasPriceItem: the first fee-list entry at or above the average, otherwise the last. It
     * stops without a hint when the average or the list is missing or empty.
     */
    private final void updateWaitTime() {
        String average;
        List<EthGasPriceItem> feelist;
        EthGasInfoV2 ethGasInfoV2 = this.gasInfo;
        setCrowdedState(ethGasInfoV2 == null ? false : ethGasInfoV2.getCongestion());
        EthGasInfoV2 ethGasInfoV22 = this.gasInfo;
        if (ethGasInfoV22 == null) {
            average = null;
        } else {
            average = ethGasInfoV22.getAverage();
        }
        String str = average;
        if (str == null) {
            return;
        }
        EthGasInfoV2 ethGasInfoV23 = this.gasInfo;
        boolean z = true;
        if (ethGasInfoV23 != null && (feelist = ethGasInfoV23.getFeelist()) != null) {
            z = feelist.isEmpty();
        }
        if (z) {
            return;
        }
        EthGasInfoV2 ethGasInfoV24 = this.gasInfo;
        EthGasPriceItem ethGasPriceItem = null;
        List<EthGasPriceItem> feelist1;
        if (ethGasInfoV24 != null && (feelist1 = ethGasInfoV24.getFeelist()) != null) {
            for (EthGasPriceItem ethGasPriceItem2 : feelist1) {
                // The raw average string is compared without normalize, unlike findGasPriceItem.
                int z2 = (new BigDecimal(str).compareTo(new BigDecimal(ethGasPriceItem2.getGasprice())) <= 0 ? 1 : 0);
                if (z2 != 0) {
                    ethGasPriceItem = ethGasPriceItem2;
                    break;
                }
            }
        }
        if (ethGasPriceItem == null) {
            EthGasInfoV2 ethGasInfoV25 = this.gasInfo;
            if (ethGasInfoV25 != null) {
                List<EthGasPriceItem> feelist2 = ethGasInfoV25.getFeelist();
                if (feelist2 != null) {
                    ethGasPriceItem = CollectionsKt.last(feelist2);
                }
            }
        }
        // Cannot be null here because the list was found to be non-empty, and the last entry is
        // the fallback.
        Intrinsics.checkNotNull(ethGasPriceItem);
        // The entry's waitsecend value is formatted in its largest time unit.
        String formatLong2TimeMaxUnit = DateUtils.formatLong2TimeMaxUnit(this, ethGasPriceItem.getWaitsecend());
        setTimeHint(formatLong2TimeMaxUnit);
    }

    /**
     * Sets the seek bar default from a Gwei string; empty input becomes "0". It does nothing
     * before gas data loads.
     */
    private final void applyGasPriceInput(String str) {
        if (this.gasInfo == null) {
            return;
        }
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("inputGasPrice = ", str));
        String str2 = str;
        if (StringCheck.isEmpty(str2)) {
            str2 = "0";
        }
        String normalize = AmountUtils.normalize(str2);
        if (getFeeSeekBar() != null) {
            getFeeSeekBar().setDefaultValue(normalize);
        }
    }

    /**
     * Parameters: z is the verification result, then the password, recipient, amount, fee and gas
     * limit, in the order the sending method takes them.
     */
    private final void onPasswordVerified(boolean z, String str, String str2, String str3, String str4, String str5) {
        Boolean valueOf = Boolean.valueOf(z);
        Intrinsics.checkNotNull(valueOf);
        if (valueOf.booleanValue()) {
            sendEthereumTokenTransaction(str, str2, str3, str4, str5);
        }
    }

    @Override
    public void onFeeChanged(String str) {
        // The text is built from the current price and limit, not from the str argument.
        String selectedGasPrice = getSelectedGasPrice();
        String selectedGasLimit = getSelectedGasLimit();
        String str2 = "9";
        if (getMaxAmountView() != null) {
            getMaxAmountView().setText(getString(R.string.gas_fee_max_limit_with_decimal, selectedGasPrice, selectedGasLimit, str2));
        }
    }

    @Override
    public void onFeeTipClicked() {
        // The fee tip resets the seek bar to the average Gwei tier.
        applyGasPriceInput(getAverageGasPrice());
    }

    @Override
    public void updateSecondaryGroup(boolean z) {
        // z true means custom mode was turned on: both inputs are pre-filled from the seek bar
        // price and token limit, so the fee does not change on the switch.
        super.updateSecondaryGroup(z);
        if (z) {
            if (getCustomInput1() != null) {
                getCustomInput1().setText(getSeekBarGasPrice());
            }
            if (getCustomInput2() != null) {
                getCustomInput2().setText(getTokenGasLimit());
            }
        } else {
            // When custom mode is turned off, a non-empty custom price is carried back to the seek
            // bar and the fee is recalculated; empty text leaves the seek bar as it was.
            String inputGasPrice = null;
            Editable text = getCustomInput1() == null ? null : getCustomInput1().getText();
            if (text != null) {
                inputGasPrice = text.toString();
            }
            if (inputGasPrice == null || inputGasPrice.length() == 0) {
                return;
            }
            applyGasPriceInput(inputGasPrice);
            onFeeSeekBarChanged();
        }
    }

    @Override
    public String getTimeText() {
        // Wait time of the fee-list entry matching the selected price; 0 is formatted when no
        // entry applies.
        EthGasPriceItem findTargetItem = findGasPriceItem(getSelectedGasPrice());
        long j = 0;
        if (findTargetItem != null) {
            j = findTargetItem.getWaitsecend();
        }
        String formatLong2TimeMaxUnit = DateUtils.formatLong2TimeMaxUnit(this, j);
        return formatLong2TimeMaxUnit;
    }

    @Override
    public String getFeeValue() {
        // The fee is in native coin: limit times price in Gwei, shifted 9 places. For example,
        // 65000 at 20 Gwei is 1300000, which gives 0.0013 after trimming zeros. It is "0" before
        // gas data loads.
        String str = "0";
        if (this.gasInfo == null) {
            return str;
        }
        String selectedGasPrice = getSelectedGasPrice();
        String shiftDecimal = AmountUtils.shiftDecimal(AmountUtils.mul(getSelectedGasLimit(), selectedGasPrice), 9);
        String trimZeros = AmountUtils.trimZeros(shiftDecimal);
        Logger.log("EthereumTokenTransferActivity", Intrinsics.stringPlus("fee = ", trimZeros));
        return trimZeros;
    }

    @Override
    public int getTransferMode() {
        // Returns 3 for Ethereum-chain tokens, 2 when any of the other four chain checks in
        // CoinTypeUtils matches, and 0 otherwise.
        return CoinTypeUtils.isEthereumChainToken(getTokenItem()) ? 3 : !CoinTypeUtils.isBinanceChainToken(getTokenItem()) && !CoinTypeUtils.isHecoChainToken(getTokenItem()) && !CoinTypeUtils.isOkexChainToken(getTokenItem()) && !CoinTypeUtils.isPolygonChainToken(getTokenItem()) ? 0 : 2;
    }

    @Override
    public void sendTransaction(String str, String str2, String str3, String str4) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        float f;
        float f2;
        int transferMode = getTransferMode();
        // Touch handling applies only in modes 2 and 3, where the custom gas price field is used.
        if (transferMode == 2 || transferMode == 3) {
            // Both rectangles are in screen coordinates, matched against the event's raw
            // coordinates; if there is no confirm button its rectangle has zero size at (0,0).
            RectF viewRect = getViewRect(getCustomInput1());
            int[] iArr = new int[2];
            if (getConfirmButton() != null) {
                getConfirmButton().getLocationOnScreen(iArr);
            }
            float f3 = (float) iArr[0];
            float f4 = (float) iArr[1];
            if (getConfirmButton() == null) {
                f = 0.0f;
            } else {
                f = (float) getConfirmButton().getWidth();
            }
            float f5 = f3 + f;
            if (getConfirmButton() == null) {
                f2 = 0.0f;
            } else {
                f2 = (float) getConfirmButton().getHeight();
            }
            RectF rectF = new RectF(f3, f4, f5, f4 + f2);
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Focus is cleared and the keyboard hidden only for a touch outside the price field
            // and the confirm button while the address, amount, memo and gas limit inputs all
            // exist and none has focus.
            if (!viewRect.contains(rawX, rawY) && !rectF.contains(rawX, rawY) && !(getAddressInput() == null || getAddressInput().hasFocus()) && (!(getAmountInput() == null || getAmountInput().hasFocus()) && (!(getMemoInput() == null || getMemoInput().hasFocus()) && !(getCustomInput2() == null || getCustomInput2().hasFocus())))) {
                if (getCustomInput1() != null) {
                    getCustomInput1().clearFocus();
                }
                KeyboardUtils.hideKeyboard(getCustomInput1(), this);
            }
        }
        // The event is always passed on, so the touch still reaches its target.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public int getTokenScale2() {
        // Full token decimals used for on-chain amounts; 0 before the token balance loads.
        EthTokenBalanceInfo ethTokenBalanceInfo = this.tokenBalanceInfo;
        return ethTokenBalanceInfo == null ? 0 : ethTokenBalanceInfo.getDecimal();
    }

    @Override
    public void getNetData(final Function0<Unit> callback) {
        if (getTokenItem() == null) {
            return;
        }
        // Clearing all three fields makes the completion check below wait for fresh responses from
        // this round.
        this.tokenBalanceInfo = null;
        this.gasInfo = null;
        this.coinBalance = null;
        TokenItem tokenItem = getTokenItem();
        String rawType = tokenItem == null ? null : tokenItem.getType();
        String type = rawType != null ? rawType.toLowerCase() : "";
        TokenItem tokenItem1 = getTokenItem();
        String address = tokenItem1 == null ? null : tokenItem1.getAddress();
        if (address == null) {
            address = "";
        }

        ApiService apiService2 = ServiceLocator.createService(ApiService.class);
        // The three responses arrive in any order through merge; each one is dispatched by its
        // data type.
        Observable.merge(apiService2.getTokenBalance(type, address), apiService2.getCoinBalance(type), apiService2.getEthGasInfo(type)).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
            @Override
            protected void onSuccess(HttpResult<?> httpResult) {
                if (httpResult == null) {
                    return;
                }
                if (httpResult.getCode() == 0) {
                    Object data2 = httpResult.getData();
                    if (data2 == null) {
                        return;
                    }
                    if (data2 instanceof EthTokenBalanceInfo) {
                        tokenBalanceInfo = (EthTokenBalanceInfo) data2;
                        // Token balance: stores decimals and the balance used by the amount
                        // checks.
                        updateAndShowBalance(tokenBalanceInfo.getBalance_show());
                    }
                    if (data2 instanceof EthGasInfoV2) {
                        gasInfo = (EthGasInfoV2) data2;
                        StallSeekBarNew feeSeekBar = getFeeSeekBar();
                        if (feeSeekBar != null) {
                            String fast = gasInfo == null ? null : gasInfo.getFast();
                            String slow = gasInfo == null ? null : gasInfo.getSlow();
                            // The seek bar gets the fast, slow and average tiers with the unit
                            // label.
                            feeSeekBar.setValues(fast, slow, gasInfo != null ? gasInfo.getAverage() : null, "Gwei");
                        }
                        String averageGwei = "0";
                        if (gasInfo != null) {
                            String gwei = gasInfo.averageGwei();
                            if (gwei != null) {
                                averageGwei = gwei;
                            }
                        }
                        setFeeDisplay(averageGwei, "Gwei");
                        // The fee depends only on gas data, so it can be shown before the balances
                        // arrive.
                        setFeeAndSymbol(getFeeValue());
                        updateWaitTime();
                    }
                    if (data2 instanceof CoinBalance) {
                        coinBalance = (CoinBalance) data2;
                        updateBalanceView(coinBalance.getBalance());
                    }
                    // Only the response that completes the set runs the balance error check, the
                    // caller's callback and showContent.
                    if (tokenBalanceInfo != null && coinBalance != null && gasInfo != null) {
                        updateErrorView(getBalanceErrorMessage(getFeeValue()));
                        callback.invoke();
                        showContent();
                        return;
                    }
                    return;
                }
                // A non-zero code from any one request shows the network error, though the other
                // requests still deliver their results.
                showNetError();
                ToastUtils.show(httpResult.getMessage());
            }

            @Override
            protected void onError(ApiException responseThrowable) {
                showNetError();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
            }
        });
    }

    @Override
    public String getInputAmount() {
        // Token balance as display text, or "0" before it loads.
        EthTokenBalanceInfo ethTokenBalanceInfo = this.tokenBalanceInfo;
        String str = "0";
        if (ethTokenBalanceInfo == null) {
            return str;
        }
        String balance_show = ethTokenBalanceInfo == null ? null : ethTokenBalanceInfo.getBalance_show();
        if (balance_show == null) {
            return str;
        }
        return balance_show;
    }

    @Override
    public boolean isExtraValid() {
        // Without custom fees nothing extra needs checking; with them, the price must be above
        // zero and the limit inside [token_limit, limit_max]. For example, price 25 with limit
        // 70000 passes when the bounds are 60000 and 200000.
        Switch feeSwitch = getFeeSwitch();
        if (feeSwitch == null || !feeSwitch.isChecked()) {
            return true;
        }
        String str = null;
        String str3 = null;
        Editable text = getCustomInput1() == null ? null : getCustomInput1().getText();
        if (text != null) {
            str = text.toString();
        }
        if (AmountUtils.signum(str) <= 0) {
            return false;
        }
        Editable text2 = getCustomInput2() == null ? null : getCustomInput2().getText();
        if (text2 != null) {
            str3 = text2.toString();
        }
        return AmountUtils.compare(str3, getTokenGasLimit()) >= 0 && AmountUtils.compare(str3, getMaxGasLimit()) <= 0;
    }

    @Override
    public int getTokenDecimals() {
        // Decimals for display, capped at 8: 18 gives 8, 6 gives 6, and an unloaded balance gives
        // 0.
        EthTokenBalanceInfo ethTokenBalanceInfo = this.tokenBalanceInfo;
        Integer num = null;
        if (ethTokenBalanceInfo == null) {
            num = null;
        } else {
            num = ethTokenBalanceInfo.getDecimal();
        }
        if (num == null) {
            return 0;
        }
        int intValue = num.intValue();
        return intValue > 8 ? 8 : intValue;
    }

    @Override
    public boolean isBalanceEnough(String str) {
        // Compares the native-coin balance with the fee; false until that balance loads.
        if (this.coinBalance == null) {
            return false;
        }
        if ((AmountUtils.compare(this.coinBalance == null ? null : this.coinBalance.getBalance(), str) >= 0 ? 1 : 0) != 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Focus and text listeners are attached only in modes 2 and 3, matching where the custom
        // inputs are bound.
        int transferMode = getTransferMode();
        if (transferMode == 2 || transferMode == 3) {
            if (getCustomInput1() != null) {
                getCustomInput1().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean z) {
                        EthereumTokenTransferActivity.onGasPriceFocusChanged(EthereumTokenTransferActivity.this, view, z);
                    }
                });
            }
            if (getCustomInput1() != null) {
                getCustomInput1().addTextChangedListener(customGasPriceWatcher);
            }
            if (getCustomInput2() != null) {
                getCustomInput2().addTextChangedListener(gasLimitWatcher);
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        int transferMode = getTransferMode();
        // In modes 2 and 3 the labels change, the price input accepts unsigned decimals, and the
        // limit input accepts digits only.
        if (transferMode == 2 || transferMode == 3) {
            if (getAmountLabel() != null) {
                getAmountLabel().setText(getString(R.string.num_of_tokens));
            }
            if (getSecondaryLabel() != null) {
                getSecondaryLabel().setText(getString(R.string.block_gas_limit));
            }
            if (getCustomInput1() != null) {
                getCustomInput1().setKeyListener(DigitsKeyListener.getInstance(false, true));
            }
            if (getCustomInput2() != null) {
                getCustomInput2().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        }
    }

    @Override
    public void confirmTransfer(final String str, final String str2, final String str3) {
        // If the range warning is shown, the estimate runs only after the user confirms it;
        // otherwise it runs at once. The first two arguments are swapped for
        // estimateGasAndConfirm.
        if (!checkCustomFeeLimit(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                invokeInternal();
                return Unit.INSTANCE;
            }

            public void invokeInternal() {
                estimateGasAndConfirm(str2, str, str3);
            }
        })) {
            estimateGasAndConfirm(str2, str, str3);
        }
    }

    @Override
    public boolean hasSufficientBalance() {
        // The amount must be above zero and at most the token balance: with balance 100, the
        // amounts 0 and 150 fail and 50 passes. The result is false before the token balance
        // loads.
        EthTokenBalanceInfo ethTokenBalanceInfo = this.tokenBalanceInfo;
        if (ethTokenBalanceInfo == null) {
            return false;
        }
        String text = String.valueOf(getAmountInput() == null ? null : getAmountInput().getText());
        EthTokenBalanceInfo ethTokenBalanceInfo2 = this.tokenBalanceInfo;
        String balance_show = ethTokenBalanceInfo2 == null ? null : ethTokenBalanceInfo2.getBalance_show();
        boolean hasBalance = true;
        if ((AmountUtils.signum(text) <= 0 || AmountUtils.compare(balance_show, text) < 0) && hasBalance) {
            hasBalance = false;
        }
        return hasBalance;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
