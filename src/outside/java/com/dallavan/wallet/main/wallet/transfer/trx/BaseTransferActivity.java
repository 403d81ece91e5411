/*
 * Runs the shared transfer screen. It turns the typed amount into a legal-currency estimate, and
 * it feeds address, amount and fee-slider changes to abstract hooks. Submitting shows a
 * confirmation dialog, then a password dialog. The password is checked off the main thread. If it
 * matches, the subclass's doTransfer runs, and it is expected to call sendTransaction, whose reply
 * leads to forward2TransactionDetail or an error toast. The transferAll flag links the max-amount
 * button, the amount watcher and the fee slider. Price updates arrive as an EventBus map, and the
 * screen is registered in bindListeners and unregistered in onDestroy.
 */
package com.dallavan.wallet.main.wallet.transfer.trx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ServiceLocator.HttpObserver;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.ClearEditText;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar;
import com.dallavan.wallet.base.widget.seekbar.StallSeekBar;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.mode.body.transaction.SignedTxBody;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.transaction.SendTxResponse;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.locale.LocaleUtil;
import com.dallavan.wallet.util.log.Logger;
import com.dallavan.wallet.util.wallet.WalletUtil;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转账base
 */

public abstract class BaseTransferActivity extends BaseActionbarActivity {
    /**
     * Set true only by the max-amount button and cleared by amountWatcher on any amount edit.
     * While it is true, a fee-slider move recomputes the full amount through transferAllAmount
     * instead of calling onFeeChanged.
     */
    protected boolean transferAll = false;
    private ImageView scanButton;
    protected ClearEditText addressEdit;
    protected TextView balanceText;
    private TextView transferAllButton;
    private TextView coinNameText;
    protected EditTextWithCustomFont amountEdit;
    protected TextView amountLabel;
    protected TextView amountUnitText;
    protected TextView feeLegalText;
    private TextView legalAmountText;
    protected TextView confirmButton;
    protected StallSeekBar feeSeekBar;
    protected TextView addressErrorText;
    protected TextView memoLabel;
    protected EditText memoEdit;
    /**
     * Not assigned in this class. The max-amount button treats null, empty or non-positive as
     * nothing to transfer.
     */
    protected String balance; //账户可用余额
    /**
     * Looked up in initData from the token type; while it is null, limitDecimals makes no changes.
     */
    protected CoinConfigInfo coinConfig; //币种配置信息

    protected TokenItem tokenItem; //币种

