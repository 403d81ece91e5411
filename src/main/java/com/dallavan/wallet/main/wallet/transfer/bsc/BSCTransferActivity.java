/*
 * Builds and sends a native BNB transfer on BSC. getNetData loads the BNB balance and gas prices
 * in parallel into two fields, fills the fee slider and shows the form once both are present. The
 * fee from getFeeAmount is added to the entered amount and checked against the balance in
 * isFeeSufficient, which the amount, fee and max-amount handlers use to enable the next button.
 * sendTransaction fetches the nonce first, then signs the transfer locally with the password and
 * passes the hex result to broadcastTransaction.
 */
package com.dallavan.wallet.main.wallet.transfer.bsc;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.dallavan.wallet.api.WalletApi;
import com.walletconnect.AppLogger;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.wallet.Numeric;
import com.dallavan.wallet.util.wallet.SignUtil;
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.model.response.bsc.BSCBalance;
import com.dallavan.wallet.model.response.bsc.BSCGasInfo;
import com.dallavan.wallet.model.response.bsc.BSCNonce;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import java.math.BigDecimal;
import java.math.RoundingMode;

import wallet.core.jni.proto.Binance;

/**
 *
 * 描述：币安BSC转账
 *
 */
public final  class BSCTransferActivity extends BaseTransferActivity {
    /**
     * 伴生对象
     */
    public  static final Companion Companion = new Companion(null);

    /**
     * Gas quote from getNetData; while it is null, getFeeAmount uses a gas limit of "0" and so
     * gives a zero fee.
     */
    private BSCGasInfo gasInfo;
    /**
     * BNB balance; while it is null, calculateMaxAmount and calculateFeeForAmount return at once
     * and isFeeSufficient returns false.
     */
    private BSCBalance balance;

