/*
 * Lets the user enter a new PIN twice and saves it as the wallet password. Text watchers on both
 * fields cap input at 32 characters, refresh the hint and tip lines, and enable the confirm
 * control only for two equal PINs that are not 1 to 5 characters long. A click on that control
 * rechecks the inputs. changePassword then runs StoredKeyUtil.updatePwd on an IO thread, using the
 * old password read from the launch intent, shows a toast, deletes a biometric key and closes the
 * screen. A PasswordSetEvent posted on EventBus also closes it.
 */
package com.dallavan.wallet.module.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseBindingActivity;
import com.dallavan.wallet.databinding.ActivityPinCodeSettingBinding;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpannableStringUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.biometric.BiometricCipherManager;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import io.reactivex.functions.Consumer;
import com.walletconnect.PasswordSetEvent;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

public class PINCodeSettingActivity extends BaseBindingActivity<ActivityPinCodeSettingBinding> {
    /**
     * Old password from the "originPwd" extra, set in requestData and null when that extra is
     * absent. changePassword refuses a new PIN equal to it and passes it to updatePwd as the
     * current password.
     */
    public String originPassword;

    /**
     * Puts only the "originPwd" extra, which is the only extra requestData reads.
     */
    public static void launch(Context context, String oldPwd) {
        Intent intent = new Intent(context, PINCodeSettingActivity.class);
        intent.putExtra("originPwd", oldPwd);
        context.startActivity(intent);
    }

    /**
     * The form the create/import flows call; type, operation and isMnemonic travel as extras of
     * the same names.
     */
    public static void start(Context context, int type, int operation, String oldPwd, boolean isMnemonic) {
        Intent intent = new Intent(context, PINCodeSettingActivity.class);
        intent.putExtra("originPwd", oldPwd);
        intent.putExtra("type", type);
        intent.putExtra("operation", operation);
        intent.putExtra("isMnemonic", isMnemonic);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pin_code_setting;
    }

