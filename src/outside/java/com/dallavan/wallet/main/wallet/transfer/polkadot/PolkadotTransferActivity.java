/*
 * Runs a Polkadot transfer screen on top of the shared transfer base class. It loads the sender's
 * balance and the chain arguments (fee estimate, existential deposit and signing inputs) from the
 * API into two fields. Those fields drive the fee display, the balance error and whether the
 * confirm button is enabled. Confirming first fetches the recipient's balance to apply
 * existential-deposit rules, then passes control to the base class flow. Sending fetches chain
 * arguments again, signs the transfer locally, and broadcasts the hex-encoded result. Several
 * methods return early until getNetData has filled the balance field.
 */
package com.dallavan.wallet.main.wallet.transfer.polkadot;

import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.transfer.polkadot.PolkadotBalance;
import com.dallavan.wallet.mode.response.transfer.polkadot.PolkadotChainArgs;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.MessageDialog;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import o9.r_2;

import utils.AmountUtils;
import utils.ToastUtils;

import t9.a_2;

import api.ApiService;

import wallet.core.jni.proto.Polkadot;

import logger.Logger;

import crypto.HexUtils;
import crypto.TrxTransactionBuilder;

public final class PolkadotTransferActivity extends BaseTransferActivity {
    /**
     * Chain arguments from the last getNetData response, cleared when each load starts. They
     * supply the fee estimate and the existential deposit, and while null the fee reads as "0".
     */
    private PolkadotChainArgs chainArgs;
    /**
     * Sender balance from the last getNetData response, also cleared when each load starts. While
     * it is null, amount changes, fill-all, confirmation and both sufficiency checks do nothing or
     * return false.
     */
    private PolkadotBalance balance;

    @Override
    public void updateAmount(final String inputAmount) {
    }

