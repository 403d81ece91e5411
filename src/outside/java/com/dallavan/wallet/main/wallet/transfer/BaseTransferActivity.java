/*
 * Drives a coin transfer screen: it reads the coin and token from the launching intent, loads the
 * balance and fee range from the wallet API, and recomputes a CalculateData each time the amount,
 * the fee slider or the max button changes. Subclasses supply coin rules through the abstract
 * hooks: building transfer data for an amount or for the whole balance, checking addresses,
 * loading extra data and sending. The shared fields balance, minFee, maxFee and transferInfo stay
 * empty or zero until responses arrive. The confirm button is enabled only when the current data
 * is payable and the typed address passes the subclass check.
 */
package com.dallavan.wallet.main.wallet.transfer;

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
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.ClearEditText;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar;
import com.dallavan.wallet.base.widget.seekbar.StallSeekBar;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;
import com.dallavan.wallet.mode.response.wallet.FeesData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtils;
import com.dallavan.wallet.util.CollectionUtil;
import com.dallavan.wallet.util.SpUtil;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.language.LocaleUtil;
import com.dallavan.wallet.util.log.LogUtils;
import com.dallavan.wallet.util.wallet.coin.CoinTypeUtils;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.zxing.activity.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement buildTransferInfo, getTransferInfo, isAddressValid, doTransfer and
 * loadCoinSpecificData; the base class calls them from its listeners and loaders and never sends
 * anything itself.
 */
public abstract class BaseTransferActivity extends BaseActionbarActivity {

    /**
     * Request code passed to the scanner activity and matched again in onActivityResult, so a
     * result from any other request is ignored.
     */
    private final int REQUEST_CAMERA_CODE = 2222;

    private ImageView scanButtonView;
    private TextView maxAmountButton;

    protected TextView balanceLegalView;
    private TextView transferLegalView;
    private TextView titleView;
    protected TextView addressErrorView;

    protected ClearEditText addressEdit;
    protected EditTextWithCustomFont amountEdit;

    protected StallSeekBar feeSeekBar;
    protected TextView tipView;
    protected TextView coinAmountView;
    protected TextView balanceView;

    protected TextView confirmButton;
    protected EditText memoEdit;
    protected TextView memoLabelView;

    protected String coin;
    /**
     * Plain-string balance; null until the balance response arrives, and reset to null at the
     * start of each load, which makes isTransferReady false.
     */
    protected String balance;
    /**
     * Set only by the max button and cleared by every edit that reaches the amount watcher; while
     * set, fee slider moves recompute the whole-balance amount instead of using the typed amount.
     */
    protected boolean isTransferAll = false;

    protected TokenItem tokenItem;
    protected CurrencyItem currency;
    /**
     * Last result from buildTransferInfo or getTransferInfo; may be null, and validateAddress
     * reads its payable flag.
     */
    protected CalculateData transferInfo;

    protected CoinConfigInfo coinConfig;

