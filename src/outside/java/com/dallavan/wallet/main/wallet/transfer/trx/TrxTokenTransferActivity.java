/*
 * Drives a transfer screen for TRON TRC10 and TRC20 tokens on top of a base transfer activity.
 * getNetData zips four requests (TRX balance, token balance, chain arguments and latest block)
 * into one TrxTransferData kept in transferData, which the fee, balance and validity methods read
 * later; most of them fall back to "0", 0 or false while it is null. checkAddress validates the
 * recipient and, for TRC10, asks the server whether the account exists, storing the answer that
 * calculateTrc10Fee and isAddressValid depend on. sendTransaction fetches a fresh block, signs the
 * transfer with the password and passes the hex-encoded transaction and id to broadcastSignedTx.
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
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity;
import com.dallavan.wallet.mode.response.trx.TrxAddressExist;
import com.dallavan.wallet.mode.response.trx.TrxBalance;
import com.dallavan.wallet.mode.response.trx.TrxBlock;
import com.dallavan.wallet.mode.response.trx.TrxChainArgs;
import com.dallavan.wallet.mode.response.trx.TrxTokenBalance;
import com.dallavan.wallet.mode.response.trx.TrxTransferData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import util.AmountUtils;
import util.AppContext;
import util.ToastUtils;

import api.ApiService;
import api.CurrencyApi;

import wallet.core.jni.proto.Tron;

import log.Logger;

import chain.AddressValidator;
import chain.HexUtils;
import chain.TrxTransactionBuilder;

import token.TokenUtils;

public final class TrxTokenTransferActivity extends BaseTokenTransferActivity {
    private static final String TAG = "TrxTokenTransferActivity";
    private static final String TRC10 = "TRC10";
    private static final String TRC20 = "TRC20";
    /**
     * Raised to a decimals count to convert between whole units and smallest units, e.g. 10^6 for
     * six decimals.
     */
    private static final String DECIMAL_BASE = "10";
    /**
     * Set only by a successful getNetData and cleared at the start of each load; checkAddressExist
     * later writes the recipient-exists flag into it.
     */
    private TrxTransferData transferData;

    /**
     * Missing balances show as "0". The fee is read through getFeeValue, which reads transferData,
     * so getNetData must assign the field before calling this.
     */
    private final void updateBalancesAndFee(TrxTransferData data) {

        String trc20Balance = data.getTrxTokenBalance().getBalance_show();
        if (trc20Balance == null) trc20Balance = "0";
        setBalanceText(trc20Balance);
        String trxBalance = data.getTrxBalance().getBalance_show();
        if (trxBalance == null) trxBalance = "0";
        updateBalanceView(trxBalance);
        String fee = getFeeValue();
        Logger.i(TAG, "fee = " + fee);
        setFeeAndSymbol(fee);
    }

    /**
     * Returns "0" whenever any needed piece of transferData is missing. Otherwise the fee depends
     * on whether the recipient account exists: a new account costs the account-creation charge,
     * and an existing one costs whatever bandwidth the transfer needs beyond what is available.
     */
    private final String calculateTrc10Fee() {
        String fee = "0";
        if (transferData == null) return fee;

        TrxBalance balance = transferData.getTrxBalance();
        if (balance == null) return fee;

        TrxChainArgs args = transferData.getTrxChainArgs();
        if (args == null) return fee;

        String netLimit = balance.getNet_limit();
        String netUsed = balance.getNet_used();
        String freeNetLimit = balance.getFree_net_limit();
        String freeNetUsed = balance.getFree_net_used();
        // Both differences use scale 0, e.g. a limit of 5000 with 1200 used leaves 3800.
        String netAvailable = AmountUtils.sub(netLimit, netUsed, 0);
        String freeNetAvailable = AmountUtils.sub(freeNetLimit, freeNetUsed, 0);

        TrxAddressExist addressExist =  transferData.getTrxAddressExist();
        if (addressExist == null) return fee;

        // Only staked bandwidth is compared in this branch. createaccount divided by getNetTrx
        // gives the bandwidth it is weighed against, e.g. 100000 / 10 = 10000; with 3800 available
        // the charge applies.
        if (!addressExist.isExist()) {
            String createaccount = args.getCreateaccount();
            if (AmountUtils.compare(netAvailable, AmountUtils.div(createaccount,args.getNetTrx(), 0)) >= 0) {
                Logger.i(TAG, "isNewAddress fee = " + fee);
                return fee;
            }
            int trxDecimal = AppContext.getCoinConfig("TRX").getDecimals();
            // Converts the createaccount charge from sun, at TRX's decimals, because it is paid in
            // TRX. For example, 100000 with 6 decimals gives 0.1.
            fee = AmountUtils.div(createaccount, AmountUtils.pow(DECIMAL_BASE, trxDecimal).toPlainString(), trxDecimal);
            Logger.i(TAG, "isNewAddress fee = " + fee);
        } else {
            TrxBlock block = transferData.getTrxBlock();
            if (block == null) return fee;

            EditText amountInput = getAmountInput();
            // Amount is scaled to the token's smallest unit with the unclamped scale, e.g. 1.5
            // with 6 decimals gives 1500000.
            String sendAmount = String.valueOf(amountInput == null ? null : amountInput.getText());
            int tokenScale2 = getTokenScale2();
            String amountDeci = AmountUtils.pow(DECIMAL_BASE, tokenScale2).toPlainString();
            long amount = Long.parseLong(AmountUtils.mul(sendAmount, amountDeci, 0) );

            AppCompatEditText addressInput = getAddressInput();
            String toAddress = String.valueOf(addressInput == null ? null : addressInput.getText());
            String tokenAddress = "";

            if (getTokenItem() != null) {
                tokenAddress = getTokenItem().getAddress() == null ? "" : getTokenItem().getAddress();
            }

            // Adds the fixed 67 and 64 to the size estimated for a transaction built from the
            // loaded block, amount, recipient and token address.
            int carBytes = 67 + 64 + TrxTransactionBuilder.estimateTxSize(block, amount, toAddress, tokenAddress);
            String netBytes = AmountUtils.mul(args.getBytenet(), String.valueOf(carBytes), 0);//占用带宽数

            // Either the staked or the free bandwidth alone must cover the whole amount; e.g. 300
            // bytes needed with 1500 free bandwidth left gives a fee of "0".
            if (AmountUtils.compare(netAvailable, netBytes) >= 0 || AmountUtils.compare(freeNetAvailable, netBytes) >= 0) {
                Logger.d(TAG, "not new address fee = " + fee);
                return fee;
            }
            // Uncovered bandwidth is priced in full at netTrx per byte, then scaled down by the
            // TRX decimals to a display amount.
            int trxDecimal = AppContext.getCoinConfig("TRX").getDecimals();
            fee = AmountUtils.mul(netBytes, args.getNetTrx(), 0);
            // For example 300 bytes at a netTrx of 1000 gives 300000, which with 6 TRX decimals is
            // 0.3.
            fee = AmountUtils.div(fee, AmountUtils.pow(DECIMAL_BASE, trxDecimal).toPlainString(), trxDecimal);
            Logger.d(TAG, "not new address fee = " + fee);
        }
        return fee;
    }

    /**
     * The progress dialog opened here is closed in both callbacks. A failed request or a non-zero
     * code clears the exists flag and disables confirm, so isAddressValid rejects a TRC10 transfer
     * until a check succeeds.
     */
    private final void checkAddressExist(String address) {
        showProgressDialog(false);
        ServiceLocator.createService(CurrencyApi.class)
                .checkTrxAddressExist(address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<Boolean>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        if (transferData != null) {
                            transferData.setTrxAddressExist(null);
                        }
                        TextView confirmView = getConfirmView();
                        if (confirmView != null) confirmView.setEnabled(false);
                        ToastUtils.showToast(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<Boolean> result) {
                        dismissProgressDialog();

                        if (result.getCode() == 0) {
                            if (transferData != null) {
                                // Stored even when the server answers false; a non-null flag only
                                // records that the check finished, and isExist decides the fee
                                // branch.
                                transferData.setTrxAddressExist(new TrxAddressExist(result.getData()));
                            }
                            TextView confirmView = getConfirmView();
                            if (confirmView == null) return;
                            // getFeeValue now sees the stored flag, so for a new account the
                            // creation charge is part of the fee being checked.
                            confirmView.setEnabled(hasSufficientBalance() && isBalanceEnough(getFeeValue()));
                        } else {
                            ToastUtils.showToast(result.getMessage());
                            if (transferData != null) {
                                transferData.setTrxAddressExist(null);
                            }
                            TextView confirmView = getConfirmView();
                            if (confirmView == null) return;
                            confirmView.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            setErrorText(null);
            TextView confirmView = getConfirmView();
            if (confirmView != null) confirmView.setEnabled(false);
            return;
        }
        if (AddressValidator.isValidAddress("TRX", address)) {
            setErrorText(null);
            fetchAddressInfo(address);

            String tokenType = TokenUtils.getTokenType(getTokenItem() == null ? null : getTokenItem().getAddress());
            // For TRC10, confirm is enabled only after the existence check returns, because the
            // fee depends on it; the TRC20 fee does not depend on the recipient, so it is checked
            // at once.
            if (TRC10.equals(tokenType)) {
                checkAddressExist(address);
            } else if (TRC20.equals(tokenType)) {
                TextView confirmView = getConfirmView();
                if (confirmView != null)
                    confirmView.setEnabled(hasSufficientBalance() && isBalanceEnough(getFeeValue()));
            }
        } else {
            TextView confirmView = getConfirmView();
            if (confirmView != null) confirmView.setEnabled(false);
            setErrorText(getString(R.string.tip_address_error));
        }
    }

    @Override
    public String getFeeValue() {

        String fee = "0";
        String tokenType = TokenUtils.getTokenType(getTokenItem() == null ? null : getTokenItem().getAddress());
        Logger.d(TAG, "tokenType = " + tokenType);
        if (TRC10.equals(tokenType)) {
            fee = calculateTrc10Fee();
        } else if (TRC20.equals(tokenType)) {
            if (transferData != null) {
                TrxChainArgs args = transferData.getTrxChainArgs();
                fee = args == null || args.getFee_limit() == null ? fee : args.getFee_limit();
                if (AmountUtils.compareToZero(fee) < 0) {
                    fee = "0";
                }
            }
        }
        return fee;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        showProgressDialog(false);
        ServiceLocator.createService(CurrencyApi.class)
                .getTrxBlock()
                .flatMap(result -> buildSignedTransaction(TrxTokenTransferActivity.this, sendAmount, pwd, toAddress, result))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Tron.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Tron.SigningOutput signingOutput) {
                        String txRaw = HexUtils.bytesToHex(signingOutput.getEncoded().toByteArray(), false);
                        String txId = HexUtils.bytesToHex(signingOutput.getId().toByteArray(), false);
                        Logger.d(TAG, "txRaw = " + txRaw);
                        Logger.d(TAG, "txId = " + txId);
                        broadcastSignedTx(txRaw, txId, toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        Logger.i(TAG, e.getMessage());
                        dismissProgressDialog();
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    @Override
    public int getTokenScale2() {
        // Unclamped token decimals used to convert amounts to smallest units, unlike
        // getTokenDecimals, which caps at 8; a token with 18 decimals gives 18 here and 8 there.
        return transferData == null || transferData.getTrxTokenBalance() == null ? 0
                : transferData.getTrxTokenBalance().getDecimal();
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // Cleared first so that values from an earlier load are not used if this load fails.
        transferData = null;
        // Type is lower-cased for the requests, e.g. "TRC20" becomes "trc20"; a missing item gives
        // empty strings.
        String tokenType = getTokenItem() == null || getTokenItem().getType() == null ? ""
                : getTokenItem().getType().toLowerCase();
        String tokenAddress = getTokenItem() == null || getTokenItem().getAddress() == null ? ""
                : getTokenItem().getAddress();

        ApiService service = ServiceLocator.createService(ApiService.class);
        // zip emits only when all four requests have answered; an error in any one, or the
        // exception from combineTransferData, goes to onError.
        Observable.zip(service.getTrxBalance(tokenType),
                service.getTrxTokenBalance(tokenType, tokenAddress),
                service.getTrxChainArgs(),
                service.getTrxBlock(),
                (result1, result2, result3, result4) -> combineTransferData(result1, result2, result3, result4))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<TrxTransferData>(this) {
                    @Override
                    protected void onSuccess(TrxTransferData trxTransferData) {
                        // Any missing part counts as a network error and transferData stays null.
                        if (trxTransferData == null ||
                                trxTransferData.getTrxBalance() == null ||
                                trxTransferData.getTrxTokenBalance() == null ||
                                trxTransferData.getTrxChainArgs() == null ||
                                trxTransferData.getTrxBlock() == null ) {
                            showNetError();
                            return;
                        }

                        transferData = trxTransferData;
                        updateBalancesAndFee(trxTransferData);

                        // Runs after the data is stored and the balances and fee are shown, and
                        // before the content view is revealed.
                        callback.invoke();
                        showContent();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                        ToastUtils.showToast(e == null ? null : e.getMessage());
                    }
                });
    }

    @Override
    public String getInputAmount() {
        // Returns the token balance as displayed, or "0" before data is loaded.
        if (transferData == null || transferData.getTrxTokenBalance() == null) return "0";
        String balance = transferData.getTrxTokenBalance().getBalance_show();
        return balance == null ? "0" : balance;
    }

    @Override
    public int getTokenDecimals() {
        if (transferData == null) return 0;

        int decimals = transferData.getTrxTokenBalance() == null ? 0 :
                transferData.getTrxTokenBalance().getDecimal();
        // Caps the decimals used for input and display at 8.
        if (decimals > 8) {
            decimals = 8;
        }
        return decimals;
    }

    @Override
    public boolean isBalanceEnough(String fee) {
        TrxBalance trxBalance = transferData == null ? null : transferData.getTrxBalance();
        if (trxBalance == null) return false;

        return AmountUtils.compare(trxBalance.getBalance_show(), fee) >= 0;
    }

    @Override
    public boolean isAddressValid() {
        String tokenType = TokenUtils.getTokenType(getTokenItem() == null ? null : getTokenItem().getAddress());
        AppCompatEditText addressInput = getAddressInput();
        String address = String.valueOf(addressInput == null ? null : addressInput.getText());
        if (TRC10.equals(tokenType)) {
            // TRC10 also needs a finished existence check, i.e. a non-null flag whether true or
            // false, since its fee depends on it.
            return !TextUtils.isEmpty(address) && AddressValidator.isValidAddress("TRX", address) && (transferData == null? null : transferData.getTrxAddressExist()) != null;
        } else if (TRC20.equals(tokenType)) {
            // TRC20 needs only a non-empty address in valid TRX format.
            return !(TextUtils.isEmpty(address) || !AddressValidator.isValidAddress("TRX", address));
        }
        return false;
    }

    @Override
    public boolean hasSufficientBalance() {
        EditText amountInput = getAmountInput();
        String sendAmount = String.valueOf(amountInput == null ? null : amountInput.getText());

        // A zero, negative or unparsable-to-positive amount fails; otherwise the token balance
        // must be at least the amount, e.g. balance 10 and amount 10 gives true.
        if (AmountUtils.compareToZero(sendAmount) > 0) {
            String balance = transferData == null? null : transferData.getTrxTokenBalance() == null? null
                    : transferData.getTrxTokenBalance().getBalance_show();
            return AmountUtils.compare(balance, sendAmount) >= 0;
        }
        return false;
    }

    private static final TrxTransferData combineTransferData(HttpResult<TrxBalance> result1,
                                                             HttpResult<TrxTokenBalance> result2,
                                                             HttpResult<TrxChainArgs> result3,
                                                             HttpResult<TrxBlock> result4) {

        // Every one of the four responses must report code 0. If any fails, the zip ends with an
        // error carrying the four server messages, which onError in getNetData shows along with
        // the network error.
        if (result1.getCode() == 0 && result2.getCode() == 0 && result3.getCode() == 0 && result4.getCode() == 0) {
            return new TrxTransferData(result1.getData(), result2.getData(), result3.getData(), result4.getData());
        } else {
            throw new RuntimeException(result1.getMessage() + " & " + result2.getMessage() + " & " + result3.getMessage() + " & " + result4.getMessage());
        }
    }

    /**
     * Every failure is returned as Observable.error so it reaches sendTransaction's onError. The
     * amount is scaled with getTokenScale2, e.g. 2.5 at 6 decimals gives 2500000, and fee_limit
     * comes from the chain arguments loaded by getNetData.
     */
    private static final ObservableSource<Tron.SigningOutput> buildSignedTransaction(TrxTokenTransferActivity activity, String sendAmount, String pwd, String toAddress, HttpResult<TrxBlock> httpResult) {
        if (httpResult.getCode() == 0) {
            TrxBlock block = httpResult.getData();
            if (block != null) {
                String amount = AmountUtils.mul(sendAmount, AmountUtils.pow(DECIMAL_BASE, activity.getTokenScale2()).toPlainString(), 0);
                String feeLimit = activity.transferData == null ? null : activity.transferData.getTrxChainArgs() == null? null : activity.transferData.getTrxChainArgs().getFee_limit();
                if (feeLimit == null) {
                    // Signing is refused when chain arguments were never loaded.
                    return Observable.error(new Throwable("TrxChainArgs is null"));
                }
                int decimal = AppContext.getCoinConfig("TRX").getDecimals();
                // fee_limit is converted at TRX decimals with parseDecimal2Coin before signing,
                // whereas getFeeValue shows it unconverted.
                feeLimit = AmountUtils.parseDecimal2Coin(feeLimit, decimal);
                TokenItem tokenInfo = activity.getTokenItem();
                return TrxTransactionBuilder.signTokenTransfer(pwd, block, amount, toAddress, tokenInfo == null ? null : tokenInfo.getAddress(), feeLimit);
            } else {
                return Observable.error(new Throwable("TrxBlock is null"));
            }
        } else {
            return Observable.error(new Throwable(httpResult.getMessage()));
        }
    }
}