    /**
     * Price entry for the current token. It may stay null until updateCurrencies delivers a map,
     * and every legal-amount update returns early while it is null.
     */
    protected CurrencyItem currencyItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_base;
    }

    /**
     * Called from the fee slider with its float value and the current amount text, but only when
     * transferAll is false.
     */
    protected abstract void onFeeChanged(float feePercent, String amount);


    /**
     * Called by amountWatcher after the leading-dot and decimal trimming, with the resulting text.
     */
    protected abstract void onAmountTextChanged(String s);

    /**
     * 目标地址输入变化
     *
     * @param s
     */
    protected void onAmountChanged(Editable s) {
    }

    /**
     * 目标地址改变
     *
     * @param address
     */
    protected abstract void onAddressChanged(String address);

    /**
     * Validation runs only when the address field loses focus, with the trimmed text.
     * dispatchTouchEvent clears that focus on outside taps, which also triggers it.
     */
    protected void onAddressFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            String addr = addressEdit.getText().toString().trim();
            onAddressChanged(addr);
        }
    }

    /**
     * 设置转账金额标签
     *
     * @param text
     */
    protected void setAmountLabel(String text) {
        amountLabel.setText(text);
    }

    /**
     * The address and amount arguments are not passed on; showTransferConfirm reads both fields
     * again itself.
     */
    protected void onSubmit(final String address, final String amount) {
        //弹窗确认
        showTransferConfirm();
    }

    /**
     * Reads the inputs at the moment the dialog opens. These values, not later edits, are captured
     * by the listeners and reach verifyPwdAndTransfer.
     */
    private void showTransferConfirm() {
        final String address = addressEdit.getText().toString().trim();
        final String amount = amountEdit.getText().toString();
        String coinType = tokenItem.getType();
        final String token = tokenItem.getSymbol();
        final String fee = getFeeText();


        //转换法币
        String coinLegalPrice = WalletUtil.getLegalPrice(coinType.toUpperCase()); //当前币种的法币价格
        // The price is looked up with the upper-cased coin type, while sendTransaction uses the
        // lower-cased type.
        TransferConfirmDialog dialog = new TransferConfirmDialog(coinType, amount, address, coinLegalPrice, fee);
        dialog.setOnConfirmListener(new TransferConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {

                //输入密码
                InputPwdDialog pwdDialog = new InputPwdDialog();
                // The password dialog opens only after the confirmation is accepted, so a transfer
                // needs both steps.
                pwdDialog.setOnPasswordListener(new InputPwdDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordInput(final String password) {
                        //验证密码,发交易,跳到交易详情
                        verifyPwdAndTransfer(password, address, amount, fee);
                    }
                });
                pwdDialog.show(getSupportFragmentManager());
            }
        });

        dialog.show(getSupportFragmentManager());
    }


    /**
     * Below API 23 camera use is probed by opening the camera. From API 23 the runtime CAMERA
     * permission is requested, and the scanner opens only if it is granted.
     */
    private void checkCameraPermission() {
        //获取相机权限
        if (Build.VERSION.SDK_INT < 23) { //6.0才用动态权限
            if (isCameraAvailable()) {
                launchCaptureActivity();
            } else {
                showPermissionDialog();
            }
        } else {

            // The request is bound to DESTROY, so a result arriving after the screen is destroyed
            // is dropped.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.CAMERA)
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // 用户已经同意该权限

                            if (granted) {
                                launchCaptureActivity();
                            } else {
                                showPermissionDialog();
                            }

                        }
                    });
        }
    }

    private void launchCaptureActivity() {
        if (null != tokenItem) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("coin", tokenItem.getType());
            try {
                // Request code 2222 must match the check in onActivityResult. A failed start is
                // only logged, and nothing opens when tokenItem is null.
                startActivityForResult(intent, 2222);
            } catch (Exception e) {
                Logger.d("BaseTransferActivity", "launchCaptureActivity" + e.toString());
            }
        }
    }

    //判断是否开了相机权限
    private boolean isCameraAvailable() {
        // Any exception from open or from the parameter round-trip counts as unusable. An opened
        // camera is always released, so it is not held after the probe.
        Camera mCamera = null;
        boolean canUse = true;

        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }

        if (null != mCamera) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return canUse;
    }

    /**
     * 限制小数位
     */
    private void limitDecimals(Editable s) {
        // Trims the amount text in place. Each delete on the Editable calls amountWatcher again,
        // and the next pass handles the shortened text.
        if (null == coinConfig) {
            return;
        }
        int decimals = coinConfig.getDecimals();

        try {
            String temp = s.toString();
            // 删除开头的小数点
            if (temp.startsWith(".")) {
                // Example: ".5" becomes "5".
                s.delete(0, 1);
            }
            // 如果第一个是0，第二个不是小数点，那么删除0之后的内容
            if (temp.length() > 1 && temp.startsWith("0") && !".".equals(String.valueOf(temp.charAt(1)))) {
                // Keeps only a lone leading zero unless a dot follows it. Example: "05" becomes
                // "0", while "0.5" is kept.
                s.delete(1, temp.length());
            }
            // 是否有小数点
            int posDot = temp.indexOf(".");
            // With no dot there are no decimals to limit.
            if (posDot == -1) {
                return;
            }

            // 是否小数点后有数字
            if ((posDot + 1) < temp.length()) {
                String decimalStr = temp.substring(posDot + 1);
                // 数字是否合法
                if (decimalStr.length() > decimals) {
                    // Removes only the last character, so one excess digit is cut per pass.
                    // Example: with decimals 8, "0.123456789" has 9 decimals and becomes
                    // "0.12345678".
                    s.delete(temp.length() - 1, temp.length());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any amount edit, including a typed one, ends transfer-all mode. That is why programmatic
     * amount updates remove this watcher first.
     */
    private SimpleTextWatcher amountWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            //点击一次最大额之后不准再转账(lock)
            transferAll = false;
            Logger.d("BaseTransferActivity", "mMyTextWatcher=" + s.toString(), "IsTransferAll=" + transferAll);
            //小数点后位数校验
            if (s.toString().startsWith(".")) {
                // Same leading-dot removal as in limitDecimals. Once this delete has triggered a
                // nested pass, the rest of the work runs on the shorter text.
                s.delete(0, 1);
            }

            limitDecimals(s);
            onAmountTextChanged(s.toString());

            //更新法币
            updateLegalAmount();
        }
    };

    /**
     * 刷新法币价格
     */
    private void refreshLegalAmounts() {
        //更新法币
        updateLegalAmount();

        updateFeeLegal(getFeeText());
    }

    /**
     * 转账法币金额
     */
    private void updateTransferLegal() {

        // Does nothing until a price entry exists. An empty amount counts as "0", so the label
        // shows a zero estimate instead of failing on empty input.
        if (null != currencyItem) {
            String price = currencyItem.getDisplay_close(); //单价法币
            //转账法币
            String amountStr = amountEdit.getText().toString();

            String transferLegalStr = StringUtil.isEmpty(amountStr) ? "0" : amountStr;

            // Multiplies the amount by the display price and passes the product to round with 2.
            // Example: amount "1.5" at price "2" gives 3 before rounding.
            BigDecimal transferLegal = BigDecimalUtil.mul(transferLegalStr, price);
            String transferLegalStr2 = BigDecimalUtil.round(transferLegal, 2);

            Logger.d("BaseTransferActivity", "transferLegal=" + transferLegalStr2);

            // The unit comes from preferences, falling back to CNY or USD according to whether the
            // locale is Chinese.
            String legalUnit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD"); //法币单位
            legalAmountText.setText("≈" + transferLegalStr2 + legalUnit);
        }
    }


    //动态权限没开
    public void showPermissionDialog() {
        // The positive button has an empty handler, so pressing it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.please_open_permission))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The button exists only after show(), so it is styled after the dialog is shown.
        Button mButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE); // "确定" 按钮
        if (mButton != null) {
            mButton.setAllCaps(false);
            mButton.setTextColor(Color.parseColor("#27ADC7"));
        }
    }

    //验证密码后发交易
    private void verifyPwdAndTransfer(final String password, final String address, final String amount, final String fee) {

        // The check runs on the io thread through the first subscribeOn. The later
        // subscribeOn(mainThread) puts doOnSubscribe, and with it showProgressDialog, on the main
        // thread. Results are observed on the main thread, and the chain is bound to DESTROY.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(WalletUtil.checkPassword(password));
            }
        }).subscribeOn(Schedulers.io()) //    第一次指定在哪个线程
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)) //绑定了生命周期
                .doOnSubscribe(new Consumer<Disposable>() { //    第二次指定在哪个线程
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        showProgressDialog(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //    第三次指定在哪个线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {

                    // On success the progress dialog stays open for doTransfer. The transfer path
                    // dismisses it later in handleResult or in the send error handler.
                    public void onPasswordChecked(Boolean isChecked) {
                        //检测结束, 隐藏loading, 弹出toast
                        if (isChecked) {
                            doTransfer(password, address, amount, fee);
                        } else {
                            dismissProgressDialog();
                            ToastUtil.showShort(getString(R.string.pwd_error));
                        }
                    }

                    @Override
                    public void onNext(Boolean value) {
                        onPasswordChecked(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the progress dialog so that a failed check does not leave the
                        // loading dialog up.
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Called with the password and the captured inputs after the password check passes, while the
     * progress dialog is still showing.
     */
    protected abstract void doTransfer(String password, String address, String amount, String fee);


    /**
     * 发交易到链上
     *
     * @param signedTransaction
     * @param memo
     * @param address
     * @param amount
     * @param fee
     */
    protected void sendTransaction(String signedTransaction, String memo, final String address, final String amount, final String fee) {
        // Requires tokenItem to be set. The coin type is lower-cased for the request path.
        String header = ApiUtil.getHeader();
        final String coinType = tokenItem.getType().toLowerCase(); //币种

        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        // The memo argument is not used in this request; only the signed transaction is sent in
        // the body.
        walletApi.sendTransaction(header, coinType, new SignedTxBody(signedTransaction))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new HttpObserver<HttpResult<SendTxResponse>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        handleResult(result, address, amount, fee);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Dismisses the progress dialog first on every reply path. A code 0 reply always posts
     * WalletRefreshEvent, but opens details only when response data is present.
     */
    private void handleResult(HttpResult<SendTxResponse> result, String address, String amount, String fee) {
        dismissProgressDialog();
        if (result.getCode() == 0) {//成功
            //通知wallet刷新资产列表
            EventBus.getDefault().post(new WalletRefreshEvent());

            //转账成功, 跳转交易详情
            SendTxResponse responseData = result.getData();
            if (null != responseData) {
                String transactionUrl = responseData.getExplorer_url();
                String txhash = responseData.getTx_id();
                forward2TransactionDetail(txhash, address, amount, fee, transactionUrl);
            }
        } else {
            // Code 220 shows the fixed string for sender and receiver being the same; any other
            // code shows the server message as a long toast.
            if (result.getCode() == 220) {
                //不能发给自己
                ToastUtil.showShort(getString(R.string.send_and_receive_can_not_same));
            } else {
                //其它错误提示
                ToastUtil.showLong(result.getMessage());
            }
        }
    }


    /**
     * Receives the transaction id and explorer URL from the send response, together with the
     * captured address, amount and fee.
     */
    protected abstract void forward2TransactionDetail(String txhash, String address, String amount, String fee, String transactionUrl);

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Relies on initViews having assigned coinNameText, titleText and the memo views.
        super.initData();

        // The token arrives as the serializable extra "tokenItem". If it is absent, the title,
        // coin name, memo views and coinConfig are left untouched.
        this.tokenItem = (TokenItem) getIntent().getSerializableExtra("tokenItem");
        if (null != tokenItem) {
            String type = tokenItem.getType();
            coinConfig = AppContext.getCoinConfig(type);

            titleText.setText(String.format(getString(R.string.coin_transfer), type));

            coinNameText.setText(type);

            // The memo label and input are shown only for types that CoinTypeUtils reports as
            // having a memo.
            if (CoinTypeUtils.hasMemo(type)) {
                memoLabel.setVisibility(View.VISIBLE);
                memoEdit.setVisibility(View.VISIBLE);
            } else {
                memoLabel.setVisibility(View.GONE);
                memoEdit.setVisibility(View.GONE);
            }
        }

        // The price lookup can miss at this point. The refresh below then returns early, and the
        // labels wait for updateCurrencies.
        currencyItem = AppContext.getCurrencyItem(CoinTypeUtils.getCurrencyKey(tokenItem));
        //更新法币
        refreshLegalAmounts();
    }

    /**
     * 地址错误提示
     *
     * @param errorTextStr
     */
    protected void setAddressError(String errorTextStr) {
        addressErrorText.setText(errorTextStr);
    }

    @Override
    protected void initViews() {
        // Looks up every view that the other methods use, so it must run before the listeners are
        // bound or data is shown.
        super.initViews();

        //目标地址
        addressEdit = (ClearEditText) findViewById(R.id.tx_input_target_address);
        scanButton = (ImageView) findViewById(R.id.tx_input_scan_address);

        //可用金额,最大金额
        balanceText = (TextView) findViewById(R.id.tx_input_balance_label);
        transferAllButton = (TextView) findViewById(R.id.tx_input_max_amount);

        //币种
        coinNameText = (TextView) findViewById(R.id.tx_input_coin_name);
        //转账金额
        amountEdit = (EditTextWithCustomFont) findViewById(R.id.tx_input_amount);
        //转账法币
        legalAmountText = (TextView) findViewById(R.id.tx_input_amount_legal_amount);

        amountLabel = (TextView) findViewById(R.id.tx_input_amount_label);
        amountUnitText = (TextView) findViewById(R.id.tx_input_amount_unit);

        //费用法币
        feeLegalText = (TextView) findViewById(R.id.tx_input_fee_legal_amount);
        //转账按钮
        confirmButton = (TextView) findViewById(R.id.tx_input_confirm_btn);
        //收款地址错误提示
        addressErrorText = (TextView) findViewById(R.id.tx_addr_error_msg);
        //memo
        memoLabel = (TextView) findViewById(R.id.tx_input_memo_label);
        memoEdit = (EditText) findViewById(R.id.tx_input_memo_edit);

        feeSeekBar = (StallSeekBar) findViewById(R.id.tx_input_fee_seek_bar);//费率SeekBar
    }

    /**
     * 设置余额
     *
     * @param balanceStr
     */
    protected void setBalanceText(String balanceStr) {
        // Shows the formatted balance followed by the token type, so tokenItem must be set.
        balanceText.setText(BigDecimalUtil.formatDisplay(balanceStr) + " " + this.tokenItem.getType()); //账户可用余额
    }

    /**
     * 获取view在屏幕上的rect
     *
     * @param view
     * @return
     */
    protected RectF getViewRect(View view) {
        // Screen coordinates are used so that the rectangle can be compared with the raw touch
        // coordinates in dispatchTouchEvent.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Example: a 200-by-40 view at (10, 300) gives the rectangle (10, 300, 210, 340).
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // Registration is needed for updateCurrencies to receive price maps. It is matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        //扫码
        scanButton.setOnClickListener(this);
        //全部转出
        transferAllButton.setOnClickListener(this);
        //转账按钮
        confirmButton.setOnClickListener(this);

        // The watcher is a field so that it can be detached around transferAllAmount.
        amountEdit.addTextChangedListener(amountWatcher);

        //费率seekbar
        feeSeekBar.setOnProgressChangedListener(new StallSeekBar.OnFeeChangedListener() {

            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int i, float v) {
                // Transfer-all mode recomputes the full amount for the new fee. The watcher is
                // detached so that setting the amount does not clear transferAll.
                if (transferAll) {

                    Logger.d("BaseTransferActivity", "onFeeSeekBarChanged->TransferAll");
                    //计算减掉手续费后的金额
                    amountEdit.removeTextChangedListener(amountWatcher);
                    // A subclass is expected to write the balance minus the fee into amountEdit.
                    transferAllAmount();
                    amountEdit.addTextChangedListener(amountWatcher);

                } else {

                    //转账金额
                    String amount = amountEdit.getText().toString();
                    //修改手续费数额
                    Logger.d("BaseTransferActivity", "onFeeSeekBarChanged");
                    // Outside transfer-all mode the subclass adjusts the fee for the typed amount,
                    // and the amount itself is left unchanged.
                    onFeeChanged(v, amount);
                }

            }
        });

        //地址焦点,校验地址是否正确
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Delegates to a protected method so that subclasses can change the validation
                // trigger.
                onAddressFocusChanged(v, hasFocus);
            }
        });

        // The address watcher forwards every edit to onAmountChanged, which does nothing here
        // unless a subclass overrides it.
        addressEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onAmountChanged(s);
            }
        });
    }

    /**
     * 更新费用法币
     */
    protected void updateFeeLegal(String feeStr) {
        // Returns early while no price entry exists, so the fee label keeps its previous text.
        if (null == currencyItem) {
            return;
        }
        String priceLegalStr = currencyItem.getDisplay_close(); //单价法币
        String legalUnit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD"); //法币单位

        // Example: fee "0.001" at price "100" multiplies to 0.1 before being passed to round with
        // 2.
        BigDecimal feeLegalformat = BigDecimalUtil.mul(feeStr, priceLegalStr);
        String feeLegal = BigDecimalUtil.round(feeLegalformat, 2);
        Logger.d("BaseTransferActivity", "feeLegal = " + feeLegal);

        feeLegalText.setText("≈" + feeLegal + legalUnit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the address field clears its focus, which fires the focus listener and
        // validates the address.
        RectF addrRect = getViewRect(addressEdit);
        if (!addrRect.contains(event.getRawX(), event.getRawY())) {
            // Focus is cleared only when neither the amount nor the memo field has focus.
            if (!amountEdit.hasFocus() && !memoEdit.hasFocus()) {
                addressEdit.clearFocus();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 2222 with RESULT_OK and a non-null extras bundle are handled;
        // anything else is ignored.
        if (requestCode == 2222) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    if (null == bundle)
                        return;
                    // result_type 1 carries decoded text, and result_type 2 shows the
                    // parse-failure toast.
                    if (bundle.getInt("result_type") == 1) {
                        String qrCodeValue = bundle.getString("result_string");
                        if (!TextUtils.isEmpty(qrCodeValue)) {
                            // Only a leading "bitcoin:" prefix is removed, and the rest of the
                            // scanned string is kept as the address.
                            if (qrCodeValue.startsWith("bitcoin:")) {
                                qrCodeValue = qrCodeValue.replaceFirst("bitcoin:", "");
                            }
                            // The cursor is moved to the end and focus is cleared after filling
                            // the field.
                            addressEdit.setText(qrCodeValue);
                            addressEdit.setSelection(qrCodeValue.length());
                            addressEdit.clearFocus();

                            // Validation is triggered directly here, so it does not depend on a
                            // focus change having fired.
                            onQrResult(qrCodeValue);
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtil.showShort(getString(R.string.parse_qr_failed));
                    }
                }
            }
        }
    }

    /**
     * By default scan results go through the same address validation hook as manual entry;
     * subclasses can override this.
     */
    protected void onQrResult(String qrCodeValue) {
        onAddressChanged(qrCodeValue);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tx_input_max_amount:

                // Each of the three buttons ignores rapid repeat clicks through
                // ClickUtils.isFastClick.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }

                // Refuses transfer-all when the balance is missing or not above zero.
                if (TextUtils.isEmpty(balance) || BigDecimalUtil.compareWithZero(balance) <= 0) {
                    //不能全部转出
                    ToastUtil.showShort(getString(R.string.can_not_pay));
                } else {
                    // Sets the flag before filling the amount, and detaches the watcher so the
                    // fill does not reset it.
                    transferAll = true; //开锁!!!
                    amountEdit.removeTextChangedListener(amountWatcher);
                    transferAllAmount();
                    amountEdit.addTextChangedListener(amountWatcher);
                }

                break;
            case R.id.tx_input_confirm_btn:
                //点击转账
                if (ClickUtils.isFastClick(v)) {
                    return;
                }

                // Passes the raw untrimmed field texts, although showTransferConfirm reads and
                // trims the fields itself.
                onSubmit(addressEdit.getText().toString(), amountEdit.getText().toString());

                break;

            case R.id.tx_input_scan_address:
                //判断相机可用性
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // Opens the scanner only after the permission or availability check succeeds.
                checkCameraPermission();

                break;
            default:

                break;

        }

    }

    /**
     * 最大上转减掉手续费
     */
    protected abstract void transferAllAmount();

    /**
     * 获取币种法币
     *
     * @param currencies
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCurrencies(Map<String, CurrencyItem> currencies) {
        // An empty or null map is ignored. Otherwise the entry for this token replaces
        // currencyItem and may be null if the key is missing.
        if (CollectionUtil.isNotEmpty(currencies)) {
            currencyItem = currencies.get(CoinTypeUtils.getCurrencyKey(tokenItem));
            // The transfer estimate is written here and then again by refreshLegalAmounts, which
            // also refreshes the fee label.
            updateTransferLegal();
            //更新法币价格
            refreshLegalAmounts();
        }
    }

    /**
     * Returns the fee shown to the user. It is used both for the fee estimate and as the fee
     * passed to the dialogs and the transfer.
     */
    protected abstract String getFeeText();

    /**
     * Uses the same calculation as updateTransferLegal: the amount, with empty treated as "0",
     * times the display price, then round with 2, then the preferred unit.
     */
    protected void updateLegalAmount() {
        //更新转账法币
        if (null == currencyItem) {
            return;
        }
        String priceLegalStr = currencyItem.getDisplay_close(); //单价法币
        String legalUnit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD"); //法币单位

        //法币价格
        String amountStr = amountEdit.getText().toString();
        // Example: an empty field with price "5" multiplies to 0 and shows a zero estimate.
        String transferLegalStr = TextUtils.isEmpty(amountStr) ? "0" : amountStr;

        BigDecimal transferLegalformat = BigDecimalUtil.mul(transferLegalStr, priceLegalStr);
        String transferLegal = BigDecimalUtil.round(transferLegalformat, 2);
        Logger.d("BaseTransferActivity", "transferLegal = " + transferLegal);

        legalAmountText.setText("≈" + transferLegal + legalUnit);
    }


    protected void updateBalance() {
        // Unlike setBalanceText, this shows the formatted balance field without the token type.
        this.balanceText.setText(BigDecimalUtil.formatDisplay(balance));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the parent teardown, so no price events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
