/*
 * Lets the user either start a new wallet or go to mnemonic input, and both paths sit behind a
 * password prompt. A tap on one of two containers picks a mode, showPasswordDialog asks for the
 * password, and verifyPassword checks it on an io thread. Mode 0 then runs importWallet, which
 * creates a stored key, makes it current and opens the success screen. Mode 1 opens mnemonic input
 * with the same password. The progress dialog shown by verifyPassword stays up through
 * importWallet and closes only when that step succeeds or fails.
 */
package com.dallavan.wallet.main.wallet.walletmanage;

import android.content.Context;
import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.module.create.mnemonic.InputMnemonicActivity;
import com.dallavan.wallet.module.wallet.walletmanage.AddSuccessActivity;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.widget.InputPwdDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import wallet.core.jni.StoredKey;

public final class AddWalletActivity extends BaseActionbarActivity {

    /**
     * Single shared entry point. The private constructor means callers start the screen through
     * this instance.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Created lazily by findViewCached and keyed by boxed view ids.
     */
    private HashMap viewCache;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_add_wallet;
    }

    // Looks up views by id once and keeps them for later calls
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A miss stores null, so an id that is not in the layout is looked up again on every call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void initializeView() {
        // Both containers send taps to onClick below, which tells them apart by view id.
        super.initializeView();
        ((ConstraintLayout) findViewCached(R.id.cl_create_container)).setOnClickListener(this);
        ((ConstraintLayout) findViewCached(R.id.cl_import_container)).setOnClickListener(this);
    }

    @Override
    public int getTitleId() {
        return R.string.add_wallet;
    }

    @Override
    public void onClick(View view) {
        // Starts as 1, the import path. Only the create container changes it to 0, so a tap that
        // reaches showPasswordDialog carries 0 for create or 1 for import.
        int mode = 1;
        super.onClick(view);
        // A null view, any other id, or a tap that ClickUtil treats as too quick all return
        // without opening a dialog.
        Integer num = view != null ? Integer.valueOf(view.getId()) : null;
        if (num != null && num.intValue() == R.id.cl_create_container) {
            if (!ClickUtil.isFastClick(view)) {
                mode = 0;
            } else {
                return;
            }
        } else if (num != null) {
            if (num.intValue() != R.id.cl_import_container) {
                return;
            }
            if (ClickUtil.isFastClick(view)) {
                return;
            }
        } else {
            return;
        }
        showPasswordDialog(mode);
    }

    private void importWallet(final String password) {
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so a
        // creation that finishes later is not delivered. The key is created on io and handled on
        // the main thread.
        Observable.create(new StoredKeyLoader<>(password)).compose((ObservableTransformer) bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Observer) new SimpleObserver<Object>(this) {
            public void onStoredKeyLoaded(StoredKey storedKey) {
                // The progress dialog was opened by verifyPassword and left open for this step, so
                // it is closed here and in onError.
                AddWalletActivity.this.dismissProgressDialog();
                String storedKeyId = storedKey.identifier();
                // The new key becomes current before the success screen opens, and its id and the
                // password are passed to that screen.
                StoredKeyUtil.setCurrentStoredKeyId(storedKeyId);
                JPushInterface.clearAllNotifications(AppContext.getContext());
                AddSuccessActivity.Companion.start(AddWalletActivity.this, password, storedKeyId, 0);
            }

            @Override
            public void onError(Throwable e) {
                AddWalletActivity.this.dismissProgressDialog();
                super.onError(e);
            }

            @Override
            public void onSuccess(Object o) {
                onStoredKeyLoaded((StoredKey) o);
            }
        });
    }

    /**
     * Checks the password in the background and then runs the step for the mode: 0 creates a key,
     * 1 opens mnemonic input.
     */
    private void verifyPassword(final String password, final int mode) {
        // The first subscribeOn, nearest the source, puts the password check on io. The later
        // subscribeOn(main) makes the subscription happen on the main thread, and with it the
        // progress dialog in doOnSubscribe.
        Observable.create(new PasswordVerifier<>(password)).subscribeOn(Schedulers.io())
                .compose((ObservableTransformer) bindUntilEvent(ActivityEvent.DESTROY)).doOnSubscribe((Consumer) new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {
                AddWalletActivity.this.showProgressDialog(false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((Observer) new SimpleObserver<Object>(this) {
            public void onPasswordChecked(boolean correct) {
                if (correct) {
                    // Mode 0 keeps the progress dialog open because importWallet closes it. Mode 1
                    // closes it before leaving for mnemonic input.
                    switch (mode) {
                        case 0:
                            importWallet(password);
                            return;
                        case 1:
                            AddWalletActivity.this.dismissProgressDialog();
                            openMnemonicInput(password);
                            return;
                        default:
                            return;
                    }
                }
                // Wrong password: the progress dialog closes and the password error toast is
                // shown.
                AddWalletActivity.this.dismissProgressDialog();
                ToastUtil.show(AddWalletActivity.this.getString(R.string.pwd_error));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                AddWalletActivity.this.dismissProgressDialog();
            }

            @Override
            public void onSuccess(Object o) {
                onPasswordChecked((Boolean) o);
            }
        });
    }

    /**
     * The mode is captured here so the entered password follows the path chosen by the tapped
     * container.
     */
    private void showPasswordDialog(final int mode) {
        InputPwdDialog dialog = new InputPwdDialog(false);
        // The dialog checks the password itself; the result is checked again here, as before.
        dialog.setOnVerifyListener(new InputPwdDialog.PasswordVerifyCallback() {
            @Override
            public final void onVerify(boolean pass, String password) {
                verifyPassword(password, mode);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void openMnemonicInput(String password) {
        // Passes the already checked password on to mnemonic input.
        InputMnemonicActivity.launch(this, password);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, AddWalletActivity.class));
        }
    }
}