    @Override
    public String getFeeAmount() {
        // Gas price is the slider's integer position, or "0" without a slider, unlike the 20 used
        // when signing.
        StallSeekBarNew gasSeekBar = getFeeSeekBar();
        String gasPrice;

        if (gasSeekBar != null) {
            gasPrice = String.valueOf(gasSeekBar.getProgressInt());
        } else {
            gasPrice = "0";
        }

        // The limit falls back to "0" here but to 21000 in sendTransaction; e.g. a limit of 21000
        // at slider price 5 multiplies to 105000 before parseCoin2Decimal converts it at 9
        // decimals.
        String gasLimit = "0";

        if (gasInfo != null) {
            gasLimit = gasInfo.getGas_limit();
            gasLimit = gasLimit != null ? gasLimit : "0";
        }

        String fee = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mul(
                gasLimit, gasPrice), 9));
        AppLogger.log(this,"BSCTransferActivity","getFee:gasPrice:  "+gasPrice+"   gasLimit: "+gasLimit+"   fee: "+fee);
        return fee;
    }

    @Override
    public int getTokenInputScale() {
        // Native amounts are entered with at most 8 decimals.
        return 8;
    }

    @Override
    public void sendTransaction(final String pwd,final String toAddress, final  String sendAmount, final  String fee) {
        showProgressDialog(false);
        WalletApi walletApi= ServiceLocator.createService(WalletApi.class);


        // flatMap starts signing only after the nonce response; sign4BSC returns an Observable,
        // which flatMap merges into the outer stream.
        walletApi.getBscNonce().flatMap(new Function<HttpResult<BSCNonce>, Observable<Binance.SigningOutput>>() {
            @Override
            public Observable<Binance.SigningOutput> apply(HttpResult<BSCNonce> response) throws Exception {
                if (response.getCode() == 0) {
                    BSCNonce data = response.getData();
                    // Uses the quote's gas_limit when present, otherwise 21000; the price is the
                    // slider's integer position or 20 without a slider, converted with 9 decimals.
                    String gasLimit = "21000";
                    if (gasInfo != null && gasInfo.getGas_limit() != null) {
                        gasLimit = gasInfo.getGas_limit();
                    }
                    StallSeekBarNew gasSeekBar = getFeeSeekBar();
                    String gasPrice;

                    if (gasSeekBar != null) {
                        gasPrice = String.valueOf(gasSeekBar.getProgressInt());
                    } else {
                        gasPrice = "20";
                    }
                    String chainId = data.getChain_id();
                    String nonce = data.getNonce();

                    // Amount decimals come from the coin config, or 18 if it is missing.
                    int decimals = 18;

                    CoinConfigInfo coinConfig = getCoinConfigInfo();
                    if (coinConfig != null) {
                        decimals = coinConfig.getDecimals();
                    }

                    String gasPriceWei = BigDecimalUtil.parseDecimal2Coin(gasPrice, 9);
                    String amountCoin = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals);


                    Observable<Binance.SigningOutput> signingObservable = SignUtil.sign4BSC("BNB",pwd, amountCoin, toAddress, gasLimit, gasPriceWei, chainId, nonce);
                    return signingObservable;
                } else {
                    // A nonzero code becomes an error Observable, so onError closes the dialog and
                    // shows the server message.
                    return Observable.error(new Throwable(response.getMessage()));
                }
            }
        }).compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Binance.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Binance.SigningOutput signingOutput) {
                        dismissProgressDialog();
                        // The encoded bytes of the signed transaction become a hex string and are
                        // broadcast with the original address, amount and fee.
                        String toHexString = Numeric.toHexString(signingOutput.getEncoded().toByteArray(), true);
                        LogUtil.d("BSCTransferActivity", "encoded= " + toHexString);

                        broadcastTransaction(toHexString,"",toAddress,sendAmount,fee);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        dismissProgressDialog();

                        ToastUtil.show(error!=null?error.getMessage():null);

                    }

                });
    }

    @Override
    public void calculateMaxAmount() {
        LogUtil.d("BSCTransferActivity", "transferAll");

        // Nothing is computed until the balance is known; the work is also skipped when the coin
        // config is missing.
        if (balance == null) {
            return;
        }

        CoinConfigInfo coinConfig = getCoinConfigInfo();

        if (coinConfig != null) {
            int decimals = coinConfig.getDecimals();
            String fee = getFeeAmount();
            String available = "0";

            if (balance != null) {
                available = balance.getBalance();
                available = available != null ? available : "0";
            }

            // The max amount is the balance minus the fee at the coin's decimals, e.g. 0.01 −
            // 0.0021 = 0.0079; a fee above the balance gives a negative result, clamped to "0".
            String inputAmount = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.sub(available, fee, decimals), decimals);

            if (BigDecimalUtil.compareWithZero(inputAmount) < 0) {
                inputAmount = "0";
            }

            setInputAmount(inputAmount);
            updateFeeView(fee);
            updateFeeLegal(fee);

            TextView transferButton = getNextButton();
            if (transferButton != null) {
                // The button is enabled only when amount plus fee fits the balance and the address
                // is valid.
                transferButton.setEnabled(isFeeSufficient(fee) && isAddressValid());
            }
        }
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // Both fields are reset so that showContent waits for fresh responses on a reload.
        balance = null;
        gasInfo = null;

        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        Observable<HttpResult<BSCGasInfo>> gasObservable =  walletApi.getBscGasInfo();
        Observable<HttpResult<BSCBalance>> balanceObservable = walletApi.getBscBalance();

        // Both requests run together and each response reaches onSuccess separately, in either
        // order; the type of its data decides which field is filled.
        Observable.merge(
                balanceObservable,
                gasObservable)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException error) {
                        // An error from either request ends the stream and shows the network-error
                        // view.
                        ToastUtil.show(error!=null?error.getMessage():null);
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            try {
                                Object data = result.getData();
                                if (data == null) {
                                    return;
                                }

                                if (data instanceof BSCBalance) {
                                    balance = (BSCBalance) data;
                                    // The balance is passed on as received, with no "0" fallback.
                                    setTransferBalance(balance.getBalance());
                                }

                                if (data instanceof BSCGasInfo) {
                                    gasInfo = (BSCGasInfo)data;

                                    String fast = BigDecimalUtil.parseCoin2Decimal(gasInfo.getGas_fast(), 9);
                                    String BY = BigDecimalUtil.parseCoin2Decimal(gasInfo.getGas_slow(), 9);
                                    // Averages the fast and slow prices for the middle slider
                                    // label; the division keeps the sum's scale, so 10 and 5 give
                                    // 7.5, rounded half-even to 8, and intValue drops any fraction
                                    // left.
                                    String STD= String.valueOf(new BigDecimal(fast).add(new BigDecimal(BY)).divide(BigDecimal.valueOf(2),RoundingMode.HALF_EVEN).intValue());

                                    StallSeekBarNew gasSeekBar = getFeeSeekBar();
                                    if (gasSeekBar != null) {
                                        gasSeekBar.setBubbleVisible(false);
                                    }
                                    if (gasSeekBar != null) {
                                        gasSeekBar.setCustomData(fast,BY,STD , "", 0);
                                    }
                                    updateFeeView(getFeeAmount());
                                }

                                // The form appears only once both responses are stored.
                                if (balance != null
                                        && gasInfo != null) {
                                    showContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showNetError();
                                ToastUtil.show(e.getMessage());
                            }
                        } else {
                            showNetError();
                            ToastUtil.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean hasSufficientBalance() {
        // Always true: for native transfers the balance check is done in isFeeSufficient, which
        // covers amount and fee together.
        return true;
    }

    /**
     * Requires a positive amount and balance ≥ amount + fee: with balance 1 and fee 0.0021, amount
     * 0.9 passes since 0.9021 ≤ 1, while amount 1 fails; false while the balance is unknown.
     */
    @Override
    public boolean isFeeSufficient(String fee) {
        if (balance == null) {
            return false;
        }
        String inputAmount = "0";
        EditText amountInput = getAmountInput();
        if (amountInput != null) {
            Editable editable = amountInput.getText();
            inputAmount = editable != null ? editable.toString() : "0";
        }

        String available = "0";

        if (balance != null) {
            available = balance.getBalance();
            available = available != null ? available : "0";
        }
        return BigDecimalUtil.compareWithZero(inputAmount) > 0 &&
                BigDecimalUtil.compare(available, BigDecimalUtil.add(inputAmount, fee)) >= 0;
    }

    @Override
    public void calculateFeeForAmount(String inputAmount) {
        // Skipped until the balance loads; the fee is taken from the slider and gas limit, not
        // from the amount, and is recomputed so the fee view and button stay current.
        if (balance == null) {
            return;
        }

        String fee = getFeeAmount();

        updateFeeView(fee);
        updateFeeLegal(fee);

        TextView transferButton = getNextButton();
        if (transferButton != null) {
            transferButton.setEnabled(isFeeSufficient(fee)&&isAddressValid());
        }
    }

    /**
     * Same steps as calculateFeeForAmount but without the balance guard; isFeeSufficient returns
     * false while the balance is null, so the button stays disabled.
     */
    @Override
    public void calculateAmountForFee(String inputAmount) {
        LogUtil.d("BSCTransferActivity", "onInputAmountChanged");
        String fee = getFeeAmount();

        updateFeeView(fee);
        updateFeeLegal(fee);

        TextView transferButton = getNextButton();
        if (transferButton != null) {
            transferButton.setEnabled(isFeeSufficient(fee)&&isAddressValid()?true:false);
        }
    }
    /**
     * Holds no state or methods; the constructor taking a DefaultConstructorMarker ignores it and
     * delegates to the private one, which is how the static Companion field is created with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