    /**
     * Recomputes the fee display and the balance error on every amount edit, and ignores edits
     * until the balance has loaded.
     */
    @Override
    public void onAmountTextChanged(final String inputAmount) {
        if (this.balance == null) {
            return;
        }
        String fee = this.getFeeValue();
        this.setFeeAndSymbol(fee);
        this.setBalanceError(this.getFeeError(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            // Confirm is enabled only when the entered amount is positive, the free balance covers
            // amount plus fee, and the address passes the base class check.
            confirmButton.setEnabled(this.hasSufficientBalanceForFee(fee) && this.isAddressValid());
        }
    }

    @Override
    public int getCoinDecimals() {
        CoinConfigInfo ci = this.getCoinConfig();
        // Falls back to 10 decimals when no coin config is available.
        return ci == null ? 10 : ci.getDecimals();
    }

    @Override
    public String getFeeValue() {
        // Yields "0" when either the chain arguments or their fee estimate is null, so the fee
        // shows zero before loading finishes.
        return this.chainArgs == null ? "0" : Objects.requireNonNullElse(this.chainArgs.getFee_estimate(), "0");
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    @Override
    public void sendTransaction(
        String pwd,
        String toAddress,
        String sendAmount,
        String fee
    ) {
        // The chain name is the token type in lower case, or the empty string when there is no
        // token item.
        TokenItem token = this.getTokenItem();
        String type = token == null ? null : token.getType();
        String coin = Objects.requireNonNullElse(type, "");
        String chain = coin.toLowerCase();
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        // Returns silently when decimals are unknown, before the progress dialog is shown, so
        // nothing needs dismissing.
        if (decimals == null) {
            return;
        }

        this.showProgressDialog(false);
        ApiService getChainArgs = ServiceLocator.createService(ApiService.class);
        // Signs with freshly fetched chain arguments rather than the cached field, so the nonce,
        // block hash and versions come from this request.
        getChainArgs.getChainArgs(chain)
            .flatMap(httpResult -> signTransaction(sendAmount, decimals, coin, pwd, toAddress, httpResult))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(new ServiceLocator.HttpObserver<Polkadot.SigningOutput>(this) {
                @Override
                protected void onSuccess(Polkadot.SigningOutput value) {
                    // A null signing output only dismisses the dialog, with no message to the
                    // user.
                    if (value == null) {
                        PolkadotTransferActivity.this.dismissProgressDialog();
                        return;
                    }
                    Logger.log("PolkadotTransferActivity", "size = " + value.getEncoded().size());
                    String encodedHex = HexUtils
                        .encodeHex(value.getEncoded().toByteArray());
                    Logger.log("PolkadotTransferActivity", "encodedHex= " + encodedHex);
                    // The signed extrinsic bytes are hex-encoded and handed to the base class
                    // broadcast, with an empty string as the second argument.
                    PolkadotTransferActivity.this.broadcastSignedTx(
                        encodedHex,
                        "",
                        toAddress,
                        sendAmount,
                        fee
                    );
                }

                @Override
                protected void onError(ApiException error) {
                    PolkadotTransferActivity.this.dismissProgressDialog();
                    ToastUtils.showToast(error == null ? null : error.getMessage());
                }
            });
    }

    /**
     * Fills the amount input with the largest sendable value: free balance minus fee, clamped to
     * zero.
     */
    @Override
    public void refreshTransferAll() {
        if (this.balance == null) {
            return;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return;
        }
        String fee = this.getFeeValue();
        this.setFeeAndSymbol(fee);
        String maxAmount = AmountUtils.subtractAll(
            decimals,
            this.balance == null ? null : this.balance.getFree_show(),
            fee
        );
        // A negative remainder becomes "0". For example, a free balance of 0.01 with a fee of
        // 0.0156 gives -0.0056, so the input is set to 0. A free balance of 1.5 with the same fee
        // gives 1.4844.
        String sign = AmountUtils.signum(maxAmount) < 0 ? "0" : maxAmount;
        String inputAmount = AmountUtils.normalizeAmount(sign, decimals);
        this.setInputAmount(inputAmount);
        this.setBalanceError(this.getFeeError(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalanceForFee(fee) && this.isAddressValid());
        }
    }

    @Override
    public void getNetData(a_2<r_2> callback) {
        // Clearing both fields first means data left from an earlier load cannot satisfy the
        // completion check below.
        this.balance = null;
        this.chainArgs = null;
        TokenItem token = this.getTokenItem();
        String type = token == null ? null : token.getType();
        String coin = Objects.requireNonNullElse(type, "");
        String chain = coin.toLowerCase();
        ApiService api = ServiceLocator.createService(ApiService.class);
        // Both requests feed one observer and may arrive in either order. Each emission is sorted
        // by the runtime type of its data.
        Observable
            .<HttpResult<?>>merge(api.getBalance(chain, null), api.getChainArgs(chain))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                @Override
                protected void onSuccess(HttpResult<?> value) {
                    if (value == null) {
                        return;
                    }
                    // A non-zero code from either request switches the screen to the network-error
                    // state and shows the server message.
                    if (value.getCode() == 0) {
                        Object data = value.getData();
                        if (data instanceof PolkadotBalance) {
                            PolkadotBalance balance = (PolkadotBalance) data;
                            PolkadotTransferActivity.this.balance = balance;
                            PolkadotTransferActivity.this.setBalanceText(balance.getFree_show());
                        }
                        if (data instanceof PolkadotChainArgs) {
                            PolkadotTransferActivity.this.chainArgs = (PolkadotChainArgs) data;
                            PolkadotTransferActivity.this.setFeeAndSymbol(
                                PolkadotTransferActivity.this.getFeeValue()
                            );
                        }
                        // content is shown only after both the balance and the chain args have arrived
                        if (PolkadotTransferActivity.this.balance != null
                            && PolkadotTransferActivity.this.chainArgs != null) {
                            // The callback and showContent run only once both the balance and the
                            // chain arguments are present, whichever arrived last.
                            callback.invoke();
                            PolkadotTransferActivity.this.showContent();
                        }
                    } else {
                        PolkadotTransferActivity.this.showNetError();
                        ToastUtils.showToast(value.getMessage());
                    }
                }

                @Override
                protected void onError(ApiException error) {
                    PolkadotTransferActivity.this.showNetError();
                    ToastUtils.showToast(error == null ? null : error.getMessage());
                }
            });
    }

