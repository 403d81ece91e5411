/*
 * Runs a transfer screen for a Tezos-style coin on top of the shared transfer activity. It loads
 * the balance, fee parameters and sender account in parallel, then recomputes the fee, the hint
 * text and the confirm button each time the address or amount changes. The total fee adds three
 * parts: a trade fee scaled by the seek bar, a reveal fee when the sender is not revealed, and an
 * activation fee when the recipient is not active. The fee parts are summed in the same whole
 * units as the gas fields, then converted with the coin's decimals for display and balance checks.
 * Sending fetches the sender account again, corrects a transfer-all amount if the reveal state has
 * changed, signs with TrxTransactionBuilder and broadcasts the hex.
 */
package com.dallavan.wallet.main.wallet.transfer.xtz;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.mode.response.xtz.XTZAccount;
import com.dallavan.wallet.mode.response.xtz.XTZGas;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import api.ApiParams;
import api.ApiService;

import io.reactivex.l_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import logging.Logger;

import utils.AmountUtils;
import utils.ToastUtils;

import wallet.core.jni.proto.Tezos;

import walletutils.AddressValidator;
import walletutils.HexUtils;
import walletutils.TrxTransactionBuilder;

public final class XTZTransferActivity extends BaseTransferActivity {

    /**
     * Spendable balance in decimal units; getNetData replaces its balance with balance minus the
     * server's minimum balance, so every later check and transfer-all uses the reduced figure.
     */
    private CoinBalance coinBalance;
    /**
     * Fee parameters from the server; null until getNetData's gas response arrives, and while null
     * every fee part comes out as "0".
     */
    private XTZGas gas;
    /**
     * Sender account whose reveal flag decides the reveal fee; getFeeValue returns "0" while it is
     * null.
     */
    private XTZAccount senderAccount;
    /**
     * Recipient account from fetchAccount; null counts as active (no activation fee), but
     * isAmountValid needs it non-null, so the button stays disabled until the lookup succeeds.
     */
    private XTZAccount toAccount;

