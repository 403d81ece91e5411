/*
 * Centered dialog that takes a receive amount typed by the user and hands the trimmed text to an
 * OnAmountConfirmListener when confirm is pressed. Once the views are bound, the keyboard opens
 * after a short delay. A text watcher corrects malformed input, limits digits after the point to
 * decimals, and enables confirm only for amounts above zero. requestDatas loads the allowed
 * precision in the background, from the coin config or from the balance endpoint depending on the
 * token, and stores it in decimals. That field starts at 8 and keeps its value if loading fails.
 */
package com.dallavan.wallet.module.wallet.receipt;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.KeyBoardUtils;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.util.AppModule;
import com.walletconnect.TokenUrlBuilder;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import com.walletconnect.CardanoApi;

public class InputReceiveAmountDialog extends BaseDialog {
    public TokenItem token;
    /**
     * Maximum digits kept after the decimal point by formatAmountText; 8 until fetchDecimals emits
     * a value, which parseDecimals also caps at 8.
     */
    public int decimals = 8;
    public EditText amountInput;
    public TextView confirmView;
    public TextView tipView;
    public OnAmountConfirmListener listener;

    @SuppressLint("ValidFragment")
    public InputReceiveAmountDialog() {
        // Turns off closing by outside touch and by the back key.
        mCanceledTouchOutside = false;
        mCanceledOnPressKeyBack = false;
    }

    @SuppressLint("ValidFragment")
    public InputReceiveAmountDialog(TokenItem token) {
        mCanceledTouchOutside = false;
        mCanceledOnPressKeyBack = false;
        this.token = token;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogStyle() {
        return R.style.InputReceiveAmountDialogStyle;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_input_receive_amount;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    public void setListener(OnAmountConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void initializeViews(View contentView) {
        super.initializeViews(contentView);
        amountInput = contentView.findViewById(R.id.amount_input);
        confirmView = contentView.findViewById(R.id.confirm);
        tipView = contentView.findViewById(R.id.tip_text);

        // Opens the soft keyboard 300 ms later rather than at once, after the dialog has had time
        // to show the input.
        amountInput.postDelayed(this::showKeyboard, 300);
    }

    @Override
    public void registerListener() {
        super.registerListener();

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty input uses the smaller 14sp size; any text switches to 16sp.
                if (charSequence.length() == 0) {
                    amountInput.setTextSize(14F);
                } else {
                    amountInput.setTextSize(16F);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // formatAmountText may delete characters, and each such edit fires this watcher
                // again; amountText is read afterwards, so the enable check sees the corrected
                // text.
                formatAmountText(editable);

                String amountText = editable.toString().trim();
                // Confirm is enabled only for a positive amount; empty or zero input keeps it
                // disabled, and the tip stays hidden in both branches.
                if (TextUtil.isEmpty(amountText) || BigDecimalUtil.compareWithZero(amountText) <= 0) {
                    tipView.setVisibility(View.INVISIBLE);
                    confirmView.setEnabled(false);
                } else {
                    tipView.setVisibility(View.INVISIBLE);
                    confirmView.setEnabled(true);
                }
            }
        });

        confirmView.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // Drops a repeated click that falls within ClickUtil's fast-click window.
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        // The trimmed text is passed on as typed, with no conversion to a number.
        String amount = amountInput.getText().toString().trim();
        dismiss();

        if (listener != null) {
            listener.onAmountConfirmed(amount);
        }
    }

    @Override
    public void requestDatas() {
        // Bound to the DESTROY event so a late result is not delivered after the dialog is
        // destroyed; errors go to ignoreError, leaving decimals at its current value.
        fetchDecimals().compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(this::setDecimals, InputReceiveAmountDialog::ignoreError);
    }

    public final Observable<Integer> fetchDecimals() {
        // Only tokens query the balance endpoint for precision; other coins read it from their coin
        // config.
        if (!CoinUtil.isToken(token)) {
            return Observable.create(this::emitTokenDecimals);
        }

        // Requests the token's balance URL and maps the response to a precision through
        // parseDecimals.
        return ServiceLocator.createService(CardanoApi.class).balance(TokenUrlBuilder.INSTANCE.getBalanceUrl(token), null).flatMap(InputReceiveAmountDialog::parseDecimals);
    }

    public final void emitTokenDecimals(ObservableEmitter<Integer> observer) throws Exception {
        // Emits the precision from the coin config looked up by the token's type.
        observer.onNext(AppModule.provideCoinConfigInfo(token.getType()).getDecimals());
    }

    public static ObservableSource<Integer> parseDecimals(HttpResult<JsonObject> result) throws Exception {
        // A non-zero code becomes an error carrying the server message, or an empty string when
        // the message is null.
        if (result.getCode() != 0) {
            String message = result.getMessage() == null ? "" : result.getMessage();
            return Observable.error(new IllegalArgumentException(message));
        }

        JsonObject data = result.getData();
        if (data == null) {
            // Missing data falls back to the default precision of 8.
            return Observable.just(8);
        }

        int decimalValue = 8;
        // A decimal field is capped at 8: 18 gives 8, while 6 stays 6; without the field, 8 is
        // used.
        if (data.has("decimal")) {
            decimalValue = data.get("decimal").getAsInt();
            if (decimalValue >= 8) {
                decimalValue = 8;
            }
        }

        return Observable.just(decimalValue);
    }

    private void formatAmountText(Editable editable) {
        try {
            // temp is a snapshot taken before any delete, so every later rule checks the original
            // text even after an earlier rule has changed editable.
            String temp = editable.toString();
            //第一个数字为点
            if (temp.startsWith(".")) {
                editable.delete(0, 1);
            }
            //以0开头时，第二位只能是小数点
            if (temp.length() > 1) {
                if (temp.startsWith("0")) {
                    if ('.' != temp.charAt(1)) {
                        // Keeps only the leading zero: "05" becomes "0", while "0.5" is left as it
                        // is.
                        editable.delete(1, temp.length());
                    }
                }
            }
            //设置输入的精度，小数点后面的位数
            int pos = temp.indexOf(".");
            if (pos != -1) {
                int precision = decimals;
                if (pos + 1 < temp.length()) {
                    String temp_text = temp.substring(pos + 1);
                    if (temp_text.length() > precision) {
                        // Removes one character from the end when digits after the point exceed
                        // decimals. With decimals 8, "1.123456789" becomes "1.12345678". Longer
                        // pasted text loses one character per pass as the watcher re-runs.
                        editable.delete(temp.length() - 1,
                                temp.length());
                    }
                }
            }
        } catch (Exception e) {
            // A failure while editing is printed, and the text is left as it stands.
            e.printStackTrace();
        }
    }

    public final void showKeyboard() {
        KeyBoardUtils.showSoftKeyboard(getContext(), amountInput);
    }

    /**
     * Serves as the error consumer, so a failed precision lookup leaves the dialog usable at its
     * current precision.
     */
    public static void ignoreError(Throwable error) throws Exception {

    }

    public final void setDecimals(Integer decimals) throws Exception {
        // Later typing uses the new precision, but text already entered is not trimmed again until
        // its next change.
        this.decimals = decimals;
    }

    public interface OnAmountConfirmListener {
        void onAmountConfirmed(String amount);
    }
}
