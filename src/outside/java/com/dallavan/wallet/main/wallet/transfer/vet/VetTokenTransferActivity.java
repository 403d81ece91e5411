/*
 * Runs the screen for sending a VeChain token whose fee is paid in VTHO. getNetData clears and
 * then refills two pieces of shared state, the token's balance JSON and the chain's gas arguments,
 * from two merged requests. Only when both are present does it invoke the callback and show
 * content. Input, fee-slider and transfer-all events then recompute the VTHO fee from the slider
 * position and gas arguments and enable the confirm button only when the balance covers amount
 * plus fee. Sending encodes the transfer call, fetches fresh gas arguments, signs with the
 * password and hands the hex result to the broadcast step.
 */
package com.dallavan.wallet.main.wallet.transfer.vet;

import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.vet.VetArgs;
import com.dallavan.wallet.widget.StallSeekBarNew;

import debug.DebugLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.math.BigDecimal;

import o9.r_2;

import util.AmountUtils;
import util.ToastUtils;

import t9.a_2;

import remote.ApiParams;
import remote.ApiService;

import wallet.core.jni.proto.VeChain;

import logging.Logger;

import chain.HexUtils;
import chain.TrxTransactionBuilder;

public final class VetTokenTransferActivity extends BaseTransferActivity {
    public static final Companion Companion = new Companion();
    private static final String TAG = "VetTokenTransferActivity";
    /**
     * Token data from the balance request, read for its "balance" and "decimal" keys; null until
     * loaded, and every amount handler returns early while it is null.
     */
    private JsonObject tokenInfo;
    /**
     * Gas arguments from the chain request; while null, getFeeValue reports a fee of "0".
     */
    private VetArgs vetArgs;

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public int getAmountDecimals() {
        return 8;
    }

