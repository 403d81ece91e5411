/*
 * Lets the user enter or scan a private key for one coin, checks it, and then continues wallet
 * creation with that key. The coin and the wallet password come from the launching intent. The
 * text field is validated as the user types, and again on confirm before the key is tried against
 * existing key stores. A camera-permission request gates a scan screen, and its result comes back
 * with request code 100 and fills the same field. A CloseCreateAndImportEvent on the EventBus
 * closes the screen, so the whole create and import flow can be dismissed together.
 */
package com.dallavan.wallet.main.create.privatekey;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.main.wallet.walletmanage.CreateWalletActivity;
import com.dallavan.wallet.scan.ScanBusiness;
import com.dallavan.wallet.scan.ScanV2Activity;
import com.dallavan.wallet.widget.CommonBottomDialog;

import toast.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import createevent.CloseCreateAndImportEvent;

import utils.ClickUtils;

import wallet.core.jni.StoredKey;

import keyutils.KeyFormatter;

public final class InputPrivateKeyActivity extends BaseActionbarActivity {
    public static final Companion Companion = new Companion();
    /**
     * Coin symbol used for validation, for the import check and as the title. handleIntent
     * defaults it to BTC.
     */
    private String coinType;
    /**
     * Wallet password from the intent, or empty when the extra is absent. It is passed to the scan
     * screen, the import check and wallet creation.
     */
    private String pwd;

    /**
     * 默认构造函数.
     */
    public InputPrivateKeyActivity() {
    }

    /**
     * Scan qr code.
     */
    private final void scanQRCode() {
        // The request is bound to the activity lifecycle until DESTROY, so the stream ends there
        // and no later permission result starts the scanner.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(l9.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Only a granted camera permission opens the scanner. Request code 100
                        // must match the check in onActivityResult; a denial just shows a toast.
                        if (granted) {
                            Intent intent = new Intent(InputPrivateKeyActivity.this, ScanV2Activity.class);
                            intent.putExtra("business", ScanBusiness.PRIVATEKEY);
                            intent.putExtra("pwd", pwd);
                            startActivityForResult(intent, 100);
                        } else {
                            ToastUtils.show(InputPrivateKeyActivity.this,getString(2131755705));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492924;
    }

    @Override
    protected int getRightLastIconId() {
        return 2131231048;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        coinType = intent == null ? null : intent.getStringExtra("coin");
        // A missing coin extra falls back to BTC, so validation and import always get a coin. For
        // example, start(context, null, pwd) puts a null extra, getStringExtra returns null, and
        // the title reads BTC.
        coinType = (coinType == null) ? "BTC" : coinType;
        pwd = (intent == null ? null : intent.getStringExtra("pwd"));
        pwd = (pwd == null) ? "" : pwd;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        mTxTitle.setText(coinType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled scan or any other request code leaves the field
        // unchanged.
        if (requestCode == 100 && resultCode == -1) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String scanData = bundle.getString("scanData");
            // An empty scan shows an error and keeps the current text instead of clearing it. A
            // non-empty result is written into the field, which fires the text watcher and so
            // validates it like typed input.
            if (TextUtils.isEmpty(scanData)) {
                ToastUtils.show(this, getString(2131755675));
                return;
            }

            ((EditText) findViewById(R.id.et_private_key)).setText(scanData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCloseEvent(CloseCreateAndImportEvent closeCreateAndImportEvent) {
        finish();
    }

    public final void onConfirmClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        String privateKey = ((EditText) findViewById(R.id.et_private_key)).getText().toString();
        // Validates again on confirm instead of trusting the button state, and sets the button and
        // the error text to match the result.
        boolean checkResult = KeyFormatter.formatter.isValid(privateKey, coinType);
        ((TextView) findViewById(R.id.tx_confirm)).setEnabled(checkResult);
        ((TextView) findViewById(R.id.tx_error_msg)).setText((checkResult ? "" : getString(2131755499)));
        if (!checkResult) {
            return;
        }


        // The import is tried with the password and coin. A non-null StoredKey stops the flow with
        // that key store's name in the message; only null lets creation go on with the raw key.
        StoredKey key = KeyFormatter.formatter
                .importPrivateKey(pwd, privateKey, coinType);

        // A wallet with this key already exists
        if (key != null) {
            ToastUtils.show(this, getString(2131755099, key.name()));
            return;
        }

        // Hands the same pwd, key text and coin used in the checks above to wallet creation.
        CreateWalletActivity.Companion.startWithType(this, pwd, privateKey, false, coinType);

    }

    @Override
    protected void onRightLastIconClick(View view) {
        scanQRCode();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        ((EditText) findViewById(R.id.et_private_key)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text2Check) {
                // A null Editable is treated as empty text.
                String text = text2Check == null ? "" : text2Check.toString();
                // Empty input clears the error and disables confirm without an invalid-key
                // message, so a cleared field is not flagged as wrong.
                if (TextUtils.isEmpty(text)) {
                    ((TextView) findViewById(R.id.tx_error_msg)).setText("");
                    ((TextView) findViewById(R.id.tx_confirm)).setEnabled(false);
                    return;
                }
                // Each edit revalidates the whole text against coinType, keeping the error line
                // and the confirm button in step.
                boolean isValid = KeyFormatter.formatter.isValid(text, coinType);
                ((TextView) findViewById(R.id.tx_error_msg)).setText((isValid ? "" : getString(2131755499)));
                ((TextView) findViewById(R.id.tx_confirm)).setEnabled(isValid);
            }
        });
        // This registration is what lets onCloseEvent receive CloseCreateAndImportEvent.
        EventBus.getDefault().register(this);
    }

    public final void showDetailDialog(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        String title = getString(R.string.what_is_private_key);
        String msg = getString(R.string.private_key_detail);
        CommonBottomDialog dialog = new CommonBottomDialog(title, msg, null, 4, null);
        dialog.show(getSupportFragmentManager());
    }

    public static final class Companion {
        /**
         * Writes the extra keys that handleIntent reads. A null coin ends up as BTC and a null pwd
         * as an empty string.
         */
        public final void start(Context context, String coin, String pwd) {
            Intent intent = new Intent(context, InputPrivateKeyActivity.class);
            intent.putExtra("coin", coin);
            intent.putExtra("pwd", pwd);
            context.startActivity(intent);
        }

        /**
         * 默认构造函数.
         */
        private Companion() {
        }

    }
}