    /**
     * baseFee + gas_limit * 0.1 + 169
     */
    private String getTradeFee() {
        if (gas == null) {
            return "0";
        }
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return "0";
        }
        // 交易手续费
        String baseFee = calcBaseFee();
        // Worked example: baseFee 100 and gas_limit 10300 give 100 + 1030 + 169 = 1299.
        String curFee = AmountUtils.sum(decimals, baseFee, AmountUtils.multiply(gas == null ? null : gas.getGas_limit(), "0.1"), "169");
        // Scale 0 drops any fraction, so buildSignedTransfer can pass this string to
        // Long.parseLong.
        String tradeFee = AmountUtils.setScale(curFee, 0);
        return tradeFee;
    }

    private String calcBaseFee() {
        if (gas == null) {
            return "0";
        }
        StallSeekBarNew stallSeekBar = getStallSeekBar();
        // A missing seek bar counts as progress 0, which selects the minimum base fee.
        double progress = stallSeekBar == null ? 0.0 : stallSeekBar.getProgressInt();
        // Turns the progress into a fraction, so a progress of 50 becomes 0.5.
        progress /= 100.0f;
        Logger.log("XTZTransferActivity", "mStallSeekBar.progressInt()=" + progress);

        String baseFeeMax = gas == null ? null : gas.getFee_base_max();
        String baseFeeMin = gas == null ? null : gas.getFee_base_min();

        String baseFeeRange = AmountUtils.subtract(baseFeeMax, baseFeeMin);

        String baseFee;
        // When fee_base_max is below fee_base_min the range is negative and the base fee is "0",
        // not an interpolated value.
        if (AmountUtils.signum(baseFeeRange) < 0) {
            return "0";
        } else {
            // Linear interpolation: with min 100, max 300 and progress 0.5, the base fee is 100 +
            // 200 × 0.5 = 200.
            baseFee = AmountUtils.add(baseFeeMin, AmountUtils.multiply(baseFeeRange, String.valueOf(progress)));
            Logger.log("XTZTransferActivity", "baseFee= " + baseFee);
            // Clamps a zero or negative result to "0" so the trade fee never drops below gas_limit
            // × 0.1 + 169.
            String baseFeeCorrect = AmountUtils.signum(baseFee) > 0 ? baseFee : "0";
            Logger.log("XTZTransferActivity", "final baseFee = " + baseFeeCorrect);
            return baseFeeCorrect;
        }
    }

    // 未揭示时需额外支付揭示手续费
    private String getRevealFee() {
        if (gas == null) {
            return "0";
        }
        String tradeFee = getTradeFee();
        // A revealed sender pays nothing extra; an unrevealed or unknown sender pays the full
        // trade fee again. buildSignedTransfer applies the same rule.
        String curFee = (senderAccount == null ? false : senderAccount.getReveal()) ? "0" : tradeFee;
        String revealFee = AmountUtils.setScale(curFee, 0);
        Logger.log("XTZTransferActivity", "revealFee = " + revealFee);
        return revealFee;
    }

    private String getActiveAccountFee() {
        boolean isActive;
        // Before the recipient lookup finishes the recipient counts as active, so no activation
        // fee appears yet.
        if (toAccount == null) {
            isActive = true;
        } else {
            isActive = toAccount.getActive();
        }
        // Only an inactive recipient adds the server's active_fee, in the same whole units as the
        // trade fee.
        String curFee = isActive ? "0" : (gas == null ? null : gas.getActive_fee());
        String activeAccountFee = AmountUtils.setScale(curFee, 0);
        return activeAccountFee;
    }

    @Override
    public void checkAddress(String address) {
        // An empty address clears the error and disables confirm without making any request.
        if (TextUtils.isEmpty(address)) {
            setErrorText(null);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }
        TokenItem tokenItem = getTokenItem();
        if (AddressValidator.isValid(tokenItem == null ? null : tokenItem.getType(), address)) {
            setErrorText(null);
            // A valid address starts two requests; the fetchAccount response is what re-enables
            // the button.
            fetchAddressInfo(address);
            fetchAccount(address);
        } else {
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            // For an invalid address confirm stays disabled and no lookup is made, so toAccount
            // keeps its previous value.
            setErrorText(getString(R.string.address_error));
        }
    }

    private void fetchAccount(String toAddress) {
        showProgressDialog(false);
        // Cleared first so that isAmountValid fails while the lookup is in flight.
        toAccount = null;
        String param = ApiParams.ApiParamsEntry.buildAddressParam(getTokenItem(), toAddress);
        ServiceLocator.createService(ApiService.class)
                .getXTZAccount(param)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<XTZAccount>>(this) {
                    @Override
                    protected void onError(ApiException t) {
                        dismissProgressDialog();
                        ToastUtils.show(t == null ? null : t.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<XTZAccount> result) {
                        dismissProgressDialog();
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            // With the recipient known the fee may now include the activation fee,
                            // so fee, hint and button state are all recomputed.
                            toAccount = result.getData();
                            String feeValue = getFeeValue();
                            setFeeAndSymbol(feeValue);
                            setTipText(getRevealHint(XTZTransferActivity.this));
                            TextView confirmButton = getConfirmButton();
                            if (confirmButton != null) {
                                // Enables only when the balance covers amount plus fee; a
                                // non-positive amount keeps it disabled.
                                confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue));
                            }
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void updateAmount(String inputAmount) {
        // Does nothing until the balance has loaded in getNetData.
        if (coinBalance == null) {
            return;
        }
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        setTipText(getActivationHint());
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAmountValid());
        }
    }

    private String getActivationHint() {
        TokenItem tokenItem = getTokenItem();
        String symbol = tokenItem == null ? null : tokenItem.getType();
        if (symbol == null) {
            symbol = "";
        }

        // Defaults match the fee methods: an unknown recipient counts as active and an unknown
        // sender counts as unrevealed.
        boolean isActive = toAccount == null ? true : toAccount.getActive();
        boolean isReveal = senderAccount == null ? false : senderAccount.getReveal();

        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return null;
        }
        // Both fees are converted from whole units to decimal units for the hint text.
        String activeAccountFee = AmountUtils.parseCoin2Decimal(getActiveAccountFee(), decimals);
        String revealFee = AmountUtils.parseCoin2Decimal(getRevealFee(), decimals);
        String revealHint = null;
        // Four cases: no hint, the reveal hint alone, the activation hint alone, or both joined by
        // a newline with activation first.
        if (isActive && isReveal) {
            revealHint = null;
        } else if (isActive && !isReveal) {
            revealHint = getString(R.string.wrong_account_active_hint, revealFee, symbol);
        } else if (!isActive && isReveal) {
            revealHint = getString(R.string.wrong_account_active_hint_bytes, activeAccountFee, symbol);
        } else if (!isActive && !isReveal) {
            revealHint = getString(R.string.wrong_account_active_hint_bytes, activeAccountFee, symbol)
                    + "\n" + getString(R.string.wrong_account_active_hint, revealFee, symbol);
        }
        return revealHint;
    }

    @Override
    public void onAddressTextChanged(String address) {
        super.onAddressTextChanged(address);
        // Any edit drops the known recipient, so the activation fee and hint fall back to the
        // active case until checkAddress looks the address up again.
        toAccount = null;
        setTipText(getActivationHint());
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onAmountTextChanged(String inputAmount) {
        // Needs both gas and balance; unlike updateAmount it does not refresh the hint text.
        if (gas == null || coinBalance == null) {
            return;
        }
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        final TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAmountValid());
        }
    }

    private boolean isAmountValid() {
        final AppCompatEditText addressInput = getAddressInput();
        // Confirm needs the address field to hold a valid address and a loaded recipient; the
        // amount itself is checked in hasSufficientBalanceForFee.
        final String address = String.valueOf(addressInput == null ? null : addressInput.getText());
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        final TokenItem tokenItem = getTokenItem();
        final boolean validAddress = AddressValidator.isValid(tokenItem == null ? null : tokenItem.getType(), address);
        return validAddress && toAccount != null;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public String getFeeValue() {
        // Returns "0" until both the gas parameters and the sender account are loaded.
        if (gas == null || senderAccount == null) {
            return "0";
        }
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = (coinConfig == null ? null : coinConfig.getDecimals());
        if (decimals == null) {
            return "0";
        }
        String tradeFee = getTradeFee();
        Logger.log("XTZTransferActivity", "tradeFee = " + tradeFee);
        String revealFee = getRevealFee();
        Logger.log("XTZTransferActivity", "revealFee = " + revealFee);
        String activeAccountFee = getActiveAccountFee();
        Logger.log("XTZTransferActivity", "activeAccountFee = " + activeAccountFee);
        // Worked example with decimals of 6: trade 1299, reveal 1299 (unrevealed), activation 0
        // sum to 2598, which converts to 0.002598.
        String feeCoin = AmountUtils.sum(decimals, tradeFee, revealFee, activeAccountFee);
        Logger.log("XTZTransferActivity", "fee coin = " + feeCoin);
        String fee = AmountUtils.parseCoin2Decimal(feeCoin, decimals);
        fee = AmountUtils.formatDecimal(fee, decimals);
        Logger.log("XTZTransferActivity", "fee decimal = " + fee);
        return fee;
    }

    @Override
    public void sendTransaction(String pwd,
                                String toAddress,
                                String sendAmount,
                                String fee) {
        showProgressDialog(false);
        final XTZTransferActivity activity = XTZTransferActivity.this;
        // Fetches the sender account again right before signing so the branch, counter and reveal
        // flag are current; this is the same null-address request that getNetData uses.
        ServiceLocator.createService(ApiService.class).getXTZAccount(ApiParams.ApiParamsEntry.buildAddressParam(getTokenItem(), null))
                .flatMap(result -> buildSignedTransfer(activity, sendAmount, pwd, toAddress, result))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Tezos.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Tezos.SigningOutput output) {
                        if (output == null) {
                            // A null signing result only closes the dialog; nothing is broadcast.
                            dismissProgressDialog();
                            return;
                        }
                        String hex = HexUtils.bytesToHex(output.getEncoded().toByteArray(), false);
                        Logger.log("XTZTransferActivity", "hex = " + hex);
                        // The progress dialog stays open here; the broadcast step handles it from
                        // here on.
                        broadcastSignedTx(hex, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException t) {
                        dismissProgressDialog();
                        ToastUtils.show(t == null ? null : t.getMessage());
                    }
                });
    }

    /**
     * Runs inside flatMap on the fresh account response. A non-zero code, missing coin config or
     * missing account becomes an error stream that ends in the observer's onError.
     */
    private static l_2<Tezos.SigningOutput> buildSignedTransfer(final XTZTransferActivity activity,
                                                                String sendAmount,
                                                                String pwd,
                                                                String toAddress,
                                                                HttpResult<XTZAccount> result) {
        if (result.getCode() != 0) {
            return l_2.error(new Throwable(result.getMessage()));
        }
        TokenItem tokenItem = activity.getTokenItem();
        String symbol = tokenItem == null ? null : tokenItem.getType();
        symbol = symbol == null ? "" : symbol;

        CoinConfigInfo coinConfig = activity.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return l_2.error(new Throwable("CoinConfigInfo is null"));
        }
        int decimal = decimals;
        XTZAccount xtzAccount = result.getData();
        if (xtzAccount == null) {
            return l_2.error(new Throwable("xtzAccount is null"));
        }
        final boolean reveal = xtzAccount.getReveal();
        // Converts the decimal amount the user entered into whole units for signing.
        String format = AmountUtils.parseDecimal2Coin(sendAmount, decimal);
        long sendAmountCoin = Long.parseLong(format);

        // For transfer-all the shown amount was balance minus a fee based on the old reveal flag.
        // If the fresh flag differs, the fee changes, so the amount is rebuilt from the new fee.
        if (activity.isTransferAll()) {
            // 揭示状态与已知不一致时，按最新账户重新计算全部转出的金额
            boolean isVerified = activity.senderAccount == null ? false : reveal == activity.senderAccount.getReveal();

            if (!isVerified) {
                // Stored before getFeeValue so the new fee uses the fresh reveal flag; the
                // corrected amount is also written back to the amount field.
                activity.senderAccount = xtzAccount;
                String fee = activity.getFeeValue();
                CoinBalance coinBalance = activity.coinBalance;
                String balance = coinBalance == null ? null : coinBalance.getBalance();
                String amount = AmountUtils.difference(decimal, balance, fee);
                String inputAmount = AmountUtils.signum(amount) < 0 ? "0" : amount;
                inputAmount = AmountUtils.formatDecimal(inputAmount, decimal);
                activity.setInputAmount(inputAmount);
                String cAmount = AmountUtils.parseDecimal2Coin(inputAmount, decimal);
                long amountCoin = Long.parseLong(cAmount);
                sendAmountCoin = amountCoin;
                // If the balance cannot cover the new fee, confirm is disabled and signing stops
                // with an error.
                if (AmountUtils.signum(String.valueOf(sendAmountCoin)) <= 0) {
                    TextView confirmButton = activity.getConfirmButton();
                    if (confirmButton != null) {
                        confirmButton.setEnabled(false);
                    }
                    return l_2.error(new Throwable("sendAmount <= 0"));
                }
            }
        }

        // Reveal fee equals the trade fee when unrevealed, the same rule as getRevealFee; both are
        // read from the seek bar as it stands now.
        long revealFee = reveal ? 0L : Long.parseLong(activity.getTradeFee());
        long tradeFee = Long.parseLong(activity.getTradeFee());

        XTZGas gas = activity.gas;
        String gasLimitStr = gas == null ? null : gas.getGas_limit();
        // When the server gave no value, gas limit 10000 and storage limit 300 are used.
        long gasLimit = gasLimitStr == null ? 10_000L : Long.parseLong(gasLimitStr);
        String storageLimitStr = gas == null ? null : gas.getStorage_limit();
        long storageLimit = storageLimitStr == null ? 300L : Long.parseLong(storageLimitStr);

        // Signs with the fresh account's branch and counter; the reveal flag tells the builder
        // whether to add a reveal operation.
        return TrxTransactionBuilder.signTransfer(
                symbol, pwd, xtzAccount.getBranch(), sendAmountCoin, toAddress,
                revealFee, tradeFee, xtzAccount.getCounter(), gasLimit, storageLimit,
                reveal);
    }

    @Override
    public void refreshTransferAll() {
        Logger.log("XTZTransferActivity", "transferAll");
        // Needs the balance loaded; otherwise the field keeps its current amount.
        if (coinBalance == null) {
            return;
        }
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return;
        }
        String fee = getFeeValue();
        setFeeAndSymbol(fee);

        String balance = coinBalance == null ? null : coinBalance.getBalance();
        // Worked example: balance 4.725 and fee 0.002598 give 4.722402; a negative result is shown
        // as 0.
        String amount = AmountUtils.difference(decimals, balance, fee);
        amount = AmountUtils.signum(amount) < 0 ? "0" : amount;
        amount = AmountUtils.formatDecimal(amount, decimals);
        setInputAmount(amount);
        setBalanceError(getFeeError(fee));

        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            // Confirm still needs a valid address and a loaded recipient, so transfer-all alone
            // does not enable it.
            confirmButton.setEnabled(hasSufficientBalanceForFee(fee) && isAmountValid());
        }
    }

    /**
     * 1.余额
     * 2.账户是否激活
     * 3.账户是否揭示
     * 4.最小额是否足够
     *
     * @param callback 回调
     */
    @Override
    public void getNetData(Function0<Unit> callback) {
        // Balance, gas and sender account are reset so the completeness check below waits for
        // fresh values.
        coinBalance = null;
        gas = null;
        senderAccount = null;
        TokenItem tokenItem = getTokenItem();
        String type = tokenItem == null ? null : tokenItem.getType();
        type = type == null ? "" : type.toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        // 余额
        l_2<HttpResult<CoinBalance>> ownerBalance = apiService.getCoinBalance(type);
        // gas信息
        l_2<HttpResult<XTZGas>> gasInfo = apiService.getXTZGas(type);
        // 账户状态
        l_2<HttpResult<XTZAccount>> accountInfo = apiService
                .getXTZAccount(ApiParams.ApiParamsEntry.buildAddressParam(getTokenItem(), null));

        // merge emits the three responses one by one in arrival order. Each success stores its
        // data by type, and setup finishes only once all three fields are set.
        l_2.merge(ownerBalance, gasInfo, accountInfo)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            Object data = result.getData();
                            if (data instanceof CoinBalance) {
                                coinBalance = (CoinBalance) data;
                            }
                            if (data instanceof XTZGas) {
                                XTZTransferActivity.this.gas = (XTZGas) data;
                            }
                            if (data instanceof XTZAccount) {
                                senderAccount = (XTZAccount) data;
                            }

                            // Runs only on the response that completes the set; earlier responses
                            // just store their data.
                            if (coinBalance != null && gas != null && senderAccount != null) {
                                String minLeft = gas == null ? null : gas.getMin_balance();
                                minLeft = minLeft == null ? "0" : minLeft;
                                CoinConfigInfo coinConfig = getCoinConfigInfo(XTZTransferActivity.this);
                                Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
                                if (decimals == null) {
                                    return;
                                }
                                minLeft = AmountUtils.parseCoin2Decimal(minLeft, decimals);
                                String balance = coinBalance == null ? null : coinBalance.getBalance();
                                // Worked example: balance 5 and min_balance 275000 with decimals
                                // of 6 give 5 − 0.275 = 4.725, clamped at 0 and stored back as the
                                // spendable balance.
                                String available = AmountUtils.minus(balance, minLeft);

                                available = AmountUtils.signum(available) < 0 ? "0" : available;
                                if (coinBalance != null) {
                                    coinBalance.setBalance(available);
                                }
                                final XTZTransferActivity activity = XTZTransferActivity.this;
                                // The fee is computed here because gas and sender account have
                                // just become available.
                                activity.setFeeAndSymbol(activity.getFeeValue());
                                activity.setTipText(getActivationHint());
                                String balanceStr = (coinBalance == null ? "0" : coinBalance.getBalance());
                                balanceStr = balanceStr == null ? "0" : balanceStr;
                                updateAvailable(activity, balanceStr);
                                // The caller's callback runs before the content is shown.
                                callback.invoke();
                                activity.showContent();
                            }
                        } else {
                            ToastUtils.show(result.getMessage());
                            // A non-zero code from any of the three responses shows the network
                            // error, while the other responses may still arrive and be stored.
                            showNetError();
                        }
                    }

                    @Override
                    protected void onError(ApiException t) {
                        showNetError();
                        ToastUtils.show(t == null ? null : t.getMessage());
                    }
                });
    }

    @Override
    public boolean hasSufficientBalance() {
        return false;
    }

    /**
     * Works in decimal units: true only if the amount is positive and balance ≥ amount + fee, e.g.
     * 4.725 ≥ 4.72 + 0.002598.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        String balance = coinBalance == null ? null : coinBalance.getBalance();
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        CoinConfigInfo coinConfig = getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        // Without the coin's decimals the sum cannot be formed, so the check fails.
        if (decimals == null) {
            return false;
        }
        return AmountUtils.signum(amount) > 0 && AmountUtils.compare(balance, AmountUtils.sum(decimals, amount, fee)) >= 0;
    }

    /**
     * Static accessors expose the private state and helpers by instance; fetchAccount's observer
     * uses getRevealHint, and getNetData uses getCoinConfigInfo and updateAvailable.
     */
    public static XTZAccount getSenderAccount(XTZTransferActivity activity) {
        return activity.senderAccount;
    }

    public static CoinBalance getCoinBalance(XTZTransferActivity activity) {
        return activity.coinBalance;
    }

    public static TextView getConfirmButton(XTZTransferActivity activity) {
        return activity.getConfirmButton();
    }

    public static CoinConfigInfo getCoinConfigInfo(XTZTransferActivity activity) {
        return activity.getCoinConfig();
    }

    public static XTZGas getGas(XTZTransferActivity activity) {
        return activity.gas;
    }

    public static String getRevealHint(XTZTransferActivity activity) {
        return activity.getActivationHint();
    }

    public static void setSenderAccount(XTZTransferActivity activity, XTZAccount account) {
        activity.senderAccount = account;
    }

    public static void setCoinBalance(XTZTransferActivity a, CoinBalance coinBalance) {
        a.coinBalance = coinBalance;
    }

    public static void setGas(XTZTransferActivity a, XTZGas gas) {
        a.gas = gas;
    }

    public static void setToAccount(XTZTransferActivity a, XTZAccount xtzAccount) {
        a.toAccount = xtzAccount;
    }

    /**
     * Shows the given spendable balance through the base class's balance text.
     */
    public static void updateAvailable(XTZTransferActivity activity, String available) {
        activity.setBalanceText(available);
    }

}