    /**
     * Returns true only if the typed amount and the stored balance are both positive and the
     * balance is at least amount plus fee, added at the token's "decimal" scale (18 if absent).
     * For example, balance "10", amount "9.5" and fee "0.36454" give 9.86454, so the result is
     * true.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        JsonObject jsonObject = this.tokenInfo;
        if (jsonObject == null) {
            return false;
        }
        int i = 18;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("decimal");
            if (jsonElement != null) {
                i = jsonElement.getAsInt();
            }
        }
        int i2 = i;
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        JsonObject jsonObject2 = this.tokenInfo;
        JsonElement jsonElement2 = jsonObject2.get("balance");
        String executionAmount = "0";
        if (jsonElement2 != null) {
            String balance = jsonElement2.getAsString();
            if (balance != null) {
                executionAmount = balance;
            }
        }
        return AmountUtils.compareWithZero(amount) > 0 && AmountUtils.compareWithZero(executionAmount) > 0 && AmountUtils.compare(executionAmount, AmountUtils.add(amount, fee, i2)) >= 0;
    }

    /**
     * Same check as hasSufficientBalanceForFee, but the fee is recomputed from the current slider
     * through getFeeValue instead of being passed in.
     */
    @Override
    public boolean hasSufficientBalance() {
        JsonObject jsonObject = this.tokenInfo;
        if (jsonObject == null) {
            return false;
        }
        int i = 18;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("decimal");
            if (jsonElement != null) {
                i = jsonElement.getAsInt();
            }
        }
        int i2 = i;
        String feeValue = getFeeValue();
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        JsonObject jsonObject2 = this.tokenInfo;
        JsonElement jsonElement2 = jsonObject2.get("balance");
        String executionAmount = "0";
        if (jsonElement2 != null) {
            String balance = jsonElement2.getAsString();
            if (balance != null) {
                executionAmount = balance;
            }
        }
        return AmountUtils.compareWithZero(amount) > 0 && AmountUtils.compareWithZero(executionAmount) > 0 && AmountUtils.compare(executionAmount, AmountUtils.add(amount, feeValue, i2)) >= 0;
    }

    /**
     * Runs as the amount is typed: refreshes the balance error and enables confirm only when both
     * the balance and the address checks pass.
     */
    @Override
    public void onAmountTextChanged(String inputAmount) {
        Logger.d(TAG, "onInputAmountChanged");
        if (this.tokenInfo == null) {
            return;
        }
        setBalanceError(getBalanceError());
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalance() && isAddressValid());
        }
    }

    /**
     * Runs when the fee changes: recomputes the fee once and uses that same value for the label,
     * the error text and the confirm-button check.
     */
    @Override
    public void updateAmount(String inputAmount) {
        if (this.tokenInfo == null) {
            return;
        }
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    /**
     * Fills the amount field with the balance minus the current fee, rounded down to 8 places. A
     * balance of 1 and a fee of 0.36454 give 0.63546. If the fee exceeds the balance, the
     * difference is negative and the field is set to "0".
     */
    @Override
    public void refreshTransferAll() {
        Logger.d(TAG, "transferAll");
        if (this.tokenInfo == null) {
            return;
        }
        int tokenDecimals = getTokenDecimals();
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        JsonObject jsonObject = this.tokenInfo;
        JsonElement jsonElement = jsonObject.get("balance");
        String executionAmount = "0";
        String str = jsonElement == null ? null : jsonElement.getAsString();
        if (str == null) {
            str = executionAmount;
        }
        String balanceMinusFee = AmountUtils.sub(str, feeValue, tokenDecimals);
        if (AmountUtils.compareWithZero(balanceMinusFee) >= 0) {
            executionAmount = balanceMinusFee;
        }
        String inputAmount = AmountUtils.roundDown(executionAmount, tokenDecimals);
        setInputAmount(inputAmount);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    @Override
    public void setFeeAndSymbol(String fee) {
        TextView feeView = getFeeView();
        if (feeView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(fee);
            // Two spaces separate the number from the unit in the label.
            sb.append("  VTHO");
            feeView.setText(sb.toString());
        }
        updateFeeLegal(fee);
    }

    /**
     * Adds the slider position scaled to 0..1 (process/255, 30 places) to the gas price,
     * multiplies by the gas limit, and divides by 1000 at 8 places with trailing zeros stripped.
     * With process 0, limit 36454 and price 0.01, the cost is 364.54, giving "0.36454".
     */
    private final String calculateVtho(int process, long gasLimit, String gasPrice) {
        String priceCoef = AmountUtils.div(String.valueOf(process), "255", 30);
        BigDecimal gasCost = new BigDecimal(gasPrice).add(new BigDecimal(priceCoef)).multiply(BigDecimal.valueOf(gasLimit));
        DebugLogger.log(this, "VetTransferActivity", ("getVTHO:var1:  " + priceCoef + "   var2: " + gasCost + "   gasPrice: " + process));
        String subZeroAndDot = AmountUtils.subZeroAndDot(AmountUtils.div(gasCost.toPlainString(), "1000", getTokenDecimals()));
        return subZeroAndDot;
    }

    /**
     * Reads the slider position, falling back to 0 if there is no slider, and uses the estimate
     * and base price from vetArgs. The numeric fallbacks are only reached if vetArgs is non-null
     * but has no base price.
     */
    @Override
    public String getFeeValue() {
        if (this.vetArgs == null) {
            return "0";
        }
        StallSeekBarNew seekBar = getFeeSeekBar();
        int process = seekBar == null ? 0 : seekBar.getProgressInt();
        VetArgs it = this.vetArgs;
        long j = 36454;
        if (it != null) {
            j = it.getGas_estimate();
        }
        VetArgs it2 = this.vetArgs;
        String executionAmount = "0.01";
        if (it2 != null) {
            String base_gas_price = it2.getBase_gas_price();
            if (base_gas_price != null) {
                executionAmount = base_gas_price;
            }
        }
        String vtho = calculateVtho(process, j, executionAmount);
        Log.d("VetTransferActivity", "getFee:process:  " + process + "   gasLimit: " + j + "   vtho: " + vtho);
        return vtho;
    }

    @Override
    public int getTokenDecimals() {
        return 8;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    /**
     * Both fields are cleared first, so the completion check below waits for fresh copies of both
     * responses rather than reusing stale ones.
     */
    @Override
    public void getNetData(a_2<r_2> callback) {
        this.tokenInfo = null;
        this.vetArgs = null;
        final ApiService api = ServiceLocator.createService(ApiService.class);
        // The two requests run concurrently and each response reaches onSuccess separately; the
        // result type tells them apart.
        Observable.merge(api.getTokenBalance(ApiParams.ApiParamsEntry.forToken(getTokenItem())), api.getVetArgs()).compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
            @Override
            protected void onError(ApiException error) {
                ToastUtils.showShort(error == null ? null : error.getMessage());
                VetTokenTransferActivity.this.showNetError();
            }

            @Override
            protected void onSuccess(HttpResult<?> result) {
                if (result == null) {
                    return;
                }
                String message;
                // A non-zero code counts as failure: the error view is shown and the server
                // message is toasted.
                if (result.getCode() == 0) {
                    try {
                        Object data = result.getData();
                        if (data == null) {
                            return;
                        }
                        if (data instanceof JsonObject) {
                            // Stored before the completion check so that the balance can complete
                            // the pair whichever response arrives first.
                            VetTokenTransferActivity.this.tokenInfo = (JsonObject) data;
                            JsonElement jsonElement = ((JsonObject) data).get("balance");
                            String balance = "0";
                            if (jsonElement != null) {
                                String asString = jsonElement.getAsString();
                                if (asString != null) {
                                    balance = asString;
                                }
                            }
                            VetTokenTransferActivity.this.updateBalance(balance);
                        }
                        if (data instanceof VetArgs) {
                            // Stores the gas arguments, sets the slider's range from their max and
                            // min gas price, and redraws the fee label.
                            VetTokenTransferActivity.this.vetArgs = (VetArgs) data;
                            StallSeekBarNew seekBar = VetTokenTransferActivity.this.getFeeSeekBar();
                            if (seekBar != null) {
                                seekBar.setBubbleVisible(false);
                            }
                            StallSeekBarNew seekBar2 = VetTokenTransferActivity.this.getFeeSeekBar();
                            if (seekBar2 != null) {
                                seekBar2.setStallData(String.valueOf(((VetArgs) data).getGas_price_max()),
                                        String.valueOf(((VetArgs) data).getGas_price_min()),
                                        String.valueOf(((VetArgs) data).getGas_price_min()), "price coef", 2);
                            }
                            VetTokenTransferActivity activity = VetTokenTransferActivity.this;
                            activity.setFeeAndSymbol(activity.getFeeValue());
                        }
                        // True only after the response that arrives second, because each branch
                        // above fills just one field.
                        if (VetTokenTransferActivity.this.tokenInfo != null
                                && VetTokenTransferActivity.this.vetArgs != null) {
                            callback.invoke();
                            VetTokenTransferActivity.this.showContent();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        VetTokenTransferActivity.this.showNetError();
                        message = e.getMessage();
                    }
                } else {
                    VetTokenTransferActivity.this.showNetError();
                    message = result.getMessage();
                }
                ToastUtils.showShort(message);
            }
        });
    }

    // Encodes a token transfer(address,uint256) call as hex call data.
    private final String buildTransferData(String toAddress, String sendAmount) {
        String paddedAddress = HexUtils.padLeftZero(HexUtils.cleanHexPrefix(toAddress), 64);
        String paddedAmount = HexUtils.padLeftZero(HexUtils.cleanHexPrefix(new BigDecimal(sendAmount).toBigInteger().toString(16)), 64);
        String data = "a9059cbb" + paddedAddress + paddedAmount;
        Logger.d(TAG, "data = " + data);
        return data;
    }

    /**
     * Converts the display amount to coin units using the token's "decimal" value (18 if absent),
     * then builds the call data. The gas arguments are fetched again rather than taken from
     * vetArgs, so signing uses current chain values. The progress dialog is dismissed on both
     * success and error.
     */
    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        showProgressDialog(false);
        JsonObject jsonObject = this.tokenInfo;
        int i = 18;
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("decimal");
            if (jsonElement != null) {
                i = jsonElement.getAsInt();
            }
        }
        String coinAmount = AmountUtils.parseDecimal2Coin(sendAmount, i);
        String dataExtra = buildTransferData(toAddress, coinAmount);
        final ApiService api = ServiceLocator.createService(ApiService.class);
        api.getVetArgs().flatMap(result -> signTransfer(this, pwd, dataExtra, result))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<VeChain.SigningOutput>(this) {
            @Override
            protected void onSuccess(VeChain.SigningOutput signingOutput) {
                VetTokenTransferActivity.this.dismissProgressDialog();
                // The signed transaction bytes are hex-encoded for broadcast; the original display
                // amount and fee are passed along unchanged.
                String encoded = HexUtils.toHexString(signingOutput.getEncoded().toByteArray(), false);
                Logger.d(TAG, "encoded= " + encoded);
                VetTokenTransferActivity.this.broadcastTransaction(encoded, "", toAddress, sendAmount, fee);
            }

            @Override
            protected void onError(ApiException error) {
                VetTokenTransferActivity.this.dismissProgressDialog();
                ToastUtils.showShort(error == null ? null : error.getMessage());
            }
        });
    }

    /**
     * A non-zero response code becomes an Observable error so it lands in the caller's onError. On
     * success, the transaction is signed with the response's chain id, block reference,
     * expiration, nonce and gas limit, plus the slider position read at signing time. This uses
     * gas_limit, whereas the displayed fee is computed from gas_estimate.
     */
    private static final ObservableSource<VeChain.SigningOutput> signTransfer(VetTokenTransferActivity activity, String pwd, String dataExtra, HttpResult it) {
        if (it.getCode() != 0) {
            return Observable.error(new Throwable(it.getMessage()));
        }
        VetArgs data = (VetArgs) it.getData();
        long gas_limit = data.getGas_limit();
        StallSeekBarNew feeSeekBar = activity.getFeeSeekBar();
        int i = feeSeekBar == null ? 0 : feeSeekBar.getProgressInt();
        return TrxTransactionBuilder.signVetTransaction(activity.getTokenItem(), pwd, data.getChain_id(), data.getBlock_ref(), data.getExpiration(), i, gas_limit, data.getNonce(), dataExtra);
    }
}
