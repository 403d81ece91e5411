/*
 * Lets the user send the coin named by the launching intent: it loads balance, address detail, fee
 * range and unspent outputs, estimates a fee, then signs and broadcasts the transfer. Four server
 * calls fill the shared fields balance, addressDetail, feesData and utxoItems, and content appears
 * once all four are set. Each edit of the amount, move of the fee bar or press of the transfer-all
 * button rebuilds transferInfo, which holds the chosen inputs, the fee and whether the funds cover
 * them. Send then runs in order through a confirm dialog, a password dialog, password
 * verification, signing off the main thread and broadcast, and finishes the screen on success.
 */
package com.dallavan.wallet.main.wallet.transfer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.util.rxpermission.RxPermissions;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.ClearEditText;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.seekbar.ASeekBar;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.model.body.transaction.SignedTxBody;
import com.dallavan.wallet.model.body.transaction.TransferDetail;
import com.dallavan.wallet.model.response.Balance;
import com.dallavan.wallet.model.response.rate.CurrencyItem;
import com.dallavan.wallet.model.response.transaction.SendTxResponse;
import com.dallavan.wallet.model.response.wallet.AddressDetailData;
import com.dallavan.wallet.model.response.wallet.FeesData;
import com.dallavan.wallet.model.response.utxo.UTXOItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.module.scan.ScanV2Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bitcoinj.core.LegacyAddress;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.params.TestNet3Params;
import org.consenlabs.tokencore.wallet.Identity;
import org.consenlabs.tokencore.wallet.Wallet;
import org.consenlabs.tokencore.wallet.transaction.BitcoinTransaction;
import org.consenlabs.tokencore.wallet.transaction.TxSignResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends BaseActionbarActivity {
    private ClearEditText addressInput;
    private ImageView scanButton;
    private TextView balanceText;
    private TextView allButton;
    private TextView feeText;
    private EditTextWithCustomFont amountInput;
    private TextView legalAmountText;
    private TextView errorText;
    private TextView amountText;
    private TextView legalText;
    private TextView sendButton;
    /**
     * Stays null when there is no current identity or it holds no wallet for the coin; address
     * validation then fails for every address.
     */
    private Wallet wallet;
    private Balance balance;
    private AddressDetailData addressDetail;
    private FeesData feesData;
    /**
     * The most recent fee estimate, replaced as a side effect by both builders; startTransfer and
     * checkAddressInput read whichever was built last.
     */
    private TransferInfo transferInfo;
    /**
     * Kept sorted in the natural order of UTXOItem, which is the order in which buildTransferInfo
     * picks inputs.
     */
    private List<UTXOItem> utxoItems;
    private String transferType = "normal";
    private String coin;
    private ASeekBar feeSeekBar;
    private CurrencyItem currencyItem;
    /**
     * True after the transfer-all button, until the user edits the amount; it picks which builder
     * a fee bar change reruns.
     */
    private boolean isTransferAll = false;
    private TextView addressErrorMsg;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_transfer;
    }

    @Override
    public void requestData() {
        super.requestData();
        // The coin symbol comes from the "coin" intent extra and is used both as a server path
        // segment (lower-cased) and as the display unit.
        coin = getIntent().getStringExtra("coin");
        mTxTitle.setText(String.format(getString(R.string.coin_transfer), coin));
        Identity identity = Identity.getCurrentIdentity();
        if (identity != null) {
            wallet = identity.getWallet(coin);
        }
        // May be null until the EventBus currency map arrives; every fiat display is skipped while
        // it is null.
        currencyItem = AppContext.getCurrencyItem(coin);

        // Shows the loading state; showContent or showError in loadWalletData's observer replaces
        // it.
        showProgress();
        loadWalletData();
    }

    @Override
    public void initializeView() {
        super.initializeView();
        addressInput = findViewById(R.id.tx_addr);
        scanButton = findViewById(R.id.scan_qr_code);
        balanceText = findViewById(R.id.balance);
        allButton = findViewById(R.id.transfer_all);
        feeText = findViewById(R.id.fee);
        amountInput = findViewById(R.id.tx_amount);
        legalAmountText = findViewById(R.id.tx_amount_legal);
        errorText = findViewById(R.id.error);
        amountText = findViewById(R.id.depleted_amount);
        legalText = findViewById(R.id.depleted_amount_legal);
        sendButton = findViewById(R.id.send);
        addressErrorMsg = findViewById(R.id.tx_addr_error_msg);
        feeSeekBar = findViewById(R.id.feeSeekBar);

    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Subscribes updateCurrencies to currency map events.
        EventBus.getDefault().register(this);
        scanButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);
        feeSeekBar.setOnASeekBarListener(new ASeekBar.OnASeekBarListener() {
            @Override
            public void onProgressChanged(int progress) {
                // A new fee rate changes the estimate, so the display is rebuilt with the same
                // builder the user last chose: all inputs for transfer-all, otherwise the typed
                // amount.
                if (isTransferAll) {
                    transferAll();
                } else {
                    String  payAmountBTC= amountInput.getText().toString();
                    updateAmountDisplay(payAmountBTC);
                }

            }
        });

        addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Address validation runs only when the field loses focus, which
                // dispatchTouchEvent forces on outside taps.
                if(!hasFocus){
                    String address = addressInput.getText().toString().trim();
                    checkAddressInput(address);
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Both the view rectangle and the raw touch point are in screen coordinates, so they can
        // be compared directly.
        RectF addressRect = getViewRect(addressInput);
        if (!addressRect.contains(ev.getRawX(), ev.getRawY())) {
            // Focus is left alone while the amount field is being edited, so the address check
            // fires only on taps away from both fields.
            if (!amountInput.hasFocus()){
                addressInput.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the view's bounds on screen, e.g. a 300 by 48 view placed at (20, 400) gives the
     * rectangle from (20, 400) to (320, 448).
     */
    private RectF getViewRect(View view) {
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        RectF amount = new RectF(l[0],l[1],l[0]+view.getWidth(),l[1]+view.getHeight());
        return amount;
    }

    @Override
    public void onRetryLoadData() {
        showProgress();
        loadWalletData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 is the request code used by launchCaptureActivity for the scanner.
        if (requestCode == 2222) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.containsKey("scanData")) {
                    String result = bundle.getString("scanData");
                    if (!TextUtil.isEmpty(result)) {
                        // Only the first "bitcoin:" scheme prefix is removed, e.g. "bitcoin:ADDR"
                        // becomes "ADDR"; anything else is placed in the field as scanned.
                        if (result.startsWith("bitcoin:")) {
                            result = result.replaceFirst("bitcoin:", "");
                        }
                        addressInput.setText(result);
                        addressInput.setSelection(result.length());
                        addressInput.clearFocus();
                        // The focus listener would not fire here because focus is cleared
                        // programmatically, so the scanned address is validated directly.
                        checkAddressInput(result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil.show(getString(R.string.parse_qr_failed));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.scan_qr_code:
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                checkCameraPermission();
                break;
            case R.id.transfer_all:
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                // Transfer-all needs the balance, since the amount is balance minus fee.
                if (balance == null) {
                    return;
                }
                isTransferAll = true;
                transferAll();
                break;
            case R.id.send:
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                String txAddress = addressInput.getText().toString();
                String txAmountBTC = amountInput.getText().toString();
                Integer tipsId = null;
                // Checks run in this order, so a non-positive balance is reported before an empty
                // address or amount; only the first failing check is shown.
                if (balance != null && BigDecimalUtil.compareWithZero(balance.getBalance()) <= 0) {
                    tipsId = R.string.can_not_pay;
                } else if (TextUtils.isEmpty(txAddress)) {
                    tipsId = R.string.please_input_receipt_address;
                } else if (TextUtils.isEmpty(txAmountBTC)) {
                    tipsId = R.string.please_input_transfer_amount;
                }
                if (tipsId != null) {
                    ToastUtil.show(getString(tipsId));
                    return;
                }
                // If any of fees, address detail or unspent outputs has not loaded, the press is
                // ignored without a message.
                if (feesData == null || addressDetail == null || !CheckDataUtil.hasData(utxoItems)) {
                    return;
                }

                startTransfer(txAddress, txAmountBTC);
                break;
        }
    }

    /**
     * Receives the currency map posted on EventBus and refreshes the fiat value of the typed
     * amount; a map without this coin sets currencyItem to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCurrencies(Map<String, CurrencyItem> currencyItemMap) {
        if (CheckDataUtil.hasData(currencyItemMap)) {
            currencyItem = currencyItemMap.get(coin);
            updateLegalAmount();
        }
    }

    /**
     * @return int the next change address index, a random one when the last index is out of range,
     * or -1 when no address detail is loaded
     */
    private int generateChangeIndex() {
        try {
            if (addressDetail != null) {
                // Values from -1 to 49 give the next index, e.g. 7 gives 8 and -1 gives 0; 50 or
                // more, or below -1, gives a random index from 0 to 49.
                int last = addressDetail.getChange_index();
                if (last >= 50 || last < -1) {
                    return new Random().nextInt(50);
                } else {
                    return last + 1;
                }
            }
        } catch (Exception e) {
        }
        // -1 tells onConfirmClick not to build a transaction.
        return -1;
    }

    private void clearInputs() {
        amountInput.setText(null);
        addressInput.setText(null);
        errorText.setText(null);
    }

    private void checkCameraPermission() {
        // Before runtime permissions the only test is whether the camera can actually be opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isCameraAvailable()) {
                launchCaptureActivity();
            } else {
                showPermissionDialog();

            }
            return;
        }
        // On M and later the permission request is bound to the activity lifetime, so a result
        // after destroy is dropped.
        new RxPermissions(this)
                .request(new String[]{Manifest.permission.CAMERA})
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) launchCaptureActivity();
                        else showPermissionDialog();
                    }
                });
    }

    private void launchCaptureActivity() {
        Intent intent = new Intent(TransferActivity.this, ScanV2Activity.class);
        try {
            // A failure to start the scanner is only logged; the user sees nothing.
            startActivityForResult(intent, 2222);
        } catch (Exception e) {
            LogUtil.d("TransferActivity", "launchCaptureActivity" + e.toString());
        }
    }

    private boolean isCameraAvailable() {
        boolean isAvailable = true;
        Camera camera = null;
        try {
            // Opening the camera and reading then writing its parameters counts as available only
            // if none of the three throws.
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            isAvailable = false;
        }
        // Any camera that did open is released so the scanner can open it next.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAvailable;
    }

    /**
     * 所有的utxo 广播
     *
     * @param addrIndex 找零地址的路径
     * @return TransferInfo 本次交易是否满足交易额及可广播的必备成员
     */
    private TransferInfo buildAllUtxoTransferInfo(int addrIndex) {
        TransferInfo info = new TransferInfo();
        List<BitcoinTransaction.UTXO> allUTXOs = new ArrayList<>();

        // With no unspent outputs the info keeps its defaults and is not marked enough.
        if (CheckDataUtil.hasData(utxoItems)) {
            int inputNum = 0;
            String targetAmountWithFeeSatoshi = "0";
            for (int i = 0; i < utxoItems.size(); i++) {
                UTXOItem utxoItem = utxoItems.get(i);
                // Null entries are skipped and counted neither as inputs nor in the total.
                if (utxoItem == null) {
                    continue;
                }
                inputNum += 1;
                // The derivation suffix is address type and index joined by a slash, e.g. type 1
                // and index 4 give "1/4".
                String de = utxoItem.getAddress_type() + "/" + utxoItem.getAddress_index();
                String address = utxoItem.getAddress();
                String txHash = utxoItem.getTx_id();
                String value = String.valueOf(BigDecimalUtil.parseDecimal2Sato(utxoItem.getValue()));
                int outputN = utxoItem.getIndex();
                String scriptPubKey = utxoItem.getScript_hex();
                allUTXOs.add(new BitcoinTransaction.UTXO(
                        txHash,
                        outputN,
                        Long.parseLong(value),
                        address,
                        scriptPubKey,
                        de
                ));
                // Despite its name this sums every input value in satoshi; it is the total
                // available to spend.
                targetAmountWithFeeSatoshi = BigDecimalUtil.add(targetAmountWithFeeSatoshi, value);
            }

            LogUtil.d("TransferActivity", "inputCount=" + inputNum);
            /**
             *      预估交易单大小的公式为：
             *
             *      148 * inputNum + 34 * outputNum + 10 (outputNum = 1)
             */
            String txSize = BigDecimalUtil.add(
                    BigDecimalUtil.add(
                            BigDecimalUtil.mul("148", String.valueOf(inputNum)), // 148*输入数量
                            BigDecimalUtil.mul("34", "1") //34*输出数量
                    ), "10");

            // Fee is the fee bar value times the estimated size, divided by 1000 to zero decimal
            // places; e.g. 3 inputs give 148*3+34+10 = 488, and a bar value of 20 gives
            // 20*488/1000 = 9.76 brought to a whole number.
            String estimateFeeSatoshi = BigDecimalUtil.div(
                    BigDecimalUtil.mul(getFeeProgress(), txSize),
                    "1000",
                    0
            );

            // Enough means the inputs strictly exceed the fee; only then are the inputs stored,
            // while the fee is stored either way.
            if (BigDecimalUtil.compare(targetAmountWithFeeSatoshi, estimateFeeSatoshi) > 0) {
                info.setUtxos(allUTXOs);
                info.setEnough(true);
            }
            info.setFee(estimateFeeSatoshi);
        }

        transferInfo = info;
        return info;
    }

    private TransferInfo buildTransferInfo(String txAmountBTC, int addrIndex) {
        TransferInfo info = new TransferInfo();
        // A zero or negative amount short-circuits with a zero fee and not enough, without
        // touching the inputs.
        if (BigDecimalUtil.compareWithZero(txAmountBTC) <= 0) {
            info.setFee("0");
            transferInfo = info;
            return info;
        }

        String txAmountSatoshi = String.valueOf(BigDecimalUtil.parseDecimal2Sato(txAmountBTC));
        List<BitcoinTransaction.UTXO> utxos = new ArrayList<>();

        String targetAmountWithFeeSatoshi;
        String estimateFeeSatoshi = "0";
        boolean isEnough = false;

        if (CheckDataUtil.hasData(utxoItems)) {
            int inputCount = 0;
            targetAmountWithFeeSatoshi = "0";
            // Inputs are added one at a time in list order until they cover amount plus fee, so
            // the sort order of utxoItems decides which outputs are spent.
            for (int i = 0; i < utxoItems.size(); i++) {
                UTXOItem utxoItem = utxoItems.get(i);
                if (utxoItem == null) {
                    continue;
                }
                inputCount += 1;
                String de = utxoItem.getAddress_type() + "/" + utxoItem.getAddress_index();
                String address = utxoItem.getAddress();
                String txHash = utxoItem.getTx_id();
                String value = String.valueOf(BigDecimalUtil.parseDecimal2Sato(utxoItem.getValue()));
                int outputN = utxoItem.getIndex();
                String scriptPubKey = utxoItem.getScript_hex();
                utxos.add(new BitcoinTransaction.UTXO(
                        txHash,
                        outputN,
                        Long.parseLong(value),
                        address,
                        scriptPubKey,
                        de
                ));
                targetAmountWithFeeSatoshi = BigDecimalUtil.add(targetAmountWithFeeSatoshi, value);

                /**
                 *      预估交易单大小的公式为：
                 *
                 *      148 * inputNum + 34 * outputNum + 10 (outputNum = receive + change = 2)
                 */
                String txSize = BigDecimalUtil.add(
                        BigDecimalUtil.add(
                                BigDecimalUtil.mul("148", String.valueOf(inputCount)),
                                BigDecimalUtil.mul("34", "2")
                        ), "10");

                estimateFeeSatoshi = BigDecimalUtil.div(
                        BigDecimalUtil.mul(getFeeProgress(), txSize),
                        "1000",
                        0
                );

                // Equality counts as enough here, unlike the all-input builder; e.g. inputs of
                // 100008 against 100000 plus a fee of 8 stop the loop.
                if (BigDecimalUtil.compare(targetAmountWithFeeSatoshi, BigDecimalUtil.add(txAmountSatoshi, estimateFeeSatoshi)) >= 0) {
                    isEnough = true;
                    break;
                }
            }
        }
        // When no prefix is enough, the info keeps every non-null input and the fee for all of
        // them, still marked not enough.
        info.setFee(estimateFeeSatoshi);
        info.setEnough(isEnough);
        info.setUtxos(utxos);
        transferInfo = info;
        return info;
    }

    private String getFeeProgress() {
        // Before fees load the rate is 0, which makes every estimate 0.
        if (feesData == null) {
            return "0";
        }
        int level = feeSeekBar.getProgress();
        LogUtil.d("TransferActivity", "mASeekBar.getProgress()=" + level);
        return String.valueOf(level);
    }

    /**
     * Editing the amount always leaves transfer-all mode; transferAll detaches this watcher while
     * it writes its own amount so that mode survives.
     */
    private SimpleTextWatcher amountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            isTransferAll = false;
            String payAmountBTC = s.toString();
            LogUtil.d("TransferActivity", "mMyTextWatcher=" + payAmountBTC + " IsTransferAll=" + isTransferAll);
            // The leading dot is removed before checkAmountInput, which would also try to remove
            // it using its own earlier snapshot of the text.
            if (payAmountBTC.startsWith(".")) {
                s.delete(0, 1);
            }
            // Deleting from the Editable inside afterTextChanged calls this watcher again with the
            // shortened text, so the display is also rebuilt for the corrected value.
            checkAmountInput(s);
            updateLegalAmount();
            updateAmountDisplay(s.toString());
        }
    };

    private void updateFeeRange() {
        if (feesData == null) {
            return;
        }
        // The server sends the bar bounds as whole numbers; a range where max is below min is
        // ignored and the bar keeps its previous bounds.
        int feeBtcMax = feesData.getMax_fee();
        int feeBtcMin = feesData.getMin_fee();

        if (feeBtcMax < feeBtcMin) {
            return;
        }
        // The bar gets min as its minimum and the width max minus min as its maximum, e.g. min 10
        // and max 60 give 10 and 50.
        feeSeekBar.setMin(feeBtcMin);//=min
        feeSeekBar.setMax(feeBtcMax - feeBtcMin);//=max-min
    }

    private void updateAmountDisplay(String payAmountBTC) {
        String key4LegalUnit = "key4LegalUnit";
        String txtUSD = "USD";
        String txtCNY = "CNY";
        // The fiat unit is read from MMKV under this key, falling back to CNY when the app
        // language is Chinese and USD otherwise.
        String legalUnit = MMKVUtil.getString2(key4LegalUnit, LanguageUtil.INSTANCE.isChinese() ? txtCNY : txtUSD);

        // An empty or non-positive amount disables send and shows a zero fee; the can-not-pay
        // error appears only when the balance is not positive and the field is not empty.
        if (BigDecimalUtil.compareWithZero(payAmountBTC) <= 0) {
            if ((balance != null && BigDecimalUtil.compareWithZero(balance.getBalance()) > 0) || TextUtil.isEmpty(payAmountBTC)) {
                errorText.setText(null);
            } else {
                errorText.setText(R.string.can_not_pay);
            }
            sendButton.setEnabled(false);
            amountText.setVisibility(View.VISIBLE);
            legalText.setVisibility(View.VISIBLE);
            amountText.setText(("0" + " " + coin));
            legalText.setText(("≈" + BigDecimalUtil.setScale("0", 2) + legalUnit));
            return;
        }
        // Also replaces transferInfo, so the info that send uses always matches the last displayed
        // estimate.
        TransferInfo info = buildTransferInfo(payAmountBTC, 0);
        String estimateFeeSatoshi = info.getFee();
        // A zero fee, as before fees load, is shown as zero of the coin.
        if (BigDecimalUtil.compareWithZero(estimateFeeSatoshi) <= 0) {
            amountText.setVisibility(View.VISIBLE);
            legalText.setVisibility(View.VISIBLE);
            amountText.setText(("0" + " " + coin));
            legalText.setText(("≈" + BigDecimalUtil.setScale("0", 2) + legalUnit));
        } else {
            amountText.setVisibility(View.VISIBLE);
            legalText.setVisibility(View.VISIBLE);
            String estimateFeeBTC = BigDecimalUtil.parseSato2Decimal(estimateFeeSatoshi);
            String estimateFeeBTCCleared = BigDecimalUtil.formatCoinAmount(estimateFeeBTC);
            amountText.setText((estimateFeeBTCCleared + " " + coin));
            if (currencyItem != null) {
                String usdPrice = currencyItem.getDisplay_close();
                // The fiat fee is the fee in coin units times the currency close price, kept to 2
                // decimals, e.g. 0.00001 times 50000 gives 0.50.
                String transferLegal = BigDecimalUtil.mul(estimateFeeBTCCleared, usdPrice, 2);
                legalText.setText(("≈" + transferLegal + " " + legalUnit));
            }
        }
        if (info.isEnough()) {
            errorText.setText(null);
            String address = addressInput.getText().toString().trim();
            // Funds alone do not enable send; the address in the field must also parse.
            sendButton.setEnabled(isValidAddress(address));
        } else {
            sendButton.setEnabled(false);
            errorText.setText(R.string.can_not_pay);
        }
    }

    private boolean isValidAddress(String address) {
        boolean isValid = !TextUtil.isEmpty(address);
        try {
            if (isValid) {
                // Only Base58 legacy addresses parse with LegacyAddress, checked against main or
                // test net as the wallet metadata says; any exception, including one from an
                // absent wallet, makes the address invalid.
                LegacyAddress.fromBase58(wallet.getMetadata().isMainNet() ? MainNetParams.get() : TestNet3Params.get(), address);
            }
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    private void checkAddressInput(String address) {

        if (!TextUtil.isEmpty(address)) {
            if (!isValidAddress(address)) {
                addressErrorMsg.setText(R.string.address_invalid);
                sendButton.setEnabled(false);

            } else {
                // A valid address enables send only if the last estimate was enough; with no
                // estimate yet the button keeps its state.
                if (transferInfo != null) {
                    sendButton.setEnabled(transferInfo.isEnough());
                }
                addressErrorMsg.setText(null);
            }
        } else {
            addressErrorMsg.setText(null);
            sendButton.setEnabled(false);

        }

    }

    private void checkAmountInput(Editable s) {
        try {
            // All checks below test this snapshot taken before any deletion, not the Editable
            // after it.
            String text = s.toString();
            String restrict = ".";
            if (text.startsWith(restrict)) {
                s.delete(0, restrict.length());
            }
            String zero = "0";
            // A leading zero followed by anything but a dot drops everything after the zero, e.g.
            // "05" becomes "0" while "0.5" is kept.
            if (text.length() > zero.length() && text.startsWith(zero) && !restrict.equals(String.valueOf(text.charAt(zero.length())))) {
                s.delete(zero.length(), text.length());
            }
            // at most 8 decimal places
            if (text.indexOf(restrict) != -1 && (text.indexOf(restrict) + restrict.length()) < text.length()) {
                // More than 8 digits after the dot drops the last character, e.g. "0.123456789"
                // becomes "0.12345678".
                if (text.substring(text.indexOf(restrict) + restrict.length()).length() > 8) {
                    s.delete(text.length() - 1, text.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTransfer(String address, String amountBTC) {
        if (transferInfo == null) {
            return;
        }
        // The typed coin amount is converted to satoshi and passed on with the fee and inputs from
        // the last estimate.
        String amountSatoshi = String.valueOf(BigDecimalUtil.parseDecimal2Sato(amountBTC));

        // The enough flag is taken from the last build, not recomputed here, so it reflects the
        // amount and fee bar at that time.
        if (transferInfo.isEnough()) {
            showTransferConfirmDialog(
                    address,
                    amountSatoshi,
                    transferInfo.getFee(),
                    transferInfo.getUtxos()
            );
        } else {
            ToastUtil.show(getString(R.string.can_not_pay));
        }
    }

    private void broadcastTransaction(String signedTx, final String txHash, final BitcoinTransaction bitcoinTransaction) {

        if (wallet != null) {
            wallet.getXPub();
        }
        String xWid = ApiUtil.getAccessId();
        TextUtils.isEmpty(xWid);
        // The signed transaction is posted with the access id and lower-case coin; the progress
        // dialog opened during password checking is dismissed in each result path below.
        ServiceLocator.createService(WalletApi.class).sendTx(xWid, coin.toLowerCase(), new SignedTxBody(signedTx))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {

                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> t) {
                        handleResult(t);
                    }

                    private void handleResult(HttpResult<SendTxResponse> t) {
                        dismissProgressDialog();
                        if (t == null) {
                            return;
                        }
                        // Code 0 is success: inputs are cleared, wallet screens are told to
                        // refresh through WalletRefreshEvent, and this screen closes.
                        if (t.getCode() == 0) {
                            String txTargetAddress = addressInput.getText().toString().trim();
                            String txAmount = amountInput.getText().toString().trim();
                            int status = t.getCode();
                            String minerFee = BigDecimalUtil.parseSato2Decimal(String.valueOf(bitcoinTransaction.getFee()));
                            TransferDetail transferDetail = new TransferDetail(status, txAmount, wallet.getAddress(), txTargetAddress, minerFee, txHash);
                            clearInputs();
                            EventBus.getDefault().post(new WalletRefreshEvent());
                            finish();
                        } else {
                            ToastUtil.show(t.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        LogUtil.d("TransferActivity", "sendTx->onError = " + e.getMessage());
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    private void setUtxoItems(List<UTXOItem> utxoItems) {
        this.utxoItems = utxoItems;
        if (CheckDataUtil.hasData(this.utxoItems)) {
            Collections.sort(this.utxoItems);
            LogUtil.d("TransferActivity", this.utxoItems.toString());
        }
    }

    private void continueTransfer(String walletPwd, BitcoinTransaction bitcoinTransaction) {
        // Sign transaction
        try {
            // Only BTC is signed; any other coin leaves this method without signing. A null coin
            // throws inside the try and is reported like other failures.
            switch (coin) {
                case "BTC":
                    if (wallet == null) {
                        return;
                    }
                    // A null transaction closes the progress dialog and stops.
                    if (bitcoinTransaction != null) {
                        signTransaction(walletPwd, bitcoinTransaction);
                    } else {
                        dismissProgressDialog();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            dismissProgressDialog();
            ToastUtil.show(e.getMessage());
        }
    }

    private void verifyPasswordAndSign(final String walletPwd, final BitcoinTransaction bitcoinTransaction) {
        // Password verification runs on the io thread; a missing identity counts as a wrong
        // password.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                Identity identity = Identity.getCurrentIdentity();
                boolean verifyResult = identity != null && identity.verifyPassword(walletPwd);
                e.onNext(verifyResult);
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Runs on the main thread because of the later subscribeOn(mainThread), which
                    // is where subscription starts; the earlier subscribeOn(io) moves only the
                    // verification itself.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean isValid) {
                        // A correct password moves on to signing with the progress dialog still
                        // shown.
                        if (isValid) {
                            continueTransfer(walletPwd, bitcoinTransaction);
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.pwd_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();

                    }
                });
    }

    private void signTransaction(final String walletPwd, final BitcoinTransaction bitcoinTransaction) {
        Observable.create(new ObservableOnSubscribe<TxSignResult>() {
            @Override
            public void subscribe(ObservableEmitter<TxSignResult> e) throws Exception {
                // Signing uses the "BITCOIN" chain type, the entered password and the current
                // wallet, off the main thread.
                TxSignResult signResult = bitcoinTransaction.signTransaction("BITCOIN", walletPwd, wallet);
                e.onNext(signResult);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<TxSignResult>(this) {
                    @Override
                    public void onSuccess(TxSignResult result) {
                        // Both the signed transaction and its hash are handed on; only the signed
                        // form is sent to the server.
                        String signedTx = result.getSignedTx();
                        String txHash = result.getTxHash();
                        broadcastTransaction(signedTx, txHash, bitcoinTransaction);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        super.onError(e);
                        LogUtil.d("TransferActivity", Log.getStackTraceString(e));
                    }
                });
    }

    private void loadWalletData() {
        String xWid = ApiUtil.getAccessId();

        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        // The four requests run together and results arrive in any order, each passing through the
        // same handler.
        Observable.merge(
                walletApi.getBalance(xWid, coin.toLowerCase()),
                walletApi.getAddressDetail(coin.toLowerCase()),
                walletApi.getFeesData(xWid, coin.toLowerCase()),
                walletApi.getUtxos(coin.toLowerCase())
        )
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {

                    @Override
                    protected void onSuccess(HttpResult<?> t) {
                        handleResult(t);

                    }

                    private void handleResult(HttpResult<?> t) {
                        if (t == null) {
                            return;
                        }
                        if (t.getCode() == 0) {
                            try {
                                Object data = t.getData();
                                // Each result is sorted by the runtime type of its data; anything
                                // that is not a balance, address detail or fee data is taken as
                                // the unspent output list.
                                if (data instanceof Balance) {
                                    balance = (Balance) data;
                                    LogUtil.d("TransferActivity", "onSuccess->balance");
                                    showBalance();
                                } else if (data instanceof AddressDetailData) {
                                    addressDetail = (AddressDetailData) data;
                                    LogUtil.d("TransferActivity", "onSuccess->AddressDetailData");
                                } else if (data instanceof FeesData) {
                                    feesData = (FeesData) data;
                                    LogUtil.d("TransferActivity", "onSuccess->FeesData");
                                    // Fee data sets the bar range and redraws the fee display with
                                    // no amount.
                                    updateFeeRange();
                                    updateAmountDisplay(null);
                                } else {
                                    List<UTXOItem> utxos = (List<UTXOItem>) data;
                                    LogUtil.d("TransferActivity", "onSuccess->utxoItems");
                                    setUtxoItems(utxos);
                                }
                                // Content appears only when all four fields are set; an empty
                                // output list counts as loaded but a null one does not.
                                if (balance != null && addressDetail != null && feesData != null && utxoItems != null) {
                                    showContent();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showError();
                                ToastUtil.show(e.getMessage());
                            }
                        } else {
                            showError();
                            ToastUtil.show(t.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        ToastUtil.show(e.getMessage());
                        dismissProgressDialog();
                        showError();
                    }
                });
    }

    private void showBalance() {
        if (balance != null) {
            String balanceStr = balance.getBalance();
            // The balance string is formatted for display, then shown with the coin symbol.
            String formatBalance = BigDecimalUtil.formatCoinAmount(balanceStr);
            balanceText.setText((formatBalance + " " + coin));
        }
    }

    private void transferAll() {
        LogUtil.d("TransferActivity", "transferAll");
        String key4LegalUnit = "key4LegalUnit";
        String txtUSD = "USD";
        String txtCNY = "CNY";
        String legalUnit = MMKVUtil.getString2(key4LegalUnit, LanguageUtil.INSTANCE.isChinese() ? txtCNY : txtUSD);
        String usdPrice = null;

        // The amount is derived from the server balance, while the fee comes from the count of
        // unspent outputs.
        String balanceBTC = balance.getBalance();

        TransferInfo info = buildAllUtxoTransferInfo(0);
        String estimateFeeSatoshi = info.getFee();
        // Amount is balance minus fee in coin units, e.g. a balance of 0.001 and a fee of 9
        // satoshi give about 0.00099991, formatted; a result of zero or less shows "0".
        String transferAmountBTC = BigDecimalUtil.formatCoinAmount(BigDecimalUtil.sub(balanceBTC, BigDecimalUtil.parseSato2Decimal(estimateFeeSatoshi)));
        if (BigDecimalUtil.compareWithZero(transferAmountBTC) <= 0) {
            transferAmountBTC = "0";
        }

        // Without detaching the watcher, writing the amount would clear isTransferAll and rebuild
        // the estimate with the two-output builder.
        amountInput.removeTextChangedListener(amountWatcher);

        amountInput.setText(transferAmountBTC);

        // With one output and no change, enough here means the inputs exceed the fee alone.
        if (!info.isEnough()) {
            errorText.setText(getString(R.string.can_not_pay));
            sendButton.setEnabled(false);
        } else {
            errorText.setText(null);
            String address = addressInput.getText().toString().trim();
            sendButton.setEnabled(isValidAddress(address));
        }
        amountText.setVisibility(View.VISIBLE);
        legalText.setVisibility(View.VISIBLE);
        String estimateFeeBTC = BigDecimalUtil.parseSato2Decimal(estimateFeeSatoshi);
        String estimateFeeBTCCleared = BigDecimalUtil.formatCoinAmount(estimateFeeBTC);
        amountText.setText((estimateFeeBTCCleared + " " + coin));
        if (currencyItem != null) {
            usdPrice = currencyItem.getDisplay_close();
            String transferLegal = BigDecimalUtil.mul(estimateFeeBTCCleared, usdPrice, 2);
            legalText.setText(("≈" + transferLegal + " " + legalUnit));
        }
        // Places the cursor at the end of the amount just written.
        String oldPayAmountBTC = amountInput.getText().toString().trim();
        if (!TextUtil.isEmpty(oldPayAmountBTC)) {
            amountInput.setSelection(oldPayAmountBTC.length());
        }

        updateLegalAmount();
        // Re-attaches the watcher only after the field and displays are settled, so later typing
        // is handled again.
        amountInput.addTextChangedListener(amountWatcher);
    }

    private void updateLegalAmount() {
        if (currencyItem != null) {
            String usdPrice = currencyItem.getDisplay_close();
            String text = amountInput.getText().toString();
            // An empty field is priced as 0, so the fiat line always shows a number.
            text = TextUtil.isEmpty(text) ? "0" : text;
            String transferLegal = BigDecimalUtil.mul(text, usdPrice, 2);
            LogUtil.d("TransferActivity", "transferLegal=" + transferLegal);
            String key4LegalUnit = "key4LegalUnit";
            String txtUSD = "USD";
            String txtCNY = "CNY";
            String legalUnit = MMKVUtil.getString2(key4LegalUnit, LanguageUtil.INSTANCE.isChinese() ? txtCNY : txtUSD);
            // Shows amount times close price to 2 decimals, e.g. 0.5 at 40000 gives ≈20000.00 with
            // the unit appended.
            legalAmountText.setText(("≈" + transferLegal + legalUnit));
        }
    }

    public void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(TransferActivity.this);
        builder.setMessage(getResources().getString(R.string.please_open_permission))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The positive button exists only after show(), so its styling must follow it.
        alertDialog.show();
        Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveBtn != null) {
            positiveBtn.setAllCaps(false);
            positiveBtn.setTextColor(Color.parseColor("#27ADC7"));
        }
    }

    private void showTransferConfirmDialog(final String toAddress, final String amount, final String fee, final List<BitcoinTransaction.UTXO> utxos) {
        TokenItem tokenItem = new TokenItem();
        tokenItem.setType(coin);
        tokenItem.setSymbol(coin);
        // The dialog shows coin units: the amount and the fee are handed over in satoshi.
        TransferConfirmDialog confirmDialog = TransferConfirmDialog.Companion.newInstance(tokenItem,
                BigDecimalUtil.parseSato2Decimal(amount), toAddress, BigDecimalUtil.parseSato2Decimal(fee), "", null, 0, 0, "");
        confirmDialog.setOnConfirmClickListener(new TransferConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onModifyFeeClick() {
            }

            @Override
            public void onConfirmClick() {
                // The change index is the only input fetched at confirm time; the amount, fee and
                // inputs are fixed when the dialog opened.
                int changeIndex = generateChangeIndex();
                // With no address detail the index is -1 and confirming does nothing.
                if (changeIndex > -1) {
                    final BitcoinTransaction transaction = new BitcoinTransaction(toAddress, changeIndex,
                            Long.parseLong(amount), Long.parseLong(fee), utxos);
                    InputPwdDialog pwdDialog = new InputPwdDialog();
                    pwdDialog.setOnVerifyListener(new InputPwdDialog.PasswordVerifyCallback() {
                        @Override
                        public void onVerify(boolean pass, String txtPwd) {
                            // Password checking is left to verifyPasswordAndSign, whatever the
                            // pass flag says.
                            verifyPasswordAndSign(txtPwd, transaction);
                        }
                    });
                    pwdDialog.show(getSupportFragmentManager());
                }
            }
        });
        // Confirm leads to the password dialog, then verification, signing and broadcast, in that
        // order.
        confirmDialog.show(getSupportFragmentManager());
    }
}
