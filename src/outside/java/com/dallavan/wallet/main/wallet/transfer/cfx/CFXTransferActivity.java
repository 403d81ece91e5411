/*
 * Runs the CFX transfer screen on top of BaseTransferActivity. getNetData fetches balance, gas
 * info and chain arguments together and stores the first two in fields. getFee, refreshTransferAll
 * and hasSufficientBalanceForFee read those fields, so they return defaults or false until both
 * responses arrive. The fee is the gas limit times the slow gas price, moved 18 decimal places
 * left, with a floor of 0.00000001. sendTransaction fetches fresh chain arguments, signs through
 * TrxTransactionBuilder and passes the hex-encoded result to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.cfx;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.cfx.CfxArgs;
import com.dallavan.wallet.mode.response.cfx.CfxBalance;
import com.dallavan.wallet.mode.response.cfx.CfxGasInfo;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import f4.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.math.BigDecimal;

import o9.Unit;

import s7.AmountUtils;
import s7.ToastUtils;

import t9.Function0;

import u3.ApiService;

import u9.DefaultConstructorMarker;
import u9.Intrinsics;

import wallet.core.jni.proto.ConfluxNetwork;

import x7.Logger;

import z7.HexUtils;
import z7.TrxTransactionBuilder;

public final class CFXTransferActivity extends BaseTransferActivity {

    static {
        new Companion(null);
    }

    private CfxBalance balance;
    private CfxGasInfo gasInfo;

    @Override
    public int getFeeDecimals(){
        // Fees are shown with 8 decimals, which matches the 0.00000001 floor in getFee.
        return 8;
    }


    @Override
    public void updateAmount(String inputAmount) {
        Intrinsics.e(inputAmount, "inputAmount");
    }

    @Override
    public void onAmountTextChanged(String inputAmount) {
        Intrinsics.e(inputAmount, "inputAmount");
        Logger.d("CFXTransferActivity", "onInputAmountChanged");
        String fee = getFee();
        setFeeAndSymbol(fee);
        setBalanceError(getFeeError(fee));
        TextView confirmButton = getConfirmButton();
        if (confirmButton == null) {
            return;
        }
        // Confirm needs both a balance that covers the amount plus the fee and a valid address.
        confirmButton.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid());
    }

    @Override
    public String getFee() {
        // Without gas info, the price defaults to 1 and the limit to 0. The product is then 0, and
        // the floor below applies.
        String gas_price = gasInfo == null || gasInfo.getGas_slow() == null ? "1" : gasInfo.getGas_slow();
        String storageLimit = gasInfo == null || gasInfo.getGas_limit() == null ? "0" : gasInfo.getGas_limit();
        // Example: a limit of 21000 and a price of 1000000000 give 21000000000000, which moved 18
        // places left is 0.000021.
        String gotFee = AmountUtils.format(AmountUtils.movePointLeft(AmountUtils.multiply(storageLimit, gas_price), (18)));
        LogHelper.log(this, "CFXTransferActivity", "getFee:gasPrice:  "+gas_price+"   gasLimit: "+storageLimit+"   fee: "+gotFee);
        Intrinsics.d(gotFee, "fee");
        BigDecimal fee1 = new BigDecimal(gotFee);
        // Any fee below 0.00000001, zero included, is raised to that minimum.
        return (fee1.compareTo(new BigDecimal("0.00000001")) < 0) ?  "0.00000001" : gotFee;
    }


    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        Intrinsics.e(pwd, "pwd");
        Intrinsics.e(toAddress, "toAddress");
        Intrinsics.e(sendAmount, "sendAmount");
        Intrinsics.e(fee, "fee");
        showProgressDialog(false);
            // Nonce, epoch and chain id are fetched again at send time instead of reusing the
            // getNetData response.
            ServiceLocator.createService(ApiService.class)
                    .getCfxArgs()
                    .flatMap(result -> buildSignedTransaction(this, sendAmount, pwd, toAddress, result))
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(new ServiceLocator.HttpObserver<ConfluxNetwork.SigningOutput>(this) {
                        @Override
                        protected void onSuccess(ConfluxNetwork.SigningOutput signingOutput) {
                            Intrinsics.e(signingOutput, "signingOutput");
                            dismissProgressDialog();
                            // Only the encoded transaction bytes from the signing output are used.
                            byte[] encoded = signingOutput.getEncoded().toByteArray();
                            String toHexString = HexUtils.toHexString(encoded, true);
                            Logger.d("CFXTransferActivity", Intrinsics.stringPlus("encoded= ", toHexString));
                            broadcastSignedTx(toHexString, "", toAddress, sendAmount, fee);
                        }

                        @Override
                        protected void onError(ApiException throwable) {
                            // The progress dialog shown at the start is closed on both the success
                            // path and the error path.
                            dismissProgressDialog();
                            ToastUtils.show(throwable == null ? null : throwable.getMessage());
                        }
                    });

    }

    @Override
    public void refreshTransferAll() {
        Logger.d("CFXTransferActivity", "transferAll");
        // Nothing happens until a balance has been loaded.
        if (balance == null) {
            return;
        }
        Integer decimals;
        CoinConfigInfo coinConfig = getCoinConfig();
        if (coinConfig == null) {
            decimals = null;
        } else {
            decimals = coinConfig.getDecimals();
        }
        // Without a coin config or its decimals, no maximum amount is computed.
        if (decimals == null) {
        } else {
            int intValue = decimals;
            String fee = getFee();
            String availableBalance = balance == null || balance.getBalance() == null ? "0" : balance.getBalance();
            // The maximum is the balance minus the fee at the coin's decimals. For example, a
            // balance of 1.5 and a fee of 0.000021 give 1.499979.
            String maxTransferAmount = AmountUtils.round(AmountUtils.subtract(availableBalance, fee, intValue), intValue);
            // A fee larger than the balance would make the result negative, so it is clamped to 0.
            String inputAmount = AmountUtils.signum(maxTransferAmount) >= 0 ? maxTransferAmount : "0";

            Intrinsics.d(inputAmount, "inputAmount");
            setInputAmount(inputAmount);
            setFeeAndSymbol(fee);
            setBalanceError(getFeeError(fee));
            TextView confirmButton = getConfirmButton();
            if (confirmButton == null) {
                return;
            }
            confirmButton.setEnabled(hasSufficientBalanceForFee(fee) && isAddressValid());
        }


    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        Intrinsics.e(callback, "callback");
        // Both fields are cleared first, so the content waits for the new responses and does not
        // use old ones.
        balance = null;
        gasInfo = null;
        ApiService api = ServiceLocator.createService(ApiService.class);
        // The three requests are merged, so onSuccess runs once per response in arrival order.
        // Each response is told apart by the type of its data.
        Observable.merge(
                api.getCfxBalance(), api.getCfxGasInfo(), api.getCfxArgs())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<? extends Object> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            try {
                                Object data = result.getData();
                                if (data == null) {
                                    return;
                                }

                                if (data instanceof CfxBalance) {
                                    balance = (CfxBalance) data;
                                    setBalanceText(((CfxBalance) data).getBalance());
                                }
                                if (data instanceof CfxGasInfo) {
                                    gasInfo = (CfxGasInfo) data;
                                    setFeeAndSymbol(getFee());

                                }

                                // Balance and gas info each arrive once, so this fires at most
                                // once, on whichever of the two completes the pair. The CfxArgs
                                // response never triggers it.
                                if (!(data instanceof CfxArgs) && balance != null && gasInfo != null) {
                                    callback.invoke();
                                    showContent();
                                }


                            } catch (Exception e) {
                                // A failure while handling any single response switches the screen
                                // to the network error state.
                                e.printStackTrace();
                                showNetError();
                                ToastUtils.show(e.getMessage());
                                return;
                            }
                        } else {
                            // A nonzero code from any of the three requests shows the error state
                            // and the server message.
                            showNetError();
                            ToastUtils.show(result.getMessage());
                        }

                    }

                    @Override
                    protected void onError(ApiException throwable) {
                        ToastUtils.show(throwable == null ? null : throwable.getMessage());
                        showNetError();
                    }

                });
    }

    @Override
    public boolean hasSufficientBalance(){
        // Always true. Balance checks for this coin go through hasSufficientBalanceForFee.
        return true;
    }

    @Override
    public boolean hasSufficientBalanceForFee(final String fee) {
        Intrinsics.e(fee, "fee");

        if (balance == null) {
            return false;
        }
        EditText amountInput = getAmountInput();
        Editable amountText = amountInput == null ? null : amountInput.getText();
        String sendAmount = amountText == null ? "0" : amountText.toString();
        String availableBalance = balance == null || balance.getBalance() == null ? "0" : balance.getBalance();
        // Needs a positive amount and a balance of at least amount plus fee. For example, with a
        // balance of 1 and a fee of 0.1, an amount of 0.9 passes and 0.95 fails.
        return AmountUtils.signum(sendAmount) > 0 && AmountUtils.compare(availableBalance, AmountUtils.add(sendAmount, fee)) >= 0;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Runs inside flatMap with the getCfxArgs response. On code 0 it combines that response with
     * the stored gas info and returns the signing Observable. On any other code it returns an
     * error Observable carrying the server message.
     */
    private static final ObservableSource<ConfluxNetwork.SigningOutput> buildSignedTransaction(CFXTransferActivity this$0, String sendAmount, String pwd, String toAddress, HttpResult<CfxArgs> it) {
        Intrinsics.e(this$0, "this$0");
        Intrinsics.e(sendAmount, "$sendAmount");
        Intrinsics.e(pwd, "$pwd");
        Intrinsics.e(toAddress, "$toAddress");
        Intrinsics.e(it, "it");

        if (it.getCode() == 0) {
            CfxArgs cfxArgs = it.getData();
            // A missing gas limit defaults to 21000 here, while getFee falls back to 0.
            String gas_limit =  this$0.gasInfo == null || this$0.gasInfo.getGas_limit() == null ? "21000" : this$0.gasInfo.getGas_limit();
            String gas_price =  this$0.gasInfo == null || this$0.gasInfo.getGas_slow() == null ? "1" : this$0.gasInfo.getGas_slow();
            String chain_id = cfxArgs.getChain_id();
            String nonce = cfxArgs.getNonce();
            String epoch_height = cfxArgs.getEpoch_number();
            String storage_limit = cfxArgs.getStorage_limit();

            CoinConfigInfo coinConfig = this$0.getCoinConfig();
            int decimals = coinConfig == null ? 18 : coinConfig.getDecimals();

            // The amount is scaled to integer base units: with 18 decimals, 1.5 becomes
            // 1500000000000000000. A missing coin config assumes 18 decimals.
            return TrxTransactionBuilder.signTransaction("CFX", pwd, AmountUtils.movePointRight(sendAmount, decimals),
                    toAddress, gas_limit, gas_price, chain_id, nonce, epoch_height, storage_limit);
        }
        return Observable.error(new Throwable(it.getMessage()));
    }
}