    /**
     * Fee bounds from the fee response; both stay 0 until it arrives, and 0 counts as not ready.
     */
    protected int minFee;
    protected int maxFee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer;
    }

    /**
     * Builds the view's bounds in screen coordinates; for a view at screen position (10, 20) sized
     * 100 by 40 the result is RectF(10, 20, 110, 60).
     */
    protected RectF getViewRect(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        // The coin symbol is needed before anything else, because the coin config, the title, the
        // memo visibility and both API requests all depend on it.
        coin = intent.getStringExtra("coin");
        tokenItem = (TokenItem) intent.getSerializableExtra("tokenItem");
        coinConfig = AppContext.getCoinConfig(coin);

        actionbarTitle.setText(String.format(getString(R.string.coin_transfer), coin));
        currency = AppContext.getCurrency(CoinTypeUtils.getCurrencyKey(tokenItem));
        // Reads amountEdit and transferLegalView, so the views must already be bound by initViews
        // at this point.
        updateTransferLegal();

        // The memo label and field are shown only for coins that need a note, and are removed from
        // the layout otherwise.
        if (CoinTypeUtils.isNoteNeeded(coin)) {
            memoLabelView.setVisibility(View.VISIBLE);
            memoEdit.setVisibility(View.VISIBLE);
        } else {
            memoLabelView.setVisibility(View.GONE);
            memoEdit.setVisibility(View.GONE);
        }

        // Common balance and fee loading runs first, then the subclass loads whatever extra data
        // its calculations need.
        loadBalanceAndFees();
        loadCoinSpecificData();
    }

    /**
     * load data which will use in different transfer&calculate transfer
     */
    protected abstract void loadCoinSpecificData();

    /**
     * Shows the fiat value of the typed amount: an empty field counts as "0", the amount is
     * multiplied by the currency's display price and rounded to two places, so "1.5" at a price of
     * "2" shows about 3. Nothing is updated while no currency is known.
     */
    private void updateTransferLegal() {

        if (currency != null) {
            String currencyPrice = currency.getDisplay_close();
            String amount = amountEdit.getText().toString();
            String transferLegal = StringUtil.isEmpty(amount) ? "0" : amount;
            transferLegal = BigDecimalUtil.mul(transferLegal, currencyPrice);
            transferLegal = BigDecimalUtil.round(transferLegal, 2);

            LogUtils.d("TransferActivity", "transferLegal=" + transferLegal);

            // The fiat unit comes from the stored preference, with CNY as the default for a
            // Chinese locale and USD otherwise.
            String unit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD");
            transferLegalView.setText("≈" + transferLegal + unit);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        addressEdit = (ClearEditText) findViewById(R.id.addressEdit);
        scanButtonView = (ImageView) findViewById(R.id.qRScanButton);
        balanceView = (TextView) findViewById(R.id.balance);
        maxAmountButton = (TextView) findViewById(R.id.maxAmountButton);
        titleView = (TextView) findViewById(R.id.titleView);
        amountEdit = (EditTextWithCustomFont) findViewById(R.id.amountEdit);
        transferLegalView = (TextView) findViewById(R.id.transferLegal);
        tipView = (TextView) findViewById(R.id.tip);
        coinAmountView = (TextView) findViewById(R.id.coinAmount);
        balanceLegalView = (TextView) findViewById(R.id.balanceLegal);
        confirmButton = (TextView) findViewById(R.id.confirmButton);

        addressErrorView = (TextView) findViewById(R.id.tx_addr_error_msg);
        memoLabelView = (TextView) findViewById(R.id.memoLabelView);
        memoEdit = (EditText) findViewById(R.id.memoEdit);

        feeSeekBar = (StallSeekBar) findViewById(R.id.feeSeekBar);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        EventBus.getDefault().a(this);

        scanButtonView.setOnClickListener(this);
        maxAmountButton.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(mMyTextWatcher);
        // A fee change rebuilds the transfer data; in max mode the amount is recomputed from the
        // balance so the fee change is taken into account, otherwise the typed amount is reused.
        feeSeekBar.setOnProgressChangedListener(new StallSeekBar.OnFeeChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat) {
                if (isTransferAll) {
                    transferAll();
                } else {
                    String amount = amountEdit.getText().toString();
                    refreshTransferInfo(amount);
                }
            }
        });
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onAddressFocusChanged(v, hasFocus);
            }
        });
    }

    /**
     * The address is checked only when the field loses focus, not on each keystroke.
     */
    protected void onAddressFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            String address = addressEdit.getText().toString().trim();
            validateAddress(address);
        }
    }

    /**
     * True only once a non-empty balance and both fee bounds above zero have arrived, as
     * loadBalanceAndFees needs before showing content.
     */
    protected boolean isTransferReady() {
        return !TextUtils.isEmpty(balance) && maxFee > 0 && minFee > 0;
    }

    protected abstract void doTransfer(String address, String amount);

    /**
     * @param amount coin amount
     * @return CalculateData
     */
    protected abstract CalculateData buildTransferInfo(String amount);

    /**
     * 转账的一些前置检测
     *
     * @return true 继续进行，false 转账终止
     */
    protected boolean isSubmitAllowed() {
        return true;
    }


    /**
     * Any edit that reaches this watcher leaves max mode, then trims the input, updates the fiat
     * line and rebuilds the transfer data. Because the edits to the Editable run the watcher
     * again, each trimming step is applied to the shortened text in turn.
     */
    private SimpleTextWatcher mMyTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            isTransferAll = false;
            LogUtils.d("TransferActivity", "mMyTextWatcher=" + s.toString(), "IsTransferAll=" + isTransferAll);
            // A leading dot is dropped, so ".5" becomes "5".
            if (s.toString().startsWith(".")) {
                s.delete(0, 1);
            }
            limitDecimals(s);
            updateTransferLegal();
            refreshTransferInfo(s.toString());
        }
    };

    /**
     * Trims the amount text in place to fit the coin's decimal count; nothing is trimmed when the
     * coin has no config.
     */
    private void limitDecimals(Editable edt) {
        if (coinConfig == null) return;
        int decimals = coinConfig.getDecimals();

        try {
            String tempText = edt.toString();

            if (tempText.startsWith(".")) {
                edt.delete(0, 1);
            }
            // A leading zero not followed by a dot keeps only the zero: "05" becomes "0".
            if (tempText.length() > 1 && tempText.startsWith("0") && !".".equals(String.valueOf(tempText.charAt(1)))) {
                //0 只能出现一次
                edt.delete(1, tempText.length());
            }
            // Too many fraction digits removes only the last character: with 2 decimals "1.234"
            // becomes "1.23", and the watcher's rerun repeats this until the text fits.
            int index = tempText.indexOf(".");
            if (index != -1 && index + 1 < tempText.length()) {
                String temp = tempText.substring(index + 1);
                if (temp.length() > decimals) {
                    edt.delete(tempText.length() - 1, tempText.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same display logic as refreshTransferInfo but for caller-supplied data, which is not stored
     * into transferInfo.
     */
    protected void updateTransferView(CalculateData calculateData) {
        String unit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD");

        if (calculateData == null) {
            return;
        }
        String coinAmount = calculateData.getCoinAmount();

        // A zero or negative amount always shows as 0 coin and 0.00 in fiat, and the fiat line
        // appears even without a currency.
        if (BigDecimalUtil.signum(coinAmount) <= 0) {
            coinAmountView.setText("0 " + coin);
            balanceLegalView.setText("≈" + BigDecimalUtil.format("0", 2) + unit);
        } else {
            coinAmount = BigDecimalUtil.toPlain(coinAmount);
            coinAmountView.setText(coinAmount + " " + coin);

            if (currency != null) {
                String balanceLegal = BigDecimalUtil.mul(coinAmount, currency.getDisplay_close());
                balanceLegal = BigDecimalUtil.round(balanceLegal, 2);
                balanceLegalView.setText("≈" + balanceLegal + " " + unit);
            }
        }
        updateButtonState(calculateData);
        tipView.setText(calculateData.getTip());
    }

    /**
     * Rebuilds transferInfo through the subclass for the given amount, which may be null when
     * called after fees load, then updates the amount and fiat labels, the button state and the
     * tip.
     */
    protected void refreshTransferInfo(String amount) {
        String unit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD");

        transferInfo = buildTransferInfo(amount);

        if (transferInfo == null) {
            return;
        }
        String coinAmount = transferInfo.getCoinAmount();

        if (BigDecimalUtil.signum(coinAmount) <= 0) {
            coinAmountView.setText("0" + " " + coin);
            balanceLegalView.setText("≈" + BigDecimalUtil.format("0", 2) + unit);
        } else {
            coinAmount = BigDecimalUtil.toPlain(coinAmount);
            coinAmountView.setText(coinAmount + " " + coin);

            if (currency != null) {
                String balanceLegal = BigDecimalUtil.mul(coinAmount, currency.getDisplay_close());
                balanceLegal = BigDecimalUtil.round(balanceLegal, 2);
                balanceLegalView.setText("≈" + balanceLegal + " " + unit);
            }
        }
        updateButtonState(transferInfo);
        tipView.setText(transferInfo.getTip());
    }

    /**
     * The button needs both a payable result and an address accepted by the subclass check; either
     * one missing disables it.
     */
    protected void updateButtonState(CalculateData calculateData) {
        if (calculateData.isPayable()) {
            String address = addressEdit.getText().toString().trim();
            if (isAddressValid(address)) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }

        } else {
            confirmButton.setEnabled(false);
        }
    }

    protected abstract boolean isAddressValid(String address);

    /**
     * An empty address clears the error and disables the button. A valid one clears the error and,
     * once transferInfo exists, follows its payable flag; if no data exists yet the button is left
     * as it is. An invalid one shows the error and disables the button.
     */
    protected void validateAddress(String address) {
        if (StringUtil.isEmpty(address)) {//input address is empty
            addressErrorView.setText(null);
        } else {
            if (isAddressValid(address)) {//success
                if (transferInfo != null) {
                    boolean enable = transferInfo.isPayable();
                    confirmButton.setEnabled(enable);
                }
                addressErrorView.setText(null);
                return;
            }
            addressErrorView.setText(R.string.address_invalid);
        }
        confirmButton.setEnabled(false);
    }

    protected void onAddressScanned(String address) {
        validateAddress(address);
    }

    protected void updateBalanceText() {
        balanceView.setText(BigDecimalUtil.toPlain(balance) + " " + coin);
    }

    /**
     * The range is applied only when max is not below min; with both at 0 the range becomes 0 to
     * 0.
     */
    protected void updateFeeSeekBarRange() {
        if (maxFee >= minFee) {
            feeSeekBar.setRange(minFee, maxFee);
        }
    }

    /**
     * Returns 0 only when both fee bounds are zero or less. Otherwise the slider value goes
     * through BigDecimalUtil.compute with 1000.0 at scale 0, and a result of zero or less is
     * raised to 1, so a loaded fee is never below 1.
     */
    protected long getSelectedFee() {
        if (maxFee <= 0 && minFee <= 0) return 0;

        float fee = feeSeekBar.getProgressFloat();
        LogUtils.d("TransferActivity", "mStallSeekBar.getProgressFloat()=" + fee);
        String feeStr = BigDecimalUtil.compute(String.valueOf(fee), "1000.0", 0, 4);
        int intFee = BigDecimalUtil.signum(feeStr);
        if (intFee <= 0) {
            return 1;
        } else {
            return Long.parseLong(feeStr);
        }
    }

    /**
     * Reloading repeats the same two loads that initData starts.
     */
    @Override
    protected void reloadData() {
        showProgress();
        loadBalanceAndFees();
        loadCoinSpecificData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码返回
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            // The scanner reports result_type 1 with the decoded text, or 2 when decoding failed,
            // which shows a toast.
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (!TextUtils.isEmpty(result)) {
                    // A leading "bitcoin:" scheme is stripped so that only the address lands in
                    // the field.
                    if (result.startsWith("bitcoin:")) result = result.replaceFirst("bitcoin:", "");
                    addressEdit.setText(result);
                    addressEdit.setSelection(result.length());
                    // If the field had focus, clearing it also triggers the focus-loss validation,
                    // and onAddressScanned then validates again.
                    addressEdit.clearFocus();
                    onAddressScanned(result);
                }
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtil.show(getString(R.string.parse_qr_failed));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qRScanButton:
                // Each of the three buttons ignores rapid repeated clicks through ClickUtils.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                checkCameraPermissionAndScan();
                break;
            case R.id.confirmButton:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                String address = addressEdit.getText().toString();
                String amount = amountEdit.getText().toString();

                // Confirm goes ahead when the balance is unknown or positive; it is refused only
                // when a loaded balance is zero or less.
                if (TextUtils.isEmpty(balance) || BigDecimalUtil.signum(balance) > 0) {
                    onConfirmClick(address, amount);
                } else {
                    ToastUtil.show(getString(R.string.can_not_pay));
                }
                break;
            case R.id.maxAmountButton:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Max needs a loaded balance above zero, unlike confirm, which also accepts an
                // unknown balance.
                if (!TextUtils.isEmpty(balance) && BigDecimalUtil.signum(balance) > 0) {
                    isTransferAll = true;
                    transferAll();
                } else {
                    ToastUtil.show(getString(R.string.can_not_pay));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below Android M the camera permission comes with install, so the camera is opened directly
     * to check access; from M on the permission is requested at runtime, with the subscription
     * tied to the activity's destroy event and the result handled on the main thread.
     */
    private void checkCameraPermissionAndScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isCameraAvailable()) {
                launchCaptureActivity();
            } else {
                showPermissionDialog();
            }
            return;
        }
        new RxPermissions(this)
                .b(Manifest.permission.CAMERA)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(a.a.i.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            launchCaptureActivity();
                        } else {
                            showPermissionDialog();
                        }
                    }
                });
    }

    private void launchCaptureActivity() {
        Intent intent = new Intent(BaseTransferActivity.this, CaptureActivity.class);
        intent.putExtra("coin", coin);

        // A failure to start the scanner is only logged, so the click does nothing visible.
        try{
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }catch(Exception e){
            LogUtils.d("TransferActivity", "launchCaptureActivity"+ e.toString());
        }
    }

    /**
     * Opens the camera and writes back its own parameters; any exception means unusable. The
     * camera is released afterwards so the scanner can open it again.
     */
    private boolean isCameraAvailable() {
        Camera mCamera;
        mCamera = null;
        boolean mGood = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception ex) {
            mGood = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mGood;
    }

    /**
     * The confirm button only closes the dialog. It is styled after show(), since the dialog's
     * buttons exist only once it is shown.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.please_open_permission))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setAllCaps(false);
            btn.setTextColor(Color.parseColor("#27ADC7"));
        }
    }

    /**
     * An empty address is checked before the amount, so with both empty only the address toast
     * shows; the amount is passed to doTransfer as typed.
     */
    protected void onConfirmClick(String address, String amount) {
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show(getString(R.string.please_input_receipt_address));
        } else if (!TextUtils.isEmpty(amount)) {
            doTransfer(address, amount);
        } else {
            ToastUtil.show(getString(R.string.please_input_transfer_amount));
        }

    }

    protected abstract CalculateData getTransferInfo();

    /**
     * Fills the field with the subclass's whole-balance amount, clamping zero or negative to "0".
     */
    protected void transferAll() {
        LogUtils.d("TransferActivity", "transferAll");

        String unit = SpUtil.getInstance(AppContext.getContext()).getPreferences().getString("key4LegalUnit", LocaleUtil.isChinese() ? "CNY" : "USD");

        transferInfo = getTransferInfo();
        if (transferInfo == null) {
            return;
        }

        String coinAmount = transferInfo.getCoinAmount();
        String amount = transferInfo.getAmount();

        amount = BigDecimalUtil.toPlain(amount);

        if (BigDecimalUtil.signum(amount) <= 0) {
            amount = "0";
        }

        // The watcher is removed while setting the text so the edit does not clear isTransferAll
        // or rebuild the data from the typed amount; it is added back at the end.
        amountEdit.removeTextChangedListener(mMyTextWatcher);
        amountEdit.setText(amount);

        refreshPayableState(transferInfo);

        coinAmount = BigDecimalUtil.toPlain(coinAmount);
        coinAmountView.setText(coinAmount + " " + coin);
        if (currency != null) {
            String balanceLegal = BigDecimalUtil.mul(coinAmount, currency.getDisplay_close());
            balanceLegal = BigDecimalUtil.round(balanceLegal, 2);
            balanceLegalView.setText("≈" + balanceLegal + " " + unit);
        }

        String newInput = amountEdit.getText().toString().trim();

        if (!StringUtil.isEmpty(newInput)) {
            amountEdit.setSelection(newInput.length());
        }
        updateTransferLegal();
        amountEdit.addTextChangedListener(mMyTextWatcher);
    }

    /**
     * Unlike updateButtonState, also sets the tip: a "cannot pay" message when not payable, or
     * cleared when payable.
     */
    protected void refreshPayableState(CalculateData calculateData) {
        if (!calculateData.isPayable()) {
            tipView.setText(getString(R.string.can_not_pay));
            confirmButton.setEnabled(false);
        } else {
            tipView.setText(null);
            String address = addressEdit.getText().toString().trim();
            if (isAddressValid(address)) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * Receives currency maps on the main thread and picks the entry for this token's currency key;
     * an empty or null map leaves the current currency.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCurrencies(Map<String, CurrencyItem> currencies) {
        if (CollectionUtil.isNotEmpty(currencies)) {
            currency = currencies.get(CoinTypeUtils.getCurrencyKey(tokenItem));
            updateTransferLegal();
        }
    }

    /**
     * Resets balance and fees, then merges the balance and fee requests, so each response arrives
     * and is handled on its own and in either order.
     */
    protected void loadBalanceAndFees() {
        showProgress();
        balance = null;
        maxFee = minFee = 0;

        String authorization = ApiUtil.getAuthorization();
        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        Observable.merge(walletApi.getBalance(authorization, coin.toLowerCase()), walletApi.getFees(coin.toLowerCase()))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver(this) {

                    @Override
                    protected void onSuccess(Object result) {
                        handleResult((HttpResult) result);
                    }

                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }

                        // Code 0 means success; any other code shows the error state and the
                        // server message.
                        if (result.getCode() == 0) {
                            try {
                                Object o = result.getData();
                                if (o instanceof Balance) {
                                    LogUtils.d("TransferActivity", "onSuccess->balance");
                                    Balance b = (Balance) o;
                                    balance = b.getBalance();
                                    updateBalanceText();
                                }

                                if (o instanceof FeesData) {
                                    LogUtils.d("TransferActivity", "onSuccess->FeesData");
                                    FeesData feesData = (FeesData) o;
                                    maxFee = feesData.getMax_fee();
                                    minFee = feesData.getMin_fee();

                                    updateFeeSeekBarRange();
                                    // Once the fee range is known, transfer data is rebuilt with a
                                    // null amount so the labels and button reflect the new fees.
                                    refreshTransferInfo(null);
                                }

                                // Content appears only after both responses have filled balance
                                // and fees and the subclass allows submitting; until then the
                                // progress state remains.
                                if (isTransferReady() && isSubmitAllowed()) {
                                    showContent();
                                }
                            } catch (Exception e) {
                                showError();
                                ToastUtil.show(e.getMessage());
                            }
                        } else {
                            showError();
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        showError();
                        ToastUtil.show(e.getMessage());
                    }
                });
    }
}