    /**
     * Before the normal transfer, queries the recipient's account to check whether it is active,
     * then enforces the existential deposit on both sides.
     */
    @Override
    public void confirmTransfer(
        String toAddress,
        String sendAmount,
        String remark
    ) {
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return;
        }
        TokenItem token = this.getTokenItem();
        String coin = token == null ? null : token.getType();
        String chain = coin == null ? null : coin.toLowerCase();
        if (chain == null) {
            return;
        }
        if (this.balance == null) {
            return;
        }

        this.showProgressDialog(false);
        ServiceLocator
            .createService(ApiService.class)
            .getBalance(chain, toAddress)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(new ServiceLocator.HttpObserver<HttpResult<PolkadotBalance>>(this) {
                @Override
                protected void onSuccess(HttpResult<PolkadotBalance> value) {
                    PolkadotTransferActivity.this.dismissProgressDialog();
                    if (value == null) {
                        return;
                    }
                    if (value.getCode() == 0) {
                        // The existential deposit from the chain arguments is converted with the
                        // coin decimals before it is compared with the display-unit send amount.
                        boolean active = value.getData().getActive();
                        String ed = PolkadotTransferActivity.this.chainArgs == null ?
                            "0" : PolkadotTransferActivity.this.chainArgs.getExistential_eposit();
                        ed = Objects.requireNonNullElse(ed, "0");
                        String existentialDeposit = AmountUtils.formatAmount(ed, decimals);
                        // An inactive recipient must receive at least the existential deposit. For
                        // example, with a deposit of 1 and a send amount of 0.5, a toast is shown
                        // and the transfer stops.
                        if (!active && AmountUtils.compare(sendAmount, existentialDeposit) < 0) {
                            TokenItem tokenItem = PolkadotTransferActivity.this.getTokenItem();
                            ToastUtils.showToast(PolkadotTransferActivity.this.getString(
                                R.string.transfer_amount_less_ed,
                                existentialDeposit,
                                tokenItem == null ? null : tokenItem.getType()
                            ));
                            return;
                        }
                        String fee = PolkadotTransferActivity.this.getFeeValue();
                        String balance = PolkadotTransferActivity.this.balance == null ?
                            "0" :
                            PolkadotTransferActivity.this.balance.getBalance_show();
                        balance = Objects.requireNonNullElse(balance, "0");
                        // The remainder is computed from balance_show, not the free_show used by
                        // the sufficiency checks: balance minus fee minus the send amount.
                        String remainAmount = AmountUtils.subtract(balance, fee);
                        remainAmount = AmountUtils.subtract(remainAmount, sendAmount);
                        // A positive remainder below the deposit asks the user to confirm, and
                        // only the confirm button proceeds. For example, a balance of 2, fee 0.02
                        // and send 1.5 leave 0.48, which is below a deposit of 1. A remainder of
                        // exactly zero, or a negative one, skips the dialog and transfers
                        // directly.
                        if (AmountUtils.signum(remainAmount) > 0
                            && AmountUtils.compare(remainAmount, existentialDeposit) < 0) {
                            String title = PolkadotTransferActivity.this.getString(R.string.tips);
                            TokenItem tokenItem = PolkadotTransferActivity.this.getTokenItem();
                            String message = PolkadotTransferActivity.this.getString(
                                R.string.transfer_left_amount_less_ed,
                                tokenItem == null ? null : tokenItem.getType(),
                                existentialDeposit
                            );
                            String sure = PolkadotTransferActivity.this.getString(R.string.sure);
                            String cancel = PolkadotTransferActivity.this.getString(R.string.cancel);
                            MessageDialog dialog = new MessageDialog(title, message, sure, cancel);
                            dialog
                                .setCancelListener(view -> dialog.dismiss())
                                .setConfirmListener(
                                () -> PolkadotTransferActivity.this.doTransfer(
                                    toAddress,
                                    sendAmount,
                                    remark
                                ))
                                .show(PolkadotTransferActivity.this.getSupportFragmentManager());
                        } else {
                            PolkadotTransferActivity.this.doTransfer(toAddress, sendAmount, remark);
                        }

                    } else {
                        // A non-zero code only shows the server message. The progress dialog was
                        // already dismissed at the top of this callback.
                        ToastUtils.showToast(value.getMessage());
                    }
                }

                @Override
                protected void onError(ApiException error) {
                    PolkadotTransferActivity.this.dismissProgressDialog();
                    ToastUtils.showToast(error == null ? null : error.getMessage());
                }
            });
    }

    /**
     * True only when the typed amount is positive and free_show is at least amount plus the
     * current fee estimate. For example, free 1, amount 0.9 and fee 0.1 give 1 >= 1.0, which is
     * true.
     */
    @Override
    public boolean hasSufficientBalance() {
        if (this.balance == null) {
            return false;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return false;
        }
        String fee = this.getFeeValue();
        EditText amountInput = this.getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String freeShow = this.balance == null ? "0" : this.balance.getFree_show();
        freeShow = Objects.requireNonNullElse(freeShow, "0");
        return AmountUtils.signum(amount) > 0
            && AmountUtils.compare(freeShow, AmountUtils.add(decimals, amount, fee)) >= 0;
    }

    /**
     * Same test as hasSufficientBalance, but uses the fee passed in instead of reading
     * getFeeValue.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        if (this.balance == null) {
            return false;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return false;
        }
        EditText amountInput = this.getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String freeShow = this.balance == null ? "0" : this.balance.getFree_show();
        freeShow = Objects.requireNonNullElse(freeShow, "0");
        return AmountUtils.signum(amount) > 0
            && AmountUtils.compare(freeShow, AmountUtils.add(decimals, amount, fee)) >= 0;
    }

    /**
     * Calls the base class confirmTransfer directly, skipping this class's recipient and
     * existential-deposit checks. It is reached only after those checks pass or after the user
     * confirms the warning dialog.
     */
    private void doTransfer(
        String toAddress,
        String sendAmount,
        String remark
    ) {
        super.confirmTransfer(toAddress, sendAmount, remark);
    }

    /**
     * Turns the chain-arguments response into a signing stream. A non-zero code becomes an error
     * Observable carrying the server message, which ends the stream before any signing.
     */
    private static ObservableSource<Polkadot.SigningOutput> signTransaction(
        String sendAmount,
        int decimals,
        String coin,
        String pwd,
        String toAddress,
        HttpResult<PolkadotChainArgs> it
    ) {
        if (it.getCode() == 0) {
            PolkadotChainArgs chainArgs = it.getData();
            String genesisHash = chainArgs.getGenesis_hash();
            String blockHash = chainArgs.getBlock_hash();
            long nonce = chainArgs.getNonce();
            int specVersion = chainArgs.getSpec_version();
            int transactionVersion = chainArgs.getTransaction_version();
            long blockNumber = chainArgs.getBlock_number();
            long eraPeriod = chainArgs.getEra_period();
            // Passes the send amount converted with the coin decimals, together with the genesis
            // hash, block hash, nonce, spec and transaction versions, block number and era period
            // from the response.
            return TrxTransactionBuilder.signPolkadot(
                coin,
                pwd,
                AmountUtils.toSmallestUnit(sendAmount, decimals),
                toAddress,
                genesisHash,
                blockHash,
                nonce,
                specVersion,
                transactionVersion,
                blockNumber,
                eraPeriod
            );
        } else {
            return Observable.error(new Throwable(it.getMessage()));
        }
    }

    /**
     * Has no members and only a private constructor, so it cannot be instantiated from outside.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
