/*
 * Drives an Ergo (ERG) transfer screen on top of a shared base transfer activity. getNetData
 * clears four cached fields and merges four requests; each successful result is sorted by type
 * into balance, chain arguments, unspent outputs (rebuilt into signer boxes and key paths) or
 * address detail, and content is shown only once all four are present. Amount edits and the
 * transfer-all action check balance minus amount minus fee and apply a 0.001 minimum to the amount
 * and to any non-zero change. sendTransaction derives a change address, refetches chain arguments,
 * signs with the cached boxes and paths, and hands the encoded result to the base broadcast step.
 */
package com.dallavan.wallet.main.wallet.transfer.erg;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.ergo.ErgoChainArgs;
import com.dallavan.wallet.mode.response.ergo.ErgoUtxo;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.wallet.AddressDetailData;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import o9.Unit;

import s7.AmountUtils;
import s7.ToastUtils;

import t9.Function0;

import u3.ApiService;

import u9.DefaultConstructorMarker;
import u9.TypeIntrinsics;

import wallet.core.jni.CoinType;
import wallet.core.jni.proto.Ergo;

import a8.TokenUtils;
import x7.Logger;
import z7.DerivationPathUtils;
import z7.TrxTransactionBuilder;
import z7.WalletManager;

public final class ErgoTransferActivity extends BaseTransferActivity {
    private static final String TAG = "ErgoTransferActivity";

    /**
     * Used only as the smallest allowed amount and smallest allowed non-zero change, never as the
     * fee itself, which comes from getFeeValue.
     */
    private final String minFee = "0.001";
    /**
     * Kept parallel to derivationPaths: entry i of that list is the key path for box i, so both
     * are always cleared and filled together and passed to the signer as a pair.
     */
    private final List<Ergo.ErgoBox> ergoBoxes = new ArrayList<>();
    private final List<String> derivationPaths = new ArrayList<>();
    /**
     * These four stay null until their responses arrive in getNetData; the balance checks, fee
     * lookup and change-address code treat null as not yet loaded.
     */
    private CoinBalance coinBalance;
    private ErgoChainArgs chainArgs;
    private List<ErgoUtxo> utxos;
    private AddressDetailData addressDetail;

    static {
        new Companion(null);
    }

