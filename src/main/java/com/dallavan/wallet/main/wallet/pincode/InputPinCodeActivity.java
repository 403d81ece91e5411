/*
 * Asks for the wallet password through a PIN-style input and acts on the result. requestData reads
 * the operation code, the coin and an optional BitcoinTransaction from the launching Intent, and
 * takes the first wallet of the current Identity. initializeView finds the views, and
 * registerListener links PIN completion to verifyPinCode. The check runs on the io scheduler
 * behind a progress dialog. A wrong password clears the input and shows an error, while a correct
 * one goes to dispatchOperation, which either opens transaction detail or finishes the screen.
 */
package com.dallavan.wallet.main.wallet.pincode;


import android.content.Intent;
import android.widget.TextView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.widget.PINCodeInputView;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.ToastUtil;

import java.util.List;

import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.Wallet;
import org.consenlabs.tokencore.wallet.transaction.BitcoinTransaction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InputPinCodeActivity extends BaseActionbarActivity {
    private PINCodeInputView pinCodeInput;
    private TextView errorText;
    /**
     * Read from the "operation" extra, -1 when absent: 0 opens transaction detail and 1 closes
     * this screen.
     */
    private int operation;
    private String coin;
    private Wallet wallet;

    private BitcoinTransaction bitcoinTransaction;


    private void verifyPinCode(String password) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Stays false when there is no current Identity, so a missing identity is reported
                // the same way as a wrong password.
                boolean verifyResult = false;
                Identity identity = Identity.getCurrentIdentity();
                if (identity != null) {
                    verifyResult = identity.verifyPassword(password);
                }
                emitter.onNext(verifyResult);
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    // The subscribeOn(mainThread) below sits downstream of this step, so the
                    // dialog is shown on the main thread while the earlier subscribeOn(io) still
                    // runs verifyPassword on io.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean verifyResult) {
                        // On failure the dialog is dismissed and the PIN cleared so the user can
                        // retype; on success the dialog stays up for dispatchOperation.
                        if (!verifyResult) {
                            dismissProgressDialog();
                            errorText.setText(getString(R.string.pwd_error));
                            pinCodeInput.clear();
                            return;
                        }
                        dispatchOperation(password);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions from verifyPassword arrive here and are shown as a password
                        // error after the base observer's own handling.
                        super.onError(e);
                        dismissProgressDialog();
                        errorText.setText(getString(R.string.pwd_error));
                        pinCodeInput.clear();
                    }
                });
    }


    private void dispatchOperation(String password) {
        // Any other value, such as the -1 default, takes no branch.
        switch (operation) {
            case 0:
                forwardToDetail(password);
                break;
            case 1:
                closeActivity(password);
                break;
        }
    }

    private void closeActivity(String password) {
        finish();
    }

    private void forwardToDetail(String password) {
        try {
            // A null coin makes this string switch throw NullPointerException, which the catch
            // turns into a toast; only "BTC" with a wallet and a BitcoinTransaction leads to
            // TransactionDetailActivity.
            switch (coin) {
                case "BTC":
                    if (wallet == null) {
                        break;
                    }
                    if (bitcoinTransaction != null) {
                        dismissProgressDialog();
                        TransactionDetailActivity.Companion
                                .startWithMsgId(this, new TokenItem(coin, coin, wallet.getAddress(), coin), "txId");
                    } else {
                        dismissProgressDialog();
                    }
                    break;
                default:
                    dismissProgressDialog();
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            ToastUtil.show(e.getMessage());
        }
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_input_pin_code;
    }

    @Override
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        operation = intent.getIntExtra("operation", -1);
        coin = intent.getStringExtra("coin");
        bitcoinTransaction = (BitcoinTransaction) intent
                .getSerializableExtra("bitcoinTransaction");
        Identity identity = Identity.getCurrentIdentity();
        if (identity != null) {
            List<Wallet> wallets = identity.getWallets();
            // The identity's wallet list must not be empty here, as the first entry is taken.
            wallet = wallets.get(0);
        }
    }

    @Override
    public void initializeView() {
        super.initializeView();
        errorText = findViewById(R.id.tv_error);
        pinCodeInput = findViewById(R.id.view_pin_code);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Needs pinCodeInput from initializeView; each completed entry starts a new verification.
        pinCodeInput.setOnInputCompleteListener(new PINCodeInputView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String value) {
                verifyPinCode(value);
            }
        });
    }

    @Override
    public int getTitleId() {
        return R.string.input_pwd;
    }
}
