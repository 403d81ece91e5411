/*
 * Screen for sending a coin or token on an Ethereum-style chain, with the gas price taken from a
 * seek bar or typed in custom fields. getNetData loads the balance and gas info in parallel into
 * coinBalance and gasInfo; most fee and validation methods read these fields and return "0" or
 * false until they are set. confirmTransfer may first show a gas-price warning, then
 * estimateAndTransfer fetches a gas estimate and builds a confirm action. The chain then runs
 * confirm dialog, password dialog and signAndBroadcast, which fetches nonce and chain id, signs,
 * and hands the hex to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.ethereum;

import android.graphics.RectF;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.base.CustomFeeMoreThanLimitDialog;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.transfer.ethereum.EstimateEthereumGasInfo;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasInfoV2;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasPriceItem;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthereumGasAndChainInfo;
import com.dallavan.wallet.mode.response.transfer.ethereum.EthereumNonceChainIdInfo;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.StallSeekBarNew;

import a8.TokenUtils;

import f4.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.math.BigDecimal;
import java.util.List;

import o9.r_2;

import p9.h_2;

import s7.AmountUtils;
import s7.DateUtils;
import s7.KeyboardUtils;
import s7.StringUtils;
import s7.ToastUtils;

import s8.n_2;

import t4.SimpleTextWatcher;

import t9.a_2;

import u3.ApiService;

import u9.d_2;
import u9.i_2;

import wallet.core.jni.proto.Binance;
import wallet.core.jni.proto.Ethereum;

import x7.Logger;

import y9.e_2;

import z7.HexUtils;
import z7.TrxTransactionBuilder;

public final class EthereumTransferActivity extends BaseTransferActivity {

    /**
     * Set from the getCoinBalance response and reset to null at the start of each getNetData.
     * While it is null, the balance checks return false and updateAmount and refreshTransferAll
     * return early.
     */
    private CoinBalance coinBalance;
    /**
     * Set from getGasInfoV2 and also nulled in getNetData. estimateAndTransfer may raise its
     * limit_min to the server estimate, which moves getMinGasLimit, the default gas limit and so
     * the fee.
     */
    private EthGasInfoV2 gasInfo;
    /**
     * Checks the custom gas price field on every edit. It limits the text to two decimals, flags
     * an empty or zero value, then recomputes the fee via onFeeSeekBarChanged.
     */
    private final SimpleTextWatcher gasPriceWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) return;
            StringUtils.limitDecimal(s, 2);
            // Only empty or zero is flagged here. A price outside the min/max range passes this
            // check and is warned about only by showFeeWarningIfNeeded.
            String error = StringUtils.isEmptyOrZero(s.toString()) ?
                    getString(R.string.input_valid_num) : "";
            updateCustomInput1Error(error);
            onFeeSeekBarChanged();
        }
    };
    /**
     * Checks the custom gas limit against limit_min and limit_max, with both bounds inclusive.
     * Example: with min 21000 and max 100000, typing 20000 shows the too-low message naming 21000,
     * while 100000 passes.
     */
    private final SimpleTextWatcher gasLimitWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String error = null;
            String value = String.valueOf(s);
            if (AmountUtils.compare(value, getMinGasLimit()) < 0) {
                error = getString(R.string.gas_limit_to_low, getMinGasLimit());
            } else if (AmountUtils.compare(value, getMaxGasLimit()) > 0) {
                error = getString(R.string.gas_limit_to_high, getMaxGasLimit());
            }
            // error stays null when the limit is within range; the result goes to the memo error
            // slot, not the custom input error used for gas price.
            setMemoError(error);
            onFeeSeekBarChanged();
        }
    };

    static {
        // One instance is created when the class loads, and no reference to it is kept.
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 marker) {
            this();
        }
    }

    // Entry points for the confirm actions that live in their own classes
    public static final boolean accessIsCustomFee(EthereumTransferActivity activity) {
        return activity.isCustomFee();
    }

    public static final EditText accessGetAmountInput(EthereumTransferActivity activity) {
        return activity.getAmountInput();
    }

    /**
     * The separate action classes reach the private showTransferConfirm and showPasswordDialog
     * through these static bridges, with the activity passed in explicitly.
     */
    public static final void runTransferConfirm(EthereumTransferActivity activity, String toAddress, String sendAmount,
            String remark, String fee, String gasLimit, a_2 confirmAction) {
        activity.showTransferConfirm(toAddress, sendAmount, remark, fee, gasLimit, confirmAction);
    }

    public static final void runPasswordDialog(EthereumTransferActivity activity, String toAddress, String sendAmount,
            String fee, String gasLimit) {
        activity.showPasswordDialog(toAddress, sendAmount, fee, gasLimit);
    }

    /**
     * Falls back to "0" when gas info or its limit_min is missing.
     */
    private final String getMinGasLimit() {
        EthGasInfoV2 ethGasInfoV2 = gasInfo;
        String value = ethGasInfoV2 != null ? ethGasInfoV2.getLimit_min() : null;
        return value == null ? "0" : value;
    }

    /**
     * Request body for gas estimation. value must already be in smallest units; both callers pass
     * the output of toSmallestUnit.
     */
    private final JsonObject buildEstimateParams(String toAddress, String sendAmountCoin) {
        JsonObject params = new JsonObject();
        params.addProperty("to", toAddress);
        params.addProperty("value", sendAmountCoin);
        params.addProperty("data", "");
        return params;
    }

    /**
     * With no gas info the upper bound is "0", so any positive custom limit fails the upper check
     * in isGasInputValid.
     */
    private final String getMaxGasLimit() {
        EthGasInfoV2 ethGasInfoV2 = gasInfo;
        String max = ethGasInfoV2 != null ? ethGasInfoV2.getLimit_max() : null;
        return max == null ? "0" : max;
    }

    /**
     * Upper bound for a typed gas price: the fast price in Gwei times 1.5, kept to two decimals.
     * Example: fast 40 gives 60.00. Returns "0" before gas info loads.
     */
    private final String getMaxGasPrice() {
        if (gasInfo == null) return "0";
        return AmountUtils.multiply(
                gasInfo == null ? null : gasInfo.fastGwei(),
                "1.5",
                2);
    }

    /**
     * Lower bound: the slow price times 0.5, to two decimals. Example: slow 20 gives 10.00. A
     * price exactly on either bound raises no warning in showFeeWarningIfNeeded.
     */
    private final String getMinGasPrice() {
        if (gasInfo == null) return "0";
        return AmountUtils.multiply(
                gasInfo == null ? null : gasInfo.slowGwei(),
                "0.5",
                2);
    }

    /**
     * The seek bar's current value, or "0" when the bar or its value is absent.
     */
    private final String getSeekBarGasPrice() {
        StallSeekBarNew seekBar = getFeeSeekBar();
        String value = seekBar == null ? null : seekBar.getValue();
        return value == null ? "0" : value;
    }

    /**
     * Multiplies Gwei by 10^9 with zero decimals; 2.5 Gwei gives 2500000000. Both signing paths
     * pass the gas price through this.
     */
    private final String toWei(String gwei) {
        String decimal = AmountUtils.pow("10", 9).toPlainString();
        return AmountUtils.multiply(gwei, decimal, 0);
    }

    /**
     * With the switch present and off, the gas inputs are not checked. Otherwise, including when
     * there is no switch, the price must be positive and the limit within the inclusive
     * limit_min..limit_max range.
     */
    private final boolean isGasInputValid() {
        Switch gasSwitch = getFeeSwitch();
        if (gasSwitch != null && !gasSwitch.isChecked()) return true;
        AppCompatEditText gasPriceInput = getCustomInput1();
        String gasPrice = gasPriceInput == null ? null : gasPriceInput.getText() == null ? null : gasPriceInput.getText().toString();
        if (AmountUtils.signum(gasPrice) <= 0) return false;
        AppCompatEditText gasLimitInput = getCustomInput2();
        String gasLimit = gasLimitInput == null ? null : gasLimitInput.getText() == null ? null : gasLimitInput.getText().toString();
        return AmountUtils.compare(gasLimit, getMinGasLimit()) >= 0
                && AmountUtils.compare(gasLimit, getMaxGasLimit()) <= 0;
    }

    /**
     * Maps a gas price to a fee list entry: the first item, in list order, whose gasprice is at
     * least the input. Example: a list 10, 20, 30 with input 15 picks 20. Returns null without gas
     * info or with an empty list.
     */
    private final EthGasPriceItem findGasPriceItem(String gasPrice) {
        EthGasInfoV2 ethGasInfoV2 = gasInfo;
        if (ethGasInfoV2 == null) return null;
        List<EthGasPriceItem> gasPriceList = ethGasInfoV2 == null ? null : ethGasInfoV2.getFeelist();

        if (gasPriceList == null) return null;
        if (gasPriceList.isEmpty()) return null;
        EthGasPriceItem target = null;

        // The input is normalized before new BigDecimal, which throws NumberFormatException on
        // text it cannot parse.
        String inputGasPrice = AmountUtils.normalize(gasPrice);

        for (EthGasPriceItem item : gasPriceList) {
            if (new BigDecimal(inputGasPrice).compareTo(new BigDecimal(item.getGasprice())) <= 0) {
                target = item;
                break;
            }
        }
        // When no item's price reaches the input, the entry comes from h_2.q over the list.
        if (target == null) {
            target = h_2.q(gasPriceList);
        }
        Logger.debug("EthereumTransferActivity", "target.price = " + target.getGasprice(), "target.time = " + target.getWaitsecend());
        return target;
    }

    /**
     * First step after confirm. It asks the server for a gas limit for this transfer and chooses
     * which confirm action follows. It returns silently when the coin config has no decimals.
     */
    private final void estimateAndTransfer(String sendAmount, String toAddress, String remark) {
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return;

        showProgressDialog(false);
        String sendAmountCoin = AmountUtils.toSmallestUnit(sendAmount, decimals);
        // The token type is lower-cased for the API; a token item with no type gives "".
        String tokenType = getTokenItem() == null
                ? null
                : getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase();
        if (tokenType == null) tokenType = "";
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        apiService.estimateGas(tokenType, buildEstimateParams(toAddress, sendAmountCoin))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {

                    @Override
                    protected void onError(ApiException ex) {
                        // A network error ends the flow with a toast and is not retried.
                        dismissProgressDialog();
                        ToastUtils.show(ex == null ? null : ex.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<EstimateEthereumGasInfo> t) {
                        dismissProgressDialog();
                        if (t != null) {
                            if (t.getCode() == 0) {
                                EstimateEthereumGasInfo ethGasInfo = t.getData();
                                if (ethGasInfo == null) return;
                                String gasLimit = ethGasInfo.getGas_limit();
                                if (gasLimit == null) return;

                                Switch gasSwitch = getFeeSwitch();
                                // The gas limit in force: the typed value in custom mode,
                                // otherwise limit_min.
                                String currentGasLimit = gasSwitch != null && gasSwitch.isChecked()
                                        ? getGasLimitInput()
                                        : getMinGasLimit();
                                String fee;
                                // A mutable holder, so the chosen gas limit can be changed after
                                // this point; the confirm and password actions read its i field
                                // later.
                                i_2<String> finalGasLimit = new i_2<>();
                                finalGasLimit.i = currentGasLimit;
                                a_2 confirmAction;
                                // The estimate is above the limit in force. limit_min is raised to
                                // the estimate so the min bound and the default-mode fee follow
                                // it. Example: in force 21000 and estimate 60000 sets limit_min to
                                // 60000, and getFeeValue then multiplies by 60000.
                                if (AmountUtils.compare(currentGasLimit, gasLimit) < 0) {
                                    if (gasInfo != null) gasInfo.setLimit_min(gasLimit);
                                    onFeeSeekBarChanged();
                                    fee = getFeeValue();

                                    // Whichever branch follows, the holder now carries the server
                                    // estimate.
                                    finalGasLimit.i = gasLimit;
                                    gasSwitch = getFeeSwitch();
                                    // In custom mode the typed limit is below the estimate. The
                                    // flow stops with an inline error and a disabled confirm
                                    // button, and the user must raise the limit and confirm again.
                                    if (gasSwitch != null && gasSwitch.isChecked()) {
                                        String error = getString(R.string.gas_limit_to_low, gasLimit);
                                        setMemoError(error);

                                        TextView confirmView = getConfirmButton();
                                        if (confirmView == null) return;
                                        confirmView.setEnabled(false);
                                        return;
                                    } else {
                                        // In default mode the higher fee may exceed the balance;
                                        // if so, confirm is disabled and no action is built.
                                        TextView confirmView = getConfirmButton();
                                        if (confirmView != null) {
                                            confirmView.setEnabled(hasSufficientBalanceForFee(fee));
                                        }
                                        if (!hasSufficientBalanceForFee(fee)) return;
                                        confirmAction = new AdjustedGasConfirmAction(
                                                sendAmount,
                                                EthereumTransferActivity.this,
                                                toAddress,
                                                remark,
                                                fee,
                                                finalGasLimit);

                                    }
                                } else {
                                    // The estimate fits, so the limit in force is kept and the fee
                                    // comes from the current settings.
                                    String fee0 = getFeeValue();

                                    fee = getFeeValue();

                                    confirmAction = new DefaultGasConfirmAction(
                                            EthereumTransferActivity.this,
                                            toAddress,
                                            sendAmount,
                                            remark,
                                            fee0,
                                            finalGasLimit);
                                }
                                // Both branches reach here with fee and confirmAction set;
                                // checkFeeLimit decides what happens with them next.
                                checkFeeLimit(fee, confirmAction);
                            } else {
                                // A non-zero code shows the server message; the progress dialog
                                // was already dismissed above.
                                ToastUtils.show(t.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onFeeChanged(String fee) {
        // The max-fee text is built from the selected gas price and limit, not from the fee string
        // passed in.
        String maxGasPrice = getSelectedGasPrice();
        String maxGasLimit = getSelectedGasLimit();

        TextView maxAmountView = getMaxAmountView();
        if (maxAmountView != null) {
            maxAmountView.setText(getString(R.string.max_fee, maxGasPrice, maxGasLimit, "9"));
        }
    }

    @Override
    public void updateAmount(String inputAmount) {
        if (coinBalance == null) return;
        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        String error = getFeeError(fee);
        setBalanceError(error);
        TextView confirmView = getConfirmButton();
        if (confirmView != null) {
            confirmView.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid() && isGasInputValid());
        }
    }

    @Override
    public void onAmountTextChanged(String inputAmount) {
        Logger.debug("EthereumTransferActivity", "onInputAmountChanged");
        if (coinBalance == null) return;
        String error = getBalanceError();
        setBalanceError(error);
        TextView confirmView = getConfirmButton();
        if (confirmView != null) {
            confirmView.setEnabled(hasSufficientBalance() && isAddressValid() && isGasInputValid());
        }
    }

    @Override
    public void refreshTransferAll() {
        Logger.debug("EthereumTransferActivity", "transferAll");
        if (coinBalance == null) return;
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return;

        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        String amount = AmountUtils.maxAmount(coinBalance == null ? null : coinBalance.getBalance(), fee, decimals);
        String inputAmount = AmountUtils.formatAmount(AmountUtils.signum(amount) < 0 ? "0" : amount, decimals);

        setInputAmount(inputAmount);
        String error = getFeeError(fee);
        setBalanceError(error);
        TextView confirmView = getConfirmButton();
        if (confirmView != null) {
            confirmView.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid() && isGasInputValid());
        }
    }

    @Override
    public void onFeeTipClicked() {
        // Sets the seek bar's default to the average price; without gas info applyGasPriceDefault
        // does nothing.
        applyGasPriceDefault(getAverageGasPrice());
    }

    @Override
    public void updateSecondaryGroup(boolean isAdvancedMode) {
        super.updateSecondaryGroup(isAdvancedMode);

        if (isAdvancedMode) {
            EditText gasPriceInput = getCustomInput1();
            if (gasPriceInput != null) {
                gasPriceInput.setText(getSeekBarGasPrice());
            }

            EditText gasLimitInput = getCustomInput2();
            if (gasLimitInput != null) {
                gasLimitInput.setText(getMinGasLimit());
            }
        } else {
            AppCompatEditText etCustomInput = getCustomInput1();
            String gasPrice = etCustomInput == null ? null : etCustomInput.getText() == null ? null : etCustomInput.getText().toString();
            if (gasPrice == null || gasPrice.length() == 0) {
                return;
            }
            applyGasPriceDefault(gasPrice);
            onFeeSeekBarChanged();
        }
    }

    @Override
    public int getDecimalLimit() {
        return 8;
    }

    @Override
    public String getTimeText() {
        String gasPrice = getSelectedGasPrice();
        EthGasPriceItem ethGasPriceItem = findGasPriceItem(gasPrice);
        return DateUtils.formatLong2TimeMaxUnit(this,
                ethGasPriceItem == null ? 0 : ethGasPriceItem.getWaitsecend());
    }

    @Override
    public String getFeeValue() {
        if (gasInfo == null) return "0";
        String gasPrice = getSelectedGasPrice();
        String gasLimit = getSelectedGasLimit();
        String feeDot = AmountUtils.multiply(gasLimit, gasPrice);
        String fee = AmountUtils.shift(feeDot, 9);
        fee = AmountUtils.format(fee);
        Logger.debug("EthereumTransferActivity", "fee = " + fee);
        return fee;
    }

    @Override
    public int getTransferMode() {
        return TokenUtils.isPrimaryType(getTokenItem())
                ? 3
                : TokenUtils.isErc20Type(getTokenItem())
                        || TokenUtils.isTrc20Type(getTokenItem())
                        || TokenUtils.isErc721Type(getTokenItem())
                        || TokenUtils.isBep2Type(getTokenItem())
                        ? 2
                        : 0;
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {

        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return;

        showProgressDialog(false);
        String sendAmountCoin = AmountUtils.toSmallestUnit(sendAmount, decimals);

        String tokenType = getTokenItem() == null ? null : getTokenItem().getType();
        String type = tokenType == null ? "" : tokenType.toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        // zip waits for both responses and pairs them; an error from either call fails the whole
        // chain.
        Observable.zip(apiService.estimateGas(type, buildEstimateParams(toAddress, sendAmountCoin)),
                apiService.getNonceAndChainId(type),
                (estimateResult, nonceResult) -> {

                    // A failed response ends the flow with the server messages.
                    if (estimateResult.getCode() == 0 && nonceResult.getCode() == 0) {
                        EstimateEthereumGasInfo estimateEthereumGasInfo = estimateResult.getData();
                        EthereumNonceChainIdInfo ethereumNonceChainIdInfo = nonceResult.getData();
                        return new EthereumGasAndChainInfo(estimateEthereumGasInfo, ethereumNonceChainIdInfo);
                    }
                    // Both server messages are joined with "&", even if only one call failed.
                    String message = estimateResult.getMessage() + "&" + nonceResult.getMessage();
                    throw new Exception(message);
                })
                .flatMap(t -> {
                    EstimateEthereumGasInfo estimateEthereumGasInfo = t.getEstimateEthereumGasInfo();
                    if (estimateEthereumGasInfo == null) {
                        return Observable.error(new Throwable("estimateEthereumGasInfo is null"));
                    }
                    EthereumNonceChainIdInfo ethereumNonceChainIdInfo = t.getEthereumNonceChainIdInfo();
                    if (ethereumNonceChainIdInfo == null) {
                        return Observable.error(new Throwable("ethereumNonceChainIdInfo is null"));
                    }

                    String gasLimit = estimateEthereumGasInfo.getGas_limit();
                    String signGasLimit;
                    Switch gasSwitch = getFeeSwitch();
                    // Custom mode signs with the typed limit; otherwise the fresh estimate is used
                    // directly, not limit_min.
                    if (gasSwitch != null && gasSwitch.isChecked()) {
                        signGasLimit = getGasLimitInput();
                    } else {
                        signGasLimit = gasLimit;

                    }

                    gasSwitch = getFeeSwitch();
                    // The typed limit is checked against the fresh estimate. The fixed error text
                    // below is matched in onError so that no toast repeats the inline error.
                    if (gasSwitch != null && gasSwitch.isChecked()) {
                        if (AmountUtils.compare(getGasLimitInput(), gasLimit) < 0) {
                            String error = getString(R.string.gas_limit_to_low, gasLimit);
                            setMemoError(error);

                            TextView confirmView = getConfirmButton();
                            if (confirmView != null) {
                                confirmView.setEnabled(false);
                            }

                            return Observable.error(new Throwable("input gas limit to low"));
                        }
                    }

                    String gasPrice = getSelectedGasPrice();
                    String chainId = ethereumNonceChainIdInfo.getChain_id();
                    String nonce = ethereumNonceChainIdInfo.getNonce();
                    // When e_2.d matches "BNB" against the token type, signing goes through
                    // signBinance; otherwise it goes through signEthereum. Both receive the token
                    // type as given, not lower-cased.
                    if (e_2.d("BNB", tokenType, false)) {
                        return TrxTransactionBuilder
                                .signBinance(
                                        tokenType,
                                        pwd, sendAmountCoin, toAddress,
                                        signGasLimit, toWei(gasPrice), chainId, nonce)
                                .flatMap((n_2<Binance.SigningOutput, ObservableSource>)
                                        it -> Observable.just(it.getEncoded()));
                    }
                    return TrxTransactionBuilder
                            .signEthereum(
                                    tokenType,
                                    pwd, sendAmountCoin, toAddress,
                                    signGasLimit, toWei(gasPrice), chainId, nonce)
                            .flatMap((n_2<Ethereum.SigningOutput, ObservableSource>)
                                    it -> Observable.just(it.getEncoded()));
                })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<ByteString>(this) {
                    @Override
                    protected void onSuccess(ByteString t) {
                        if (t == null) {
                            dismissProgressDialog();
                            return;
                        }
                        // A null result only closes the progress dialog. Otherwise the encoded
                        // bytes go to broadcastSignedTx as hex, with an empty second argument.
                        String txRaw = HexUtils.toHex(t.toByteArray(), true);
                        broadcastSignedTx(txRaw, "", toAddress, sendAmount, fee);

                    }

                    @Override
                    protected void onError(ApiException ex) {
                        dismissProgressDialog();
                        // The too-low-limit case has already shown its error inline, so only other
                        // errors are toasted.
                        if ("input gas limit to low".equals(ex == null ? null : ex.getMessage())) {
                            return;
                        }
                        ToastUtils.show(ex == null ? null : ex.getMessage());
                    }
                });
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        int transferMode = getTransferMode();
        if (transferMode != 2 && transferMode != 3) {
            return;
        }

        EditText gasPriceInput = getCustomInput1();
        if (gasPriceInput != null){
            gasPriceInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    showFeeWarningIfNeeded(EmptyAction.INSTANCE);
                }
            });
        }

        if (gasPriceInput != null) {
            gasPriceInput.addTextChangedListener(gasPriceWatcher);
        }
        EditText gasLimitInput = getCustomInput2();
        if (gasLimitInput != null) {
            gasLimitInput.addTextChangedListener(gasLimitWatcher);
        }
    }

    /**
     * In modes 2 and 3 the custom fields get their titles. The price field accepts unsigned
     * decimals and the limit field accepts digits only.
     */
    @Override
    public void initTransferViews() {
        super.initTransferViews();
        int transferMode = getTransferMode();
        if (transferMode == 2 || transferMode == 3) {
            TextView gasPriceTitle = getCustomInput1Title();
            if (gasPriceTitle != null) {
                gasPriceTitle.setText(getString(2131755431));
            }
            TextView gasLimitTitle = getCustomInput2Title();
            if (gasLimitTitle != null) {
                gasLimitTitle.setText(getString(2131755448));
            }
            EditText gasPriceInput = getCustomInput1();
            if (gasPriceInput != null) {
                gasPriceInput.setKeyListener(DigitsKeyListener.getInstance(false, true));
            }
            EditText gasLimitInput = getCustomInput2();
            if (gasLimitInput != null) {
                gasLimitInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        }
    }

    /**
     * Average price as given by averageGwei, or "0" when gas info or the value is absent.
     */
    private final String getAverageGasPrice() {
        String gasPrice = null;
        if (gasInfo != null) gasPrice = gasInfo.averageGwei();
        return gasPrice == null ? "0" : gasPrice;
    }

    /**
     * The typed limit in custom mode, otherwise limit_min; with no switch present it takes
     * limit_min.
     */
    private final String getSelectedGasLimit() {
        Switch gasSwitch = getFeeSwitch();
        return gasSwitch != null && gasSwitch.isChecked()
                ? getGasLimitInput()
                : getMinGasLimit();
    }

    /**
     * The typed price in custom mode, otherwise the seek bar value; "0" before gas info loads.
     */
    private final String getSelectedGasPrice() {
        if (gasInfo == null) return "0";
        Switch gasSwitch = getFeeSwitch();
        return gasSwitch != null && gasSwitch.isChecked()
                ? getGasPriceInput()
                : getSeekBarGasPrice();
    }

    /**
     * An empty or missing field yields "0", which fails the min check in isGasInputValid whenever
     * limit_min is above zero.
     */
    private final String getGasLimitInput() {
        AppCompatEditText inputGasLimit = getCustomInput2();
        String gasLimit = inputGasLimit == null ? null : inputGasLimit.getText() == null ? null : inputGasLimit.getText().toString();
        if (gasLimit == null || gasLimit.length() == 0) {
            gasLimit = "0";
        }
        Logger.debug("EthereumTransferActivity", "inputGasLimit= " + gasLimit);
        return gasLimit;
    }

    private final String getGasPriceInput() {
        AppCompatEditText inputGasPrice = getCustomInput1();
        String gasPrice = inputGasPrice == null ? null : inputGasPrice.getText() == null ? null : inputGasPrice.getText().toString();
        if (gasPrice == null || gasPrice.length() == 0) {
            gasPrice = "0";
        }
        Logger.debug("EthereumTransferActivity", "inputGasPrice= " + gasPrice);
        return gasPrice;
    }

    /**
     * Sets the crowded flag, then a wait-time hint for the average price, matched against the fee
     * list the same way as in findGasPriceItem. Returns early with no average or with an empty fee
     * list.
     */
    private final void updateGasPriceTips() {
        boolean isCrowded = gasInfo == null ? false : gasInfo.getCongestion();
        setCrowdedState(isCrowded);

        String averageGasPrice = gasInfo == null ? null : gasInfo.getAverage();
        if (averageGasPrice == null) return;

        if (gasInfo == null || gasInfo.getFeelist() == null || gasInfo.getFeelist().isEmpty()) {
            return;
        }
        EthGasPriceItem quickTimeItem = null;
        if (gasInfo != null && gasInfo.getFeelist() != null) {
            for (EthGasPriceItem item : gasInfo.getFeelist()) {
                if (new BigDecimal(averageGasPrice).compareTo(new BigDecimal(item.getGasprice())) <= 0) {
                    quickTimeItem = item;
                    break;
                }
            }
        }
        if (quickTimeItem == null) {
            quickTimeItem = gasInfo == null || gasInfo.getFeelist() == null
                    ? null
                    : h_2.q(gasInfo.getFeelist());
        }

        String waitTime = DateUtils.formatLong2TimeMaxUnit(EthereumTransferActivity.this,
                quickTimeItem.getWaitsecend());
        setTimeHint(waitTime);
    }

    /**
     * Sets the seek bar's default value; an empty price becomes "0" and is normalized first. Does
     * nothing before gas info loads.
     */
    private final void applyGasPriceDefault(String inputGasPrice) {
        if (gasInfo == null) return;
        Logger.debug("EthereumTransferActivity", "inputGasPrice = " + inputGasPrice);
        inputGasPrice = StringUtil.isEmpty(inputGasPrice) ? "0" : inputGasPrice;
        String normalized = AmountUtils.normalize(inputGasPrice);
        StallSeekBarNew gasSeekBar = getFeeSeekBar();
        if (gasSeekBar != null) {
            gasSeekBar.setDefaultValue(normalized);
        }
    }

    /**
     * 显示交易确认
     */

    private final void showTransferConfirm(
            String toAddress,
            String sendAmount,
            String remark,
            String fee,
            String gasLimit,
            a_2<r_2> confirmAction) {
        // The dialog shows the token, amount, address, fee, remark and the selected address's
        // name; confirmAction runs only when its confirm button is pressed.
        TransferConfirmDialog dialog = TransferConfirmDialog.Companion.newInstance(
                getTokenItem(),
                sendAmount,
                toAddress,
                fee,
                remark,
                getSelectedAddress() == null ? null : getSelectedAddress().getName()
        );
        dialog.setOnConfirmClickListener(new ConfirmClickHandler(confirmAction));
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 显示输入密码弹窗
     */
    private final void showPasswordDialog(
            String toAddress,
            String sendAmount,
            String fee,
            String gasLimit) {
        InputPwdDialog dialog = new InputPwdDialog();
        dialog.setOnVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean isCorrect, String password) {
                // Only a correct password continues to signing; a wrong one does nothing here.
                if (isCorrect) {
                    signAndBroadcast(password, toAddress, sendAmount, fee, gasLimit);
                }
            }

        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 签名交易并广播
     */
    private final void signAndBroadcast(String pwd, String toAddress,
                                        String amount, String fee, String gasLimit) {
        // Fetches a fresh nonce and chain id, signs, then broadcasts. The gas limit is the one
        // fixed at confirm time, while the gas price is read through getSelectedGasPrice when
        // signing runs.
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return;
        showProgressDialog(false);
        String sendAmountCoin = AmountUtils.toSmallestUnit(amount, decimals);
        String tokenType = getTokenItem()
                == null ? null : getTokenItem().getType();
        String type = tokenType == null ? "" : tokenType.toLowerCase();
        EthereumTransferActivity signAdapter = this;
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        apiService.getNonceAndChainId(type)
                .flatMap(t -> {

                    // A non-zero code or missing data becomes an error that onError shows as a
                    // toast.
                    if (t.getCode() != 0) {
                        return Observable.error(new Throwable(t.getMessage()));
                    }
                    EthereumNonceChainIdInfo ethReturn = t.getData();
                    if (ethReturn == null)
                        return Observable.error(new Throwable("EthereumNonceChainIdInfo is null"));
                    String chainId = ethReturn.getChain_id();
                    String nonce = ethReturn.getNonce();

                    if (e_2.d("BNB", tokenType, false)) {
                        return TrxTransactionBuilder
                                .signBinance(
                                        tokenType,
                                        pwd, sendAmountCoin, toAddress,
                                        gasLimit, signAdapter.toWei(getSelectedGasPrice()), chainId, nonce)
                                .flatMap((n_2<Binance.SigningOutput, ObservableSource>)
                                        it -> Observable.just(it.getEncoded()));
                    }

                    return TrxTransactionBuilder
                            .signEthereum(
                                    tokenType,
                                    pwd, sendAmountCoin, toAddress,
                                    gasLimit, signAdapter.toWei(getSelectedGasPrice()), chainId, nonce)
                            .flatMap((n_2<Ethereum.SigningOutput, ObservableSource>)
                                    it -> Observable.just(it.getEncoded()));
                })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<ByteString>(this) {
                    @Override
                    protected void onSuccess(ByteString t) {
                        if (t == null) {
                            dismissProgressDialog();
                            return;
                        }
                        String txRaw = HexUtils.toHex(t.toByteArray(), true);
                        broadcastSignedTx(txRaw, "", toAddress, amount, fee);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        dismissProgressDialog();
                        ToastUtils.show(ex == null ? null : ex.getMessage());
                    }
                });
    }

    /**
     * 获取余额、费用等信息
     */
    @Override
    public void getNetData(a_2<r_2> callback) {
        // Both fields are cleared first, so the callback and showContent run only after both
        // responses of this load have succeeded.
        coinBalance = null;
        gasInfo = null;
        String tokenType = getTokenItem() == null
                ? null
                : getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase();
        if (tokenType == null) tokenType = "";
        ApiService apiService = ServiceLocator.createService(ApiService.class);

        // merge delivers each response to onSuccess separately as it arrives, which is why the
        // data's type is checked to tell them apart.
        Observable.merge(
                apiService.getCoinBalance(tokenType),
                apiService.getGasInfoV2(tokenType))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        showNetError();
                        ToastUtils.show(ex == null ? null : ex.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> t) {
                        if (t == null) return;

                        if (t.getCode() == 0) {
                            Object data = t.getData();
                            if (data == null) return;

                            if (data instanceof CoinBalance) {
                                coinBalance = (CoinBalance) data;
                                setBalanceText(coinBalance.getBalance());
                            }

                            // Gas info sets the seek bar tips (fast, slow, average, in Gwei), the
                            // fee display at the average price, the fee text and the wait-time
                            // hint.
                            if (data instanceof EthGasInfoV2) {
                                gasInfo = (EthGasInfoV2) data;
                                StallSeekBarNew gasSeekBar = getFeeSeekBar();
                                if (gasSeekBar != null) {
                                    gasSeekBar.setTips(
                                            gasInfo == null ? null : gasInfo.getFast(),
                                            gasInfo == null ? null : gasInfo.getSlow(),
                                            gasInfo == null ? null : gasInfo.getAverage(),
                                            "Gwei");
                                }
                                String averageFee = "0";
                                if (gasInfo != null) {
                                    String average = gasInfo.averageGwei();
                                    averageFee = average == null ? "0" : average;
                                }
                                setFeeDisplay(averageFee, "Gwei");
                                setFeeAndSymbol(getFeeValue());
                                updateGasPriceTips();
                            }
                        } else {
                            // A failed response shows the error state and skips the callback.
                            ToastUtils.show(t.getMessage());
                            showNetError();
                            return;
                        }

                        // Whichever response arrives first returns here; the second, with both
                        // fields set, runs the callback and shows the content.
                        if (coinBalance == null || gasInfo == null) {
                            return;
                        }
                        callback.invoke();
                        showContent();
                    }
                });
    }

    @Override
    public void confirmTransfer(String toAddress, String sendAmount, String remark) {
        a_2<r_2> action = new a_2<r_2>() {
            @Override
            public r_2 invoke() {
                estimateAndTransfer(sendAmount, toAddress, remark);
                return r_2.a;
            }
        };

        if (showFeeWarningIfNeeded(action)) {
            return;
        }

        estimateAndTransfer(sendAmount, toAddress, remark);
    }


    @Override
    public boolean hasSufficientBalance() {
        if (coinBalance == null) return false;
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return false;
        String fee = getFeeValue();
        String sendAmount = String.valueOf(getAmountInput() == null ? null : getAmountInput().getText());
        String balance = coinBalance == null ? null : coinBalance.getBalance();
        return AmountUtils.signum(sendAmount) > 0 && AmountUtils.compare(balance,
                AmountUtils.addFee(sendAmount, fee, decimals)) >= 0;
    }

    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        if (coinBalance == null) return false;
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) return false;
        String sendAmount = String.valueOf(getAmountInput() == null ? null : getAmountInput().getText());
        String balance = coinBalance == null ? null : coinBalance.getBalance();
        return AmountUtils.signum(sendAmount) > 0 && AmountUtils.compare(balance,
                AmountUtils.addFee(sendAmount, fee, decimals)) >= 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int transferMode = getTransferMode();
        if (transferMode != 2 && transferMode != 3) {
            return super.dispatchTouchEvent(ev);
        }

        RectF gasPriceRect = getViewRect(getCustomInput1());
        int[] location = new int[2];
        // Screen position of the confirm button; with no button the rectangle stays zero-sized at
        // the origin.
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.getLocationOnScreen(location);

        }
        TextView confirmButton1 = getConfirmButton();
        TextView confirmButton2 = getConfirmButton();
        RectF sendRect = new RectF(
                location[0],
                location[1],
                location[0] + (confirmButton1 == null ? 0 : confirmButton1.getWidth()),
                location[1] + (confirmButton2 == null ? 0 : confirmButton2.getHeight()));
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (!gasPriceRect.contains(x, y) && !sendRect.contains(x, y)) {
            EditText addressInput = getAddressInput();
            if (addressInput != null && !addressInput.hasFocus()
                    && getAmountInput() != null && !getAmountInput().hasFocus()
                    && getMemoInput() != null && !getMemoInput().hasFocus()
                    && getCustomInput2() != null && !getCustomInput2().hasFocus()) {
                if (getCustomInput1() != null) {
                    getCustomInput1().clearFocus();
                }

                KeyboardUtils.hideSoftInput(getCustomInput1(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true and shows a warning when the typed price is below getMinGasPrice or above
     * getMaxGasPrice; the action then runs only if the user confirms. An empty or in-range price
     * returns false, and the caller proceeds itself. Example: slow 20 and fast 40 give a range of
     * 10 to 60, so 8 or 61 warns.
     */
    private final boolean showFeeWarningIfNeeded(a_2<r_2> action) {
        AppCompatEditText etCustomInput = getCustomInput1();
        String inputGasPrice = etCustomInput == null ? null : etCustomInput.getText() == null ? null : etCustomInput.getText().toString();
        if (inputGasPrice == null || inputGasPrice.length() == 0) {
            return false;
        }

        String error = null;
        if (AmountUtils.compare(inputGasPrice, getMinGasPrice()) < 0) {
            error = getString(R.string.gas_price_to_low);
        } else if (AmountUtils.compare(inputGasPrice, getMaxGasPrice()) > 0) {
            error = getString(R.string.gas_price_to_high);
        }

        if (error == null || error.length() == 0) {
            return false;
        }

        CustomFeeMoreThanLimitDialog dialog = CustomFeeMoreThanLimitDialog.Companion.newInstance(error);
        dialog.setConfirmListener(new FeeWarningConfirmHandler(action));

        dialog.show(getSupportFragmentManager());
        return true;
    }
}