    @Override
    public int getTitleId() {
        return 2131887617;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        binding.pinInputLayout.setPasswordVisibilityToggleDrawable(2131231391);
        binding.confirmPinInputLayout.setPasswordVisibilityToggleDrawable(2131231391);
        binding.errorText.setText(SpannableStringUtil
                .getSpannableIconString(this, getResources().getString(2131887648), 2131231179));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the confirm action (the binding's title text) is handled here; other clicks go to
        // the base class.
        if (v == binding.titleText) {
            // Returns early when ClickUtil reports a fast repeated click, so a quick double tap
            // does not call changePassword twice.
            if (ClickUtil.isFastClick(v)) {
                return;
            }
            String password = binding.pinInput.getText().toString();
            String confirmPassword = binding.confirmPinInput.getText().toString();
            String message = null;
            // Checks run in a fixed order and only the first failure is toasted: empty PIN, short
            // PIN, empty confirmation, short confirmation, then mismatch. For example "12345" with
            // an empty confirmation toasts the short-PIN message, not the empty-confirmation one,
            // and both short cases share one message.
            if (!TextUtil.isEmpty(password)) {
                if (!isPinIncomplete(password)) {
                    if (!TextUtil.isEmpty(confirmPassword)) {
                        if (!isPinIncomplete(confirmPassword)) {
                            if (TextUtils.equals(password, confirmPassword)) {
                                changePassword(confirmPassword);
                                return;
                            } else {
                                message = getString(2131887588);
                            }
                        } else {
                            message = getString(2131887219);
                        }
                    } else {
                        message = getString(2131887156);
                    }
                } else {
                    message = getString(2131887219);
                }
            } else {
                message = getString(2131887155);
            }
            ToastUtil.show(message);
        }
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registering here is what lets onCloseEvent receive PasswordSetEvent.
        EventBus.getDefault().register(this);
        binding.titleText.setOnClickListener(this);

        binding.pinInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                trimToMaxLength(s);
                // 检验合法
                String pinCode = s.toString().trim();
                String confirmPinCode = binding.confirmPinInput.getText().toString().trim();
                // Only the first field drives hintText; an empty field clears it because
                // isPinIncomplete returns false for empty text.
                if (isPinIncomplete(pinCode)) {
                    binding.hintText.setText(2131887219);
                } else {
                    binding.hintText.setText(null);
                }

                //判断两次输入是否一致
                updatePinHint(pinCode, confirmPinCode);
            }
        });

        binding.confirmPinInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                trimToMaxLength(s);
                // Reads the first field afresh so the tip and the button react to edits in either
                // field.
                String pinCode = binding.pinInput.getText().toString().trim();
                String confirmPinCode = s.toString().trim();

                //判断两次输入是否一致
                updatePinHint(pinCode, confirmPinCode);
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        originPassword = intent.getStringExtra("originPwd");

    }

    //限制PIN最长为32，多余的部分删掉
    public final void trimToMaxLength(Editable s) {
        // Deletes only the last character, wherever the cursor is. Editing the Editable inside
        // afterTextChanged calls the watcher again, so a paste that makes 35 characters is cut to
        // 34, 33, then 32 over three re-entries.
        if (s.length() > 32) {
            s.delete(s.length() - 1, s.length());
        }
    }

    //根据密码情况更新提示
    public final void updatePinHint(String pinCode, String confirmPinCode) {
        // With both fields filled, tipText shows the mismatch message until the two match exactly.
        if (!TextUtils.isEmpty(pinCode) && !TextUtils.isEmpty(confirmPinCode)) {
            if (!pinCode.equals(confirmPinCode)) {
                binding.tipText.setText(2131887588);
            } else {
                binding.tipText.setText(null);
            }
        } else {
            // With a field empty, tipText shows the short-PIN message only when the first field is
            // empty and the confirmation has 1 to 5 characters. For example "" with "123" shows
            // it, while "" with "123456", or two empty fields, clears it.
            if (!TextUtils.isEmpty(pinCode) ||  !isPinIncomplete(confirmPinCode)) {
                binding.tipText.setText(null);

            } else {
                binding.tipText.setText(2131887219);
            }
        }
        //根据密码pin合法性和是否一致更新确定按钮状态
        boolean buttonState = isPinIncomplete(pinCode) || isPinIncomplete(confirmPinCode) || !pinCode.equals(confirmPinCode) ? false : true;
        binding.titleText.setEnabled(buttonState);
    }

    public final void changePassword(final String newPassword) {
        // A new PIN equal to the old one gets a toast and nothing is stored; with a null or empty
        // old password, every PIN that passed onClick proceeds.
        if (!TextUtils.isEmpty(originPassword) && originPassword.equals(newPassword)) {
            ToastUtil.show(getString(2131887052));
        } else {
            // The first subscribeOn runs updatePwd on an IO thread, and an exception it throws
            // reaches onError. The later subscribeOn(mainThread) applies to the doOnSubscribe
            // above it, so the progress dialog is shown on the main thread. bindUntilEvent
            // disposes the chain if the activity is destroyed first.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    StoredKeyUtil.updatePwd(originPassword, newPassword);
                    emitter.onNext(true);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showProgressDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Boolean>(this) {
                        @Override
                        public void onSuccess(Boolean result) {
                            dismissProgressDialog();
                            ToastUtil.show(getString(2131887618));
                            BiometricCipherManager.INSTANCE.deleteKey("BiometricEncryptionKeyName");
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the progress dialog is dismissed and the screen
                            // stays open; SimpleObserver's own onError runs first.
                            super.onError(e);
                            dismissProgressDialog();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(PasswordSetEvent event) {
        finish();
    }

    // 判断是否密码太短
    public final boolean isPinIncomplete(String pin) {
        // Null or empty text counts as not incomplete, so callers test emptiness separately. 1 to
        // 5 characters are incomplete; 6 or more are not.
        return !TextUtils.isEmpty(pin) && pin.length() < 6;
    }
}
