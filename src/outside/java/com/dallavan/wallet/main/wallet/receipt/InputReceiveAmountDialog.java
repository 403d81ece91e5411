/*
 * Dialog where the user types an amount to receive for one token and hands the trimmed amount to
 * an OnConfirmListener. The number of fraction digits allowed is kept in decimalPlaces, which
 * starts at 8. requestDatas replaces it with the token's decimals, either read locally or fetched
 * from the server, and normalizeAmount applies it on every edit. The confirm button is enabled
 * only while the text is a positive number, and the dialog dismisses itself before it notifies the
 * listener.
 */
package com.dallavan.wallet.main.wallet.receipt;

import token.TokenUtils;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import coin.CoinUtils;

import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import utils.AmountUtils;
import utils.ClickUtils;
import utils.KeyboardUtils;
import utils.StringUtils;

import api.ApiParams;
import api.ApiService;

public class InputReceiveAmountDialog extends BaseDialog {
    private EditText amountEditText;
    private TextView confirmButton;
    /**
     * Maximum digits after the decimal point; it stays 8 until the decimals lookup succeeds, and 8
     * is also the cap applied to server values.
     */
    private int decimalPlaces = 8;
    private TextView errorText;
    private OnConfirmListener listener;
    /**
     * Set only by the one-argument constructor and read when fetchDecimalPlaces picks a source.
     */
    private TokenItem token;

    public interface OnConfirmListener {
        void onConfirm(String amount);
    }

    @SuppressLint({"ValidFragment"})
    public InputReceiveAmountDialog() {
        this.mCanceledTouchOutside = false;
        this.mCanceledOnPressKeyBack = false;
    }

    @SuppressLint({"ValidFragment"})
    public InputReceiveAmountDialog(TokenItem tokenItem) {
        // Delegating to the no-arg constructor means the token dialog clears the same two cancel
        // flags.
        this();
        this.token = tokenItem;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_bottom_white;
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    protected int getDialogLocation() {
        return 17;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_input_receive_amount;
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
        this.amountEditText = (EditText) view.findViewById(R.id.amountEditText);
        this.confirmButton = (TextView) view.findViewById(R.id.confirmButton);
        this.errorText = (TextView) view.findViewById(R.id.errorText);
        // The keyboard request runs 300 ms later through the edit text's handler rather than
        // during view setup.
        this.amountEditText.postDelayed(new Runnable() {
            public final void run() {
                InputReceiveAmountDialog.this.showKeyboard();
            }
        }, 300);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        this.amountEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                EditText editText;
                float f;
                // The text size drops to 14 while the field is empty and is 16 once anything is
                // typed.
                if (charSequence.length() == 0) {
                    editText = InputReceiveAmountDialog.this.amountEditText;
                    f = 14.0f;
                } else {
                    editText = InputReceiveAmountDialog.this.amountEditText;
                    f = 16.0f;
                }
                editText.setTextSize(f);
            }

            public void afterTextChanged(Editable editable) {
                // Normalizing first means the checks below see the corrected text; each deletion
                // also fires this watcher again, so the rules apply again until nothing more
                // changes.
                InputReceiveAmountDialog.this.normalizeAmount(editable);
                String trim = editable.toString().trim();
                // Blank or non-positive input, such as "0" or "0.00", disables confirm; the error
                // text stays hidden in both branches.
                if (StringUtils.isEmpty(trim) || AmountUtils.signum(trim) <= 0) {
                    InputReceiveAmountDialog.this.errorText.setVisibility(4);
                    InputReceiveAmountDialog.this.confirmButton.setEnabled(false);
                    return;
                }
                InputReceiveAmountDialog.this.errorText.setVisibility(4);
                InputReceiveAmountDialog.this.confirmButton.setEnabled(true);
            }
        });
        this.confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    @Override
    @SuppressLint({"CheckResult"})
    protected void requestDatas() {
        // A successful result overwrites decimalPlaces for all later edits; bindToLifecycle ties
        // the subscription to the dialog's lifecycle.
        fetchDecimalPlaces().compose(bindToLifecycle()).subscribe(integer -> setDecimalPlaces(integer), e -> onDecimalPlacesError(e));
    }

    public void setListener(OnConfirmListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    // Drops a leading dot, extra leading zeros and digits beyond the allowed decimal places.
    private void normalizeAmount(Editable editable) {
        try {
            String text = editable.toString();
            // All checks use the text as it was before any deletion in this call; a leading dot is
            // simply removed, so ".5" becomes "5".
            if (text.startsWith(".")) {
                editable.delete(0, 1);
            }
            // A leading zero not followed by a dot keeps only the zero: typing "05" leaves "0".
            if (text.length() > 1 && text.startsWith("0") && '.' != text.charAt(1)) {
                editable.delete(1, text.length());
            }
            int indexOf = text.indexOf(".");
            if (indexOf != -1) {
                int maxDecimals = this.decimalPlaces;
                int fractionStart = indexOf + 1;
                // Only one character is removed per call; with 2 decimal places, "1.234" has the
                // fraction "234" of length 3 > 2, so the last digit is dropped and "1.23" remains.
                if (fractionStart < text.length() && text.substring(fractionStart).length() > maxDecimals) {
                    editable.delete(text.length() - 1, text.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Either takes the token's local decimals or asks the server for them, capped at 8.
    private Observable<Integer> fetchDecimalPlaces() {
        if (!CoinUtils.needsRemoteDecimals(this.token)) {
            // Local path: emits the token's decimals from TokenUtils once, with no cap applied.
            return Observable.create(emitter -> emitDecimalPlaces(emitter));
        }
        // Server path: the response is mapped through toDecimalPlaces, which turns a non-zero
        // result code into an error.
        return ServiceLocator.createService(ApiService.class).fetchTokenDecimal(ApiParams.ApiParamsEntry.tokenParams(this.token)).flatMap(result -> toDecimalPlaces(result));
    }

    private void emitDecimalPlaces(ObservableEmitter emitter) throws Exception {
        emitter.onNext(Integer.valueOf(TokenUtils.getDecimals(this.token)));
    }

    private static ObservableSource toDecimalPlaces(HttpResult httpResult) throws Exception {
        if (httpResult.getCode() != 0) {
            // This error reaches onDecimalPlacesError, so decimalPlaces keeps its current value.
            return Observable.error(new IllegalArgumentException(httpResult.getMessage()));
        }
        int asInt = ((JsonObject) httpResult.getData()).get("decimal").getAsInt();
        // Server decimals above 8 are clamped: 18 yields 8, while 6 stays 6.
        return Observable.just(Integer.valueOf(asInt > 8 ? 8 : asInt));
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(getContext(), this.amountEditText);
    }

    private void onConfirmClick(View view) {
        // Clicks that ClickUtils.isFastClick flags are dropped, so a quick second tap doesn't
        // notify the listener again.
        if (!ClickUtils.isFastClick(view)) {
            String trim = this.amountEditText.getText().toString().trim();
            // The amount is read before dismiss; with no listener set, confirm only closes the
            // dialog.
            dismiss();
            OnConfirmListener onConfirmListener = this.listener;
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(trim);
            }
        }
    }

    /**
     * Reached only from the subscription in requestDatas, after either the local or the server
     * lookup emits.
     */
    private void setDecimalPlaces(Integer num) throws Exception {
        this.decimalPlaces = num.intValue();
    }

    // Failures are ignored; the default decimal places stay in use.
    private static void onDecimalPlacesError(Throwable th) throws Exception {
    }
}
