/*
 * Drives a TRX transfer screen. It loads the account balance, chain parameters and latest block in
 * one zipped request, validates the recipient address and asks the server whether that account
 * already exists, then estimates the bandwidth fee from all of these. Shared state lives in
 * transferData: the network callbacks fill it, and the text-change handlers, fee estimate and
 * enable checks read it. Until the data and the address-exist flag are present, the fee reads "0"
 * and the enable checks here keep the confirm button off. Sending fetches a fresh block, signs the
 * amount in the smallest unit and passes the hex raw transaction and id to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.trx;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.trx.TrxAddressExist;
import com.dallavan.wallet.mode.response.trx.TrxBalance;
import com.dallavan.wallet.mode.response.trx.TrxBlock;
import com.dallavan.wallet.mode.response.trx.TrxChainArgs;
import com.dallavan.wallet.mode.response.trx.TrxTransferData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import result.EmptyResult;

import utils.AmountUtils;
import utils.ToastUtils;

import callback.Callback;

import wallet.core.jni.proto.Tron;

import logging.Logger;

import chain.AddressValidator;
import chain.HexUtils;
import chain.TrxTransactionBuilder;

import api.ApiService;

public final class TrxTransferActivity extends BaseTransferActivity {
    /**
     * Null before the first load and again from the start of each reload. Holds the balance, chain
     * arguments, latest block and the recipient's exist flag, which is reset to null whenever the
     * address text changes.
     */
    private TrxTransferData transferData;

    /**
     * The fee is recomputed on every amount change because, for an existing recipient, it depends
     * on the estimated transaction size, which takes the amount as input. The button needs both
     * enough balance for amount plus fee and a validated recipient whose exist flag is known.
     */
    @Override
    public void onAmountTextChanged(String inputAmount) {
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        TextView actionView = getConfirmButton();
        if (actionView != null) {
            actionView.setEnabled(hasSufficientBalanceForFee(feeValue) && isRecipientReady());
        }
    }

    /**
     * Clearing the exist flag makes getFeeValue return "0" and isRecipientReady return false until
     * a new existence check for the edited address succeeds.
     */
    @Override
    public void onAddressTextChanged(String address) {
        super.onAddressTextChanged(address);
        TrxTransferData data = this.transferData;
        if (data != null) {
            data.setTrxAddressExist(null);
        }
        TextView actionView = getConfirmButton();
        if (actionView != null) {
            actionView.setEnabled(false);
        }
    }

    /**
     * An empty address only clears the error and disables the button. An invalid address disables
     * the button and shows the address error. Only a valid address goes on to the base lookup and
     * the existence query.
     */
    @Override
    public void checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            setErrorText(null);
            TextView actionView = getConfirmButton();
            if (actionView != null) {
                actionView.setEnabled(false);
                return;
            }
            return;
        }
        TokenItem tokenItem = getTokenItem();
        if (!AddressValidator.isValidAddress(tokenItem == null ? null : tokenItem.getType(), address)) {
            TextView actionView2 = getConfirmButton();
            if (actionView2 != null) {
                actionView2.setEnabled(false);
            }
            setErrorText(getString(R.string.address_error));
            return;
        }
        setErrorText(null);
        fetchAddressInfo(address);
        checkAddressExist(address);
    }

    /**
     * Stores the server's answer as TrxAddressExist. The fee formula branches on it, so the button
     * state is re-evaluated here once the answer arrives.
     */
    private final void checkAddressExist(String address) {
        showProgressDialog(false);
        
        ServiceLocator.createService(ApiService.class).isAddressExist(address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe((new ServiceLocator.HttpObserver<HttpResult<Boolean>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        TrxTransferData data = TrxTransferActivity.getTransferData(TrxTransferActivity.this);
                        if (data != null) {
                            data.setTrxAddressExist(null);
                        }
                        TextView actionView = getActionView(TrxTransferActivity.this);
                        if (actionView != null) {
                            actionView.setEnabled(false);
                        }
                        ToastUtils.showToast(responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<Boolean> result) {
                        boolean enabled;
                        dismissProgressDialog();
                        TrxTransferData dXataa;
                        TextView actionView;
                        // With code 0 the flag is stored first, so the following getFeeValue call
                        // already uses the new-account or existing-account branch. If transferData
                        // is still null, no flag is stored and hasSufficientBalanceForFee returns
                        // false.
                        if (result.getCode() == 0) {
                            dXataa = getTransferData(TrxTransferActivity.this);
                            if (dXataa != null) {
                                Object data1 = result.getData();
                                boolean booleanValue = (Boolean) data1;
                                dXataa.setTrxAddressExist(new TrxAddressExist(booleanValue));
                            }
                            actionView = getActionView(TrxTransferActivity.this);
                            if (actionView == null) { 
                                return; 
                            }
                            TrxTransferActivity activity = TrxTransferActivity.this;
                            enabled = activity.hasSufficientBalanceForFee(activity.getFeeValue());
                        } else {
                            ToastUtils.showToast(result.getMessage());
                            dXataa = getTransferData(TrxTransferActivity.this);
                            if (dXataa != null) {
                                dXataa.setTrxAddressExist(null);
                            }
                            actionView = getActionView(TrxTransferActivity.this);
                            if (actionView == null) { 
                                return; 
                            }
                            enabled = false;
                        }
                        actionView.setEnabled(enabled);
                    }
                }));
    }

    @Override
    public int getTransferMode() {
        return 0; 
    }

    /**
     * Returns a fee in whole-coin units as a string. It returns "0" whenever the balance, chain
     * arguments, exist flag, block or decimals are missing, so callers never see null.
     */
    @Override
    public String getFeeValue() {
        TrxTransferData data = this.transferData;
        if (data == null) {
            return "0";
        }
        if ((data == null ? null : data.getTrxBalance()) == null) {
            return "0";
        }
        TrxTransferData data2 = this.transferData;
        if ((data2 == null ? null : data2.getTrxChainArgs()) == null) {
            return "0";
        }
        TrxTransferData data3 = this.transferData;
        TrxBalance trxBalance = data3 == null ? null : data3.getTrxBalance();
        TrxTransferData data4 = this.transferData;
        TrxChainArgs trxChainArgs = data4 == null ? null : data4.getTrxChainArgs();
        String net_limit = trxBalance.getNet_limit();
        String net_used = trxBalance.getNet_used();
        String free_net_limit = trxBalance.getFree_net_limit();
        String free_net_used = trxBalance.getFree_net_used();
        // Remaining paid bandwidth and remaining free bandwidth, each as limit minus used at scale
        // 0.
        String netLeft = AmountUtils.sub(net_limit, net_used, 0);
        String freeNetLeft = AmountUtils.sub(free_net_limit, free_net_used, 0);
        TrxTransferData data5 = this.transferData;
        TrxAddressExist trxAddressExist = data5 == null ? null : data5.getTrxAddressExist();
        if (trxAddressExist == null) {
            return "0";
        }
        // Recipient not yet an account. If the paid bandwidth left is below createaccount /
        // netTrx, the account-creation cost is charged. For example, createaccount 100000 and
        // netTrx 10 give 10000; netLeft 5000 is below that, so with 6 decimals the fee is 100000 /
        // 10^6 = 0.1.
        if (!trxAddressExist.isExist()) {
            String createaccount = trxChainArgs.getCreateaccount();
            String netTrx = trxChainArgs.getNetTrx();
            if (AmountUtils.compare(netLeft, AmountUtils.div(createaccount, netTrx, 0)) < 0) {
                CoinConfigInfo coinConfig = getCoinConfig();
                Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
                if (decimals == null) {
                    return "0";
                }
                String fee = AmountUtils.div(createaccount, AmountUtils.pow("10", decimals.intValue()).toPlainString(), decimals.intValue());
                Logger.log("TrxTransferActivity", "isNewAddress fee = " + fee);
                String feeText = AmountUtils.subZeroAndDot(fee);
                return feeText;
            }
            // Enough paid bandwidth remains to cover creation, so no fee is charged.
            Logger.log("TrxTransferActivity", "isNewAddress fee = 0");
            return "0";
        }
        TrxTransferData data6 = this.transferData;
        TrxBlock trxBlock = data6 == null ? null : data6.getTrxBlock();
        if (trxBlock == null) {
            return "0";
        }
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        CoinConfigInfo coinConfig2 = getCoinConfig();
        Integer decimals2 = coinConfig2 == null ? null : coinConfig2.getDecimals();
        if (decimals2 == null) {
            return "0";
        }
        int intValue = decimals2.intValue();
        String plainString = AmountUtils.pow("10", intValue).toPlainString();
        // Converts the typed amount to the smallest unit, e.g. "1.5" with 6 decimals becomes
        // 1500000. Long.parseLong throws if the product is not a plain integer string.
        long parseLong = Long.parseLong(AmountUtils.mul(amount, plainString, 0));
        AppCompatEditText addressInput = getAddressInput();
        // estimated transaction size plus a fixed byte overhead
        int i = TrxTransactionBuilder.estimateTxSize(trxBlock, parseLong, String.valueOf(addressInput == null ? null : addressInput.getText()), null) + 67 + 64;

        // The bandwidth needed is bytenet times the estimated byte count, e.g. bytenet 1 and 270
        // bytes give 270.
        String bandWidth = AmountUtils.mul(trxChainArgs.getBytenet(), String.valueOf(i), 0);
        // Either pool alone must cover the whole need for the fee to be zero. Paid and free
        // bandwidth are not added together.
        if (AmountUtils.compare(netLeft, bandWidth) >= 0 || AmountUtils.compare(freeNetLeft, bandWidth) >= 0) {
            Logger.d("TrxTransferActivity", "not new address fee = 0");
            return "0";
        }
        // Otherwise the full need is burned at netTrx per unit. For example, 270 × 10 = 2700, and
        // 2700 / 10^6 = 0.0027 with 6 decimals.
        String s = AmountUtils.mul(bandWidth, trxChainArgs.getNetTrx(), 0);
        String fee2 = AmountUtils.div(s, plainString, intValue);
        Logger.d("TrxTransferActivity", "not new address fee = " + fee2);
        String feeText2 = AmountUtils.subZeroAndDot(fee2);
        return feeText2;
    }

    @Override
    public void updateAmount(String inputAmount) {
    }

    /**
     * Always true. The checks in this class that enable the confirm button use
     * hasSufficientBalanceForFee instead.
     */
    @Override
    public boolean hasSufficientBalance() {
       return true; 
    }

    /**
     * False when data is not loaded or the amount is zero or negative. Otherwise it compares
     * balance_show with amount plus fee, e.g. balance 10, amount 9.5 and fee 0.1 give 10 ≥ 9.6,
     * which is true.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        TrxTransferData data = this.transferData;
        if (data == null) {
            return false;
        }
        TrxBalance trxBalance = data == null ? null : data.getTrxBalance();
        String balanceShow = trxBalance == null ? null : trxBalance.getBalance_show();
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput != null ? amountInput.getText() : null);
        return AmountUtils.signum(amount) > 0 && AmountUtils.compare(balanceShow, AmountUtils.add(amount, fee)) >= 0;
    }

    /**
     * Signs against a freshly fetched block rather than the cached one in transferData, so the
     * transaction references the latest block at send time.
     */
    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        showProgressDialog(false);

        TrxTransferActivity trxTransferActivity = this;
        Observable<Tron.SigningOutput> defar = ServiceLocator.createService(ApiService.class).getTrxBlock().flatMap(httpResult -> createSigningSource(trxTransferActivity, sendAmount, pwd, toAddress, httpResult));
        defar.compose(ServiceLocator.forProvider(this))
                .subscribe((new ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Tron.SigningOutput signingOutput) {
                        // Encoded bytes and id are hex-encoded before broadcastSignedTx. On
                        // success, the progress dialog is left to the code that follows.
                        String msg = HexUtils.toHexString(signingOutput.getEncoded().toByteArray(), false);
                        String id = HexUtils.toHexString(signingOutput.getId().toByteArray(), false);
                        Logger.d("TrxTransferActivity", "txRaw = " + msg);
                        Logger.d("TrxTransferActivity", "txId = " + id);
                        TrxTransferActivity activity = TrxTransferActivity.this;
                        activity.broadcastSignedTx(msg, id, toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtils.showToast(responseThrowable.getMessage());
                    }
                }));
    }

    /**
     * Failures become Observable.error, so a non-zero code, a missing block or missing decimals
     * all reach the observer's onError with a message.
     */
    private static final ObservableSource<Tron.SigningOutput> createSigningSource(TrxTransferActivity trxTransferActivity, String sendAmount, String pwd, String toAddress,
                                                 HttpResult httpResult) {
        if (httpResult.getCode() != 0) {
            return Observable.error(new Throwable(httpResult.getMessage()));
        }

        TrxBlock trxBlock = (TrxBlock) httpResult.getData();
        if (trxBlock == null) {
            return Observable.error(new Throwable("TrxBlock is null"));
        }

        CoinConfigInfo coinConfig = trxTransferActivity.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return Observable.error(new Throwable("CoinConfigInfo is null"));
        }

        // Converts whole coins to the smallest unit at scale 0, e.g. "2" with 6 decimals gives
        // "2000000".
        String amount = AmountUtils.mul(sendAmount, AmountUtils.pow("10", decimals.intValue()).toPlainString(), 0);
        return TrxTransactionBuilder.signTransaction(pwd, trxBlock, amount, toAddress, null, null);
    }

    /**
     * Clearing transferData first makes fee and balance checks fail closed while the three
     * requests are in flight.
     */
    @Override
    public void getNetData(Callback<EmptyResult> callback) {
        this.transferData = null;

        TokenItem tokenItem = getTokenItem();
        // The token type is lower-cased for the balance request; it is an empty string when the
        // token or its type is missing.
        String symbol = "";
        if (tokenItem != null) {
            String type = tokenItem.getType();
            if (type != null) {
                symbol = type.toLowerCase();
            }
        }

        ApiService apiService = ServiceLocator.createService(ApiService.class);
        // zip emits once all three responses arrive. If any request fails or any code is non-zero,
        // the whole load goes to onError.
        Observable.zip(apiService.getTrxBalance(symbol), apiService.getTrxChainArgs(), apiService.getTrxBlock(),
                (result1, result2, result3) ->
                        TrxTransferActivity.combineTransferData(result1, result2, result3))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<TrxTransferData>(this) {
                    @Override
                    protected void onSuccess(TrxTransferData trxTransferData) {
                        // Even with code 0, a null payload counts as a network error, and the old
                        // data is not restored.
                        if (trxTransferData.getTrxBalance() == null || trxTransferData.getTrxChainArgs() == null || trxTransferData.getTrxBlock() == null) {
                            showNetError();
                            return;
                        }
                        // Data is stored before the callback runs, so the callback and anything it
                        // triggers see the loaded values.
                        transferData = trxTransferData;
                        updateBalanceFromData(TrxTransferActivity.this, trxTransferData);
                        callback.invoke();
                        showContent();
                    }

                    @Override
                    protected void onError(ApiException responseThrowable) {
                        showNetError();
                        ToastUtils.showToast(responseThrowable.getMessage());
                    }
                });
    }

    /**
     * Builds TrxTransferData only when all three responses report code 0. Otherwise it throws with
     * the server messages, which reach onError.
     */
    private static final TrxTransferData combineTransferData(HttpResult httpResult,
                                                             HttpResult httpResult2,
                                                             HttpResult httpResult3) {
        if (httpResult.getCode() == 0 && httpResult2.getCode() == 0 && httpResult3.getCode() == 0) {
            return new TrxTransferData((TrxBalance) httpResult.getData(), (TrxChainArgs) httpResult2.getData(), (TrxBlock) httpResult3.getData());
        }
        // The messages of all three responses are joined with "&", including those that succeeded.
        throw new RuntimeException(httpResult.getMessage() + "&" + httpResult2.getMessage() + "&" + httpResult3.getMessage());
    }

    /**
     * Fills the amount with the whole balance minus the fee. The fee is estimated from the amount
     * that is in the input before it is replaced.
     */
    @Override
    public void refreshTransferAll() {
        TextView actionView = null;
        boolean enabled = false;
        // Without a validated recipient and known exist flag the button is disabled. The toast is
        // shown only when the address is empty.
        if (!isRecipientReady()) {
            AppCompatEditText addressInput = getAddressInput();
            if (TextUtils.isEmpty(String.valueOf(addressInput != null ? addressInput.getText() : null))) {
                ToastUtils.showToast(getString(R.string.toast_empty_address));
            }
            actionView = getConfirmButton();
            if (actionView == null) {
                return;
            }
        } else {
            CoinConfigInfo coinConfig = getCoinConfig();

            Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
            if (decimals == null) {
                return;
            }

            String feeValue = getFeeValue();
            Logger.d("TrxTransferActivity", "transferAll  fee = " + feeValue);
            TrxTransferData data = this.transferData;
            String balanceShow = null;
            if (data != null) {
                TrxBalance trxBalance = data.getTrxBalance();

                if (trxBalance != null) {
                    balanceShow = trxBalance.getBalance_show();
                }
            }
            if (balanceShow == null) {
                balanceShow = "0";
            }
            // Balance minus fee at the coin's decimals, e.g. 5 − 0.0027 with 6 decimals gives
            // 4.997300. A missing balance counts as "0".
            String inputAmount = AmountUtils.setScale(AmountUtils.sub(balanceShow, feeValue, decimals.intValue()), decimals.intValue());
            // When the fee exceeds the balance, e.g. 0.05 − 0.1, the amount is clamped to "0".
            if (AmountUtils.signum(inputAmount) < 0) {
                inputAmount = "0";
            }
            setInputAmount(inputAmount);
            setFeeAndSymbol(feeValue);

            setBalanceError(getFeeError(feeValue));
            actionView = getConfirmButton();
            if (actionView == null) {
                return;
            }
            enabled = hasSufficientBalanceForFee(feeValue);
        }
        actionView.setEnabled(enabled);
    }

    /**
     * Ready means a non-empty address that passes validation for the token type and has an exist
     * flag stored, whatever its value.
     */
    private final boolean isRecipientReady() {
        AppCompatEditText addressInput = getAddressInput();
        String accountPublicKey = String.valueOf(addressInput == null ? null : addressInput.getText());
        if (TextUtils.isEmpty(accountPublicKey)) {
            return false;
        }

        TokenItem tokenItem = getTokenItem();
        boolean isValid = AddressValidator.isValidAddress(tokenItem == null ? null : tokenItem.getType(), accountPublicKey);

        if (!isValid) {
            return false;
        }
        
        TrxTransferData data = this.transferData;
        TrxAddressExist trxAddressExist = data != null ? data.getTrxAddressExist() : null;
        return trxAddressExist != null;
    }

    /**
     * Static accessors used by the anonymous observers to reach the field and confirm button of
     * the outer activity.
     */
    public static final TrxTransferData getTransferData(TrxTransferActivity trxTransferActivity) {
        return trxTransferActivity.transferData;
    }

    public static final TextView getActionView(TrxTransferActivity trxTransferActivity) {
        return trxTransferActivity.getConfirmButton();
    }

    public static final void setTransferData(TrxTransferActivity trxTransferActivity, TrxTransferData trxTransferData) {
        trxTransferActivity.transferData = trxTransferData;
    }

    /**
     * Static entry used from the load callback to show the loaded balance.
     */
    public static final void updateBalanceFromData(TrxTransferActivity trxTransferActivity, TrxTransferData trxTransferData) {
        trxTransferActivity.updateBalanceText(trxTransferData);
    }

    private final void updateBalanceText(TrxTransferData trxTransferData) {
        String balanceShow = null;

        TrxBalance trxBalance = trxTransferData.getTrxBalance();
        if (trxBalance != null) {
            balanceShow = trxBalance.getBalance_show();
        }
        // A missing balance or balance_show is shown as "0".
        if (balanceShow == null) balanceShow = "0";

        setBalanceText(balanceShow);
    }

    public static final class Companion {
        private Companion() {}
    }
}
