/*
 * Runs the VeChain transfer screen: it loads the VET/VTHO balances and chain arguments, prices the
 * fee in VTHO from a seek bar, and signs and broadcasts the transfer. getNetData fills the shared
 * vetBalance and vetArgs fields, and getFeeValue, the balance checks and the confirm-button
 * updates all read them, so most handlers do nothing until the balance has arrived. The amount is
 * checked against the VET balance and the fee against the VTHO balance, and the confirm button
 * needs both checks plus a valid address. sendTransaction fetches fresh chain arguments, signs
 * with the current seek bar coefficient, then hands the hex-encoded result to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.vet;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.vet.VetArgs;
import com.dallavan.wallet.mode.response.vet.VetBalance;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.math.BigDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import common.AmountUtils;
import common.AppContext;
import common.ToastUtils;

import api.ApiService;

import token.TokenUtils;

import debug.DebugLogger;

import logging.Logger;

import wallet.core.jni.proto.VeChain;

import chain.HexUtils;
import chain.TrxTransactionBuilder;

public final class VetTransferActivity extends BaseTransferActivity {
    private static final String TAG = "VetTransferActivity";

    /**
     * Holds both the VET balance and the VTHO balance that the fee is paid from; null until the
     * current fetch delivers it.
     */
    private VetBalance vetBalance;
    private TextView balanceErrorView;
    private TextView vthoBalanceView;
    /**
     * Chain arguments (gas limits, gas price range, base gas price) from the last fetch; null
     * until that response arrives.
     */
    private VetArgs vetArgs;

    @Override
    protected void initializeView() {
        // The extra VTHO balance and error views are only looked up for the VET token, so for
        // other tokens they stay null and the helpers below skip them.
        super.initializeView();
        if (TokenUtils.isVetToken(getTokenItem())) {
            ConstraintLayout container = findViewById(R.id.cl_main_chain_balance_and_error_container);
            container.setVisibility(View.VISIBLE);
            balanceErrorView = findViewById(R.id.textview_main_chain_balance_error);
            vthoBalanceView = findViewById(R.id.textview_balance_vtho);
        }
    }

    private void showVthoBalance(String balance) {
        if (vthoBalanceView != null) {
            vthoBalanceView.setText(getString(R.string.balance_with_symbol,
                    "VTHO", balance));
        }
    }

    /**
     * Only visibility changes: an empty or null error hides the view, and any other text shows the
     * view's existing text.
     */
    private void toggleBalanceError(String error) {
        if (balanceErrorView != null) {
            balanceErrorView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void getNetData(@NonNull Function0<Unit> callback) {
        // Both fields are cleared first, so content is shown only after both responses of this
        // fetch have arrived, not with a value left from an earlier one.
        vetBalance = null;
        vetArgs = null;
        ApiService service = ServiceLocator.createService(ApiService.class);
        Observable<? extends HttpResult<?>> getVetBalanceObservable = service.getVetBalance();
        Observable<? extends HttpResult<?>> getVetArgsObservable = service.getVetArgs();
        // merge delivers the balance and the arguments as separate results in whatever order they
        // finish, so onSuccess runs once for each and tells them apart by the data's type.
        Observable.merge(getVetBalanceObservable, getVetArgsObservable)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            try {
                                Object data = result.getData();
                                if(data == null) {
                                    return;
                                }
                                if (data instanceof VetBalance) {
                                    vetBalance = (VetBalance) data;
                                    setBalanceText(vetBalance.getBalance());
                                    showVthoBalance(((VetBalance)data).getVtho_balance());
                                }
                                // vetArgs must be set before the fee is recomputed, because
                                // getFeeValue reads the gas limit and base price from it.
                                if (data instanceof VetArgs) {
                                    vetArgs = (VetArgs) data;
                                    StallSeekBarNew ssbn = getFeeSeekBar();
                                    if (ssbn != null) {
                                        ssbn.setBubbleVisible(false);
                                    }
                                    StallSeekBarNew ssbn1 = getFeeSeekBar();
                                    if (ssbn1 != null) {
                                        ssbn1.setRange(String.valueOf(vetArgs.getGas_price_max()),
                                                String.valueOf(vetArgs.getGas_price_min()),
                                                String.valueOf(vetArgs.getGas_price_min()),
                                                "price coef", 2);
                                    }
                                    setFeeAndSymbol(getFeeValue());
                                    String error = checkBalance(getFeeValue());
                                    toggleBalanceError(error);
                                }
                                // Reached on both results, but true only on whichever arrives
                                // second, so the callback and showContent run once per fetch.
                                if (vetBalance != null && vetArgs != null) {
                                    callback.invoke();
                                    showContent();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showNetError();
                                ToastUtils.show(e.getMessage());
                            }
                        } else {
                            showNetError();
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException exception) {
                        ToastUtils.show(exception == null ? null : exception.getMessage());
                        showNetError();
                    }
                });
    }


    @Override
    public String getFeeValue() {
        // With no seek bar the coefficient is 0, and with no arguments the gas limit is 0, which
        // makes the fee "0" whatever the base price.
        int process = getFeeSeekBar() == null ? 0 : getFeeSeekBar().getProgressInt();
        long gasLimit = vetArgs == null ? 0 : vetArgs.getGas_limit();
        String bgasPrice = vetArgs == null || vetArgs.getBase_gas_price() == null ? "0.01" : vetArgs.getBase_gas_price();
        String vtho = computeFee(process, gasLimit, bgasPrice);
        Log.d(TAG, "getFee:process:  " + process + "   gasLimit: " + gasLimit + "   vtho: " + vtho);
        return vtho;
    }


    // Fee in VTHO: (base gas price + coefficient / 255) * gas limit / 1000
    private String computeFee(int gasPriceCof, long gasLimit, String bgasPrice) {
        // Example: coefficient 128, base price 0.01, gas limit 21000 gives 128/255 ≈ 0.50196,
        // (0.01 + 0.50196) × 21000 ≈ 10751.18, then ÷ 1000 ≈ 10.75 VTHO, kept to two decimals.
        String coefRatio = AmountUtils.divide(String.valueOf(gasPriceCof), "255", 30);
        BigDecimal totalGas = new BigDecimal(bgasPrice).add(new BigDecimal(coefRatio)).multiply(BigDecimal.valueOf(gasLimit));
        DebugLogger.log(this, TAG, "getVTHO:var1:  " + coefRatio + "   var2: " + totalGas + "   gasPrice: " + gasPriceCof);
        String vtho = AmountUtils.divide(totalGas.toPlainString(), "1000", 2);
        return vtho;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public int getCoinType() {
        return 8;
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        // Fresh arguments are fetched at send time rather than using vetArgs, so the nonce, block
        // reference and expiration used for signing come from the moment of sending.
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class)
                .getVetArgs()
                .flatMap(result -> buildSignObservable(this, pwd, toAddress, sendAmount, result))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<VeChain.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(@NotNull VeChain.SigningOutput signedOutput) {
                        dismissProgressDialog();
                        // The signed transaction is broadcast as a hex string. The fee passed on
                        // is only the displayed value, and signing uses the seek bar coefficient
                        // and gas limit itself.
                        String encode = HexUtils.toHexString(signedOutput.getEncoded().toByteArray(), false);
                        Logger.debug(TAG, "encoded= " + encode);
                        broadcastSignedTx(encode, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(@Nullable ApiException exception) {
                        dismissProgressDialog();
                        ToastUtils.show(exception == null ? null : exception.getMessage());
                    }
                });
    }

    private static ObservableSource<VeChain.SigningOutput> buildSignObservable(@NotNull VetTransferActivity activity, @NotNull String pwd,
                                                    @NotNull String toAddress, @NotNull String sendAmount, @NotNull HttpResult result) {
        Observable<VeChain.SigningOutput> signObservable;
        // A non-zero result code becomes an error observable, so the subscriber's onError shows
        // the message instead of signing.
        if (result.getCode() == 0) {
            VetArgs vetArgs = (VetArgs) result.getData();
            long gasLimit = vetArgs.getGas_limit();
            StallSeekBarNew ssbn = activity.getFeeSeekBar();
            int process = ssbn == null ? 0 : ssbn.getProgressInt();
            int chainId = vetArgs.getChain_id();
            long blockRef = vetArgs.getBlock_ref();
            int expiration = vetArgs.getExpiration();
            long nonce = vetArgs.getNonce();
            CoinConfigInfo coinConfigInfo = activity.getCoinConfig();
            // The amount is converted to its smallest unit using the coin's decimals, defaulting
            // to 18 when no coin config is found.
            int decimals = coinConfigInfo == null ? 18 : coinConfigInfo.getDecimals();
            signObservable = TrxTransactionBuilder.signVetTransaction("VET", pwd, toAddress, AmountUtils.toSmallestUnit(sendAmount, decimals), chainId, blockRef, expiration, process, gasLimit, nonce);
        } else {
            signObservable = Observable.error(new Throwable(result.getMessage()));
        }
        return signObservable;
    }

    @Override
    public void refreshTransferAll() {
        Logger.debug(TAG, "transferAll");
        // Nothing is filled until the balance has loaded and the coin's decimals are known.
        if (vetBalance == null) {
            return;
        }
        CoinConfigInfo coinConfigInfo = getCoinConfig();
        Integer decimals = coinConfigInfo == null ? null : coinConfigInfo.getDecimals();
        if (decimals == null) {
            return;
        }
        String fee = getFeeValue();
        setFeeAndSymbol(fee);

        // The whole VET balance becomes the amount, because the fee comes out of VTHO rather than
        // VET. A negative balance is clamped to "0".
        String balance = vetBalance == null || vetBalance.getBalance() == null ? "0" : vetBalance.getBalance();
        String inputAmount = AmountUtils.signum(balance) >= 0 ? balance : "0";
        inputAmount = AmountUtils.formatCoinAmount(inputAmount, decimals);
        setInputAmount(inputAmount);

        String error = getBalanceError();
        setBalanceError(error);
        String chainError = checkBalance(fee);
        toggleBalanceError(chainError);
        TextView confirm = getConfirmButton();
        if (confirm != null) {
            // Sending needs enough VET for the amount, a valid address, and enough VTHO for the
            // fee at the current seek bar position.
            final boolean enabled = hasSufficientBalance() && isAddressValid() && hasEnoughVtho();
            confirm.setEnabled(enabled);
        }
    }

    private String checkBalance(String fee) {
        EditText amountView = getAmountInput();
        String amount = amountView == null || amountView.getText() == null ? null
                : amountView.getText().toString();
        // With no amount or a non-positive amount the VTHO error stays hidden. Otherwise the VTHO
        // balance is compared with the fee, and a missing VTHO balance counts as "0".
        if (TextUtils.isEmpty(amount) || AmountUtils.signum(amount) <= 0) {
            return "";
        }
        String balance = vetBalance == null || vetBalance.getVtho_balance() == null ? "0" : vetBalance.getVtho_balance();
        if (AmountUtils.compare(balance, fee) < 0) {
            return getString(R.string.insufficient_balance);
        } else {
            return "";
        }
    }

    @Override
    public void onAmountTextChanged(@NonNull String inputAmount) {
        Logger.debug(TAG, "onInputAmountChanged");
        // Ignored until the balance has loaded, so edits made while fetching do not toggle errors
        // or the button.
        if (vetBalance == null) {
            return;
        }

        String error = getBalanceError();
        setBalanceError(error);
        String chainError = checkBalance(getFeeValue());
        toggleBalanceError(chainError);
        TextView confirm = getConfirmButton();
        if (confirm != null) {
            final boolean enabled = hasSufficientBalance() && isAddressValid() && hasEnoughVtho();
            confirm.setEnabled(enabled);
        }
    }

    @Override
    public void updateAmount(@NonNull String inputAmount) {
        if (vetBalance == null) {
            return;
        }
        // Recomputes the fee from the current seek bar and shows it before the fee error and
        // button state are evaluated against it.
        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        String error = getFeeError(fee);
        setBalanceError(error);
        TextView confirm = getConfirmButton();
        if (confirm != null) {
            // Like the other paths, this one also checks VTHO, since hasSufficientBalanceForFee
            // compares only the amount against the VET balance.
            final boolean enabled = hasSufficientBalanceForFee(fee) && isAddressValid() && hasEnoughVtho();
            confirm.setEnabled(enabled);
        }
    }


    @Override
    public boolean hasSufficientBalance() {
        if (vetBalance == null) {
            return false;
        }
        // Only the amount is compared with the VET balance; the fee is checked separately against
        // VTHO in hasEnoughVtho.
        EditText amountView = getAmountInput();
        String amount = String.valueOf(amountView == null ? null : amountView.getText());
        String balance = vetBalance == null || vetBalance.getBalance() == null ? "0" : vetBalance.getBalance();
        return AmountUtils.signum(amount) > 0 && AmountUtils.compare(balance, amount) >= 0;
    }

    private boolean hasEnoughVtho() {
        // The fee is recomputed from the seek bar on each call rather than cached, so the check
        // follows the current position.
        String feeValue = getFeeValue();
        String balance = vetBalance == null || vetBalance.getVtho_balance() == null ? "0" : vetBalance.getVtho_balance();
        return AmountUtils.compare(balance, feeValue) >= 0;
    }

    @Override
    public boolean hasSufficientBalanceForFee(@NonNull String fee) {
        if (vetBalance == null) {
            return false;
        }
        EditText amountView = getAmountInput();
        String amount = String.valueOf(amountView == null ? null : amountView.getText());
        String balance = vetBalance == null || vetBalance.getBalance() == null ? "0" : vetBalance.getBalance();
        return AmountUtils.signum(amount) > 0 && AmountUtils.compare(balance, amount) >= 0;
    }

    @Override
    public void updateFeeLegal(@NonNull String fee) {
        String priceLegal;
        // The fee in VTHO is multiplied by this currency item's display price. If the item or its
        // price is missing, the price is "0", so the fiat value reads as zero.
        CurrencyItem currencyItem = AppContext.getCurrencyItem("VET.0x0000000000000000000000000000456e65726779");
        priceLegal = currencyItem == null ? null : currencyItem.getDisplay_close();
        if (priceLegal == null) {
            priceLegal = "0";
        }
        // Example: fee 10.75 at a price of 0.002 gives 0.0215, formatted to two decimals.
        String feeLegal = AmountUtils.formatAmount(AmountUtils.multiply(fee, priceLegal), 2);
        Logger.debug("BaseTransferActivity", "feeLegal = " + feeLegal);
        TextView feeLegalView = getFeeLegalView();
        if (feeLegalView != null) {
            feeLegalView.setText("≈" + feeLegal);
        }
    }

    @Override
    public void setFeeAndSymbol(@NonNull String fee) {
        // Writes the fee with its VTHO label, then always refreshes the fiat line so the two stay
        // in step.
        TextView feeView = getFeeView();
        if (feeView != null) {
            feeView.setText(fee + "  " + "VTHO");
        }
        updateFeeLegal(fee);
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