    // Next change index; falls back to a random one when the stored index is out of range
    private int nextChangeIndex() {
        try {
            if (addressDetail == null) {
                return -1;
            }
            int idx = addressDetail.getChange_index();
            if (idx >= 50 || idx < -1) {
                return (new Random()).nextInt(50);
            } else {
                return ++idx;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clearing both lists first means a repeat load replaces the previous boxes instead of
     * appending to them; a null list leaves both empty.
     */
    private void rebuildUtxoData(List<ErgoUtxo> utxoList) {
        ergoBoxes.clear();
        derivationPaths.clear();
        if (utxoList != null) {
            for (ErgoUtxo utxo : utxoList) {
                // Each box carries only the output's id and value; the key path for signing it is
                // derived from the output's address type and index.
                Ergo.ErgoBox ergoBox = Ergo.ErgoBox.newBuilder()
                        .setBoxId(utxo.getBoxId())
                        .setValue(utxo.getValue())
                        .build();
                ergoBoxes.add(ergoBox);

                String derivationPath = DerivationPathUtils.getDerivationPath(
                        CoinType.ERGO,
                        utxo.getAddress_type(),
                        utxo.getAddress_index()
                );
                derivationPaths.add(derivationPath);
            }
        }
    }

    /**
     * Returns an empty string when address detail is missing or no change index can be chosen, and
     * sendTransaction aborts on that; HD wallets derive an address at the next change path, other
     * wallets reuse the receipt address.
     */
    private String getChangeAddress() {
        try {
            if (addressDetail == null) {
                return "";
            }
            String result;
            if (WalletManager.isHdWallet()) {
                int changeIndex = nextChangeIndex();
                if (changeIndex == -1) {
                    return "";
                }

                String changePath = DerivationPathUtils.getChangePath(TokenUtils.getCoinType("ERG"), changeIndex);
                result = WalletManager.derivationAddress("ERG", changePath);
            } else {
                result = WalletManager.getReceiptAddressByCoin("ERG");
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so a failure while deriving the address
            // propagates to the caller instead of being turned into an empty string.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void updateAmount(String inputAmount) {
    }

    @Override
    public void onAmountTextChanged(String inputAmount) {
        // Checks run in a fixed order and the first failing one shows its message, disables
        // confirm and returns; only an amount passing all of them reaches the final enable step.
        Logger.debug(TAG, "onInputAmountChanged");

        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);

        // Zero or negative input clears the error rather than showing one, while still keeping
        // confirm disabled.
        if (AmountUtils.compareWithZero(inputAmount) <= 0) {
            setBalanceError(null);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        CoinConfigInfo coinConfig = getCoinConfig();
        // Nine decimals is the fallback when no coin config is available, matching the other
        // methods here.
        int decimal = coinConfig == null ? 9 : coinConfig.getDecimals();
        String balanceAmount;
        // The amount checked below is read back from the input field, not taken from the
        // parameter, which only drives the zero check above.
        EditText amountInput = getAmountInput();
        Editable text = amountInput == null ? null : amountInput.getText();
        if (text == null) {
            balanceAmount = "0";
        } else {
            balanceAmount = text.toString();
        }

        String balance = "0";
        if (coinBalance != null) {
            String coinBalanceValue = coinBalance.getBalance();
            if (coinBalanceValue != null) {
                balance = coinBalanceValue;
            }
        }

        // Remaining balance after amount and fee; with balance 1, fee 0.01 and amount 0.9895 it is
        // 0.0005, which passes this check but fails the change check below.
        String remainingAmount = AmountUtils.subtractMulti(
                decimal,
                balance,
                balanceAmount,
                feeValue
        );

        if (AmountUtils.compareWithZero(remainingAmount) < 0) {
            setBalanceError(getString(R.string.insufficient_balance));
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // An amount under 0.001 ERG is refused even when the balance covers it.
        if (AmountUtils.compare(balanceAmount, minFee) < 0) {
            setBalanceError(getString(R.string.amount_out_of_minimum, minFee, "ERG"));
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // Exactly zero change is allowed, so the whole balance less the fee can be sent; only a
        // positive change below 0.001 is refused, as with 0.0005 in the example above.
        if (AmountUtils.compareWithZero(remainingAmount) > 0
                && AmountUtils.compare(remainingAmount, minFee) < 0) {
            setBalanceError(getString(R.string.amount_out_of_minimum_change, minFee, "ERG"));
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        setBalanceError(null);
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            // Besides the balance rules, confirm also depends on the address check from the base
            // class.
            boolean enable = hasSufficientBalanceForFee(feeValue) && isAddressValid();
            confirmButton.setEnabled(enable);
        }
    }

    @Override
    public int getTransferMode() {
        CoinConfigInfo coinConfig = getCoinConfig();
        return coinConfig == null ? 9 : coinConfig.getDecimals();
    }

    @Override
    public String getFeeValue() {
        String feeValue = "0.01";
        if (chainArgs != null) {
            String defaultFeeShow = chainArgs.getDefaultFeeShow();
            if (defaultFeeShow != null) {
                feeValue = defaultFeeShow;
            }
        }
        return feeValue;
    }

    @Override
    public int getTransferModeValue() {
        return 0;
    }

    @Override
    public void sendTransaction(
            String pwd,
            String toAddress,
            String sendAmount,
            String fee
    ) {
        // The change address is resolved before the progress dialog opens, so a failure here only
        // shows a toast.
        String changeAddress = getChangeAddress();
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtils.showToast("Change address invalid");
            return;
        }

        showProgressDialog(false);
        // Chain arguments are fetched again at send time, so signing uses the current creation
        // height, fee and fee address rather than the ones cached during loading.
        Observable<HttpResult<ErgoChainArgs>> observable =
                ServiceLocator.createService(ApiService.class).getErgoChainArgs();
        observable.flatMap((result) -> {
                    if (result.getCode() == 0) {
                        ErgoChainArgs data = result.getData();
                        int creationHeight = data.getCreationHeight();
                        // Signing uses this fetched default fee in base units; the displayed fee
                        // parameter is only passed on to the broadcast step.
                        long feeValue = data.getDefaultFee();
                        String feeAddress = data.getFeeAddress();

                        CoinConfigInfo coinConfig = getCoinConfig();
                        int decimal = coinConfig == null ? 9 : coinConfig.getDecimals();
                        // The converted amount goes through Long.parseLong, so a string that is
                        // not a plain integer throws inside flatMap and becomes a stream error.
                        String amount = AmountUtils.parseDecimal2Coin(sendAmount, decimal);

                        // Inputs are the boxes and paths cached by the last getNetData, so signing
                        // depends on that load having completed.
                        return TrxTransactionBuilder.signErgo(
                                "ERG",
                                pwd,
                                toAddress,
                                Long.parseLong(amount),
                                creationHeight,
                                feeValue,
                                feeAddress,
                                changeAddress,
                                ergoBoxes,
                                derivationPaths
                        );
                    } else {
                        // A non-zero response code becomes a stream error carrying the server
                        // message, which ends up in onError below.
                        return Observable.<Ergo.SigningOutput>error(new Throwable(result.getMessage()));
                    }
                })
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Ergo.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Ergo.SigningOutput value) {
                        String encoded = value.getEncode();
                        f4.ToastUtils.showDebug(this, TAG, "encoded= " + encoded);
                        // The encoded transaction is forwarded with the original address, amount
                        // and displayed fee for broadcasting.
                        broadcastSignedTx(encoded, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // The progress dialog opened before the request is closed here on failure.
                        dismissProgressDialog();
                        ToastUtils.showToast(e == null ? null : e.getMessage());
                    }
                });
    }

    @Override
    public void refreshTransferAll() {
        // Fills the amount field with balance minus fee; for example a balance of 2.5 and fee 0.01
        // give 2.49, while a balance of 0.005 gives a negative result that is clamped to 0.
        Logger.debug(TAG, "transferAll");
        // Nothing happens until the balance has loaded.
        if (coinBalance == null) {
            return;
        }

        CoinConfigInfo coinConfig = getCoinConfig();
        int decimal = coinConfig == null ? 9 : coinConfig.getDecimals();
        String feeValue = getFeeValue();
        String balance = "0";
        if (coinBalance != null) {
            String coinBalanceValue = coinBalance.getBalance();
            if (coinBalanceValue != null) {
                balance = coinBalanceValue;
            }
        }

        String sub = AmountUtils.subtract(balance, feeValue, decimal);
        String inputAmount = AmountUtils.formatDecimal(sub, decimal);

        if (AmountUtils.compareWithZero(inputAmount) < 0) {
            inputAmount = "0";
        }

        setInputAmount(inputAmount);
        setFeeAndSymbol(feeValue);

        // The error text here comes from the base class's fee check instead of the step-by-step
        // checks used when the amount is edited.
        String balanceError = getFeeError(feeValue);
        setBalanceError(balanceError);

        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            boolean enable = hasSufficientBalanceForFee(feeValue) && isAddressValid();
            confirmButton.setEnabled(enable);
        }
    }

    @Override
    public void getNetData(Function0<Unit> callback) {
        // All four fields are cleared here, so on a repeat call the content waits for fresh
        // values of each.
        coinBalance = null;
        chainArgs = null;
        utxos = null;
        addressDetail = null;
        ApiService api = ServiceLocator.createService(ApiService.class);
        Observable<HttpResult<CoinBalance>> coinBalanceObservable =
                api.getCoinBalance("ERG".toLowerCase(Locale.ROOT));

        Observable<HttpResult<ErgoChainArgs>> feeArgsObservable =
                api.getErgoChainArgs();

        Observable<HttpResult<List<ErgoUtxo>>> ergoUtxoObservable =
                api.getErgoUtxos();
        Observable<HttpResult<AddressDetailData>> addressDetailObservable =
                api.getAddressDetail("ERG".toLowerCase(Locale.ROOT));

        // The four responses arrive in any order as separate emissions, each handled independently
        // by onSuccess below.
        Observable.<HttpResult<?>>merge(
                coinBalanceObservable,
                feeArgsObservable,
                ergoUtxoObservable,
                addressDetailObservable
        )
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastUtils.showToast(e == null ? null : e.getMessage());
                        showNetError();
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> value) {
                        // A null response, null data or non-zero code shows the network error, but
                        // responses that already arrived stay cached.
                        if (value == null) {
                            showNetError();
                            return;
                        }
                        if (value.getCode() == 0) {
                            try {
                                Object data = value.getData();
                                if (data == null) {
                                    showNetError();
                                    return;
                                }

                                if (data instanceof CoinBalance) {
                                    coinBalance = (CoinBalance) data;
                                    setBalanceText(((CoinBalance) data).getBalance());
                                }

                                if (data instanceof ErgoChainArgs) {
                                    chainArgs = (ErgoChainArgs) data;
                                    setFeeAndSymbol(getFeeValue());
                                }

                                // The unspent-output response is the only list among the four, so
                                // a list check is enough to identify it.
                                if (TypeIntrinsics.isMutableList(data)) {
                                    utxos = TypeIntrinsics.asMutableList(data);
                                    rebuildUtxoData(utxos);
                                }

                                if (data instanceof AddressDetailData) {
                                    addressDetail = (AddressDetailData) data;
                                }

                                // Every arrival checks for the full set, so the callback and
                                // content display run on the arrival that completes it.
                                if (coinBalance != null
                                        && chainArgs != null
                                        && utxos != null
                                        && addressDetail != null) {
                                    callback.invoke();
                                    showContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showNetError();
                                ToastUtils.showToast(e.getMessage());
                            }
                        } else {
                            showNetError();
                            ToastUtils.showToast(value.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean hasSufficientBalance() {
        String feeValue = getFeeValue();
        return hasSufficientBalanceForFee(feeValue);
    }

    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        if (coinBalance == null) {
            return false;
        }

        CoinConfigInfo coinConfig = getCoinConfig();
        int decimal = coinConfig == null ? 9 : coinConfig.getDecimals();

        String balanceAmount;
        EditText amountInput = getAmountInput();
        Editable text = amountInput == null ? null : amountInput.getText();
        if (text == null) {
            balanceAmount = "0";
        } else {
            balanceAmount = text.toString();
        }

        String balance = "0";
        if (coinBalance != null) {
            String coinBalanceValue = coinBalance.getBalance();
            if (coinBalanceValue != null) {
                balance = coinBalanceValue;
            }
        }

        String remainingAmount = AmountUtils.subtractMulti(
                decimal,
                balance,
                balanceAmount,
                fee
        );

        return AmountUtils.compareWithZero(balanceAmount) > 0
                && AmountUtils.compareWithZero(balance) > 0
                && (
                AmountUtils.compareWithZero(remainingAmount) == 0
                        || AmountUtils.compare(remainingAmount, minFee) >= 0
        );
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) to satisfy
        // the compiler.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
