/*
 * A centred dialog with one text field and a confirm button, built on BaseDialog's hooks.
 * initializeViews finds the views and asks for the keyboard after a short delay; registerListener
 * wires the field and the button, then fills in initialText. Confirm closes the dialog and passes
 * the trimmed text to OnConfirmListener if one is set.
 */
package com.dallavan.wallet.widget;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.KeyBoardUtils;
import com.dallavan.wallet.util.TextUtil;

public class InputTextDialog extends BaseDialog {
    public String initialText = "";
    public EditText editText;
    public TextView confirmButton;
    public OnConfirmListener listener;

    @SuppressLint("ValidFragment")
    public InputTextDialog() {
        // With the default constructor, neither an outside touch nor the back key cancels the
        // dialog.
        mCanceledTouchOutside = false;
        mCanceledOnPressKeyBack = false;
    }

    /**
     * @param canceledTouchOutside 是否点击外部消失
     */
    @SuppressLint("ValidFragment")
    public InputTextDialog(boolean canceledTouchOutside) {
        // One flag controls both outside-touch and back-key cancelling.
        mCanceledTouchOutside = canceledTouchOutside;
        mCanceledOnPressKeyBack = canceledTouchOutside;
    }

    /**
     * @param canceledTouchOutside 是否点击外部消失
     */
    @SuppressLint("ValidFragment")
    public InputTextDialog(boolean canceledTouchOutside, String text) {
        this(canceledTouchOutside);
        initialText = text;
    }

    @Override
    public int getDialogStyle() {
        return R.style.InputTextDialog;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_input_text;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void initializeViews(View view) {
        super.initializeViews(view);
        editText = view.findViewById(R.id.dialog_et_input_text);
        confirmButton = view.findViewById(R.id.dialog_tv_confirm);
        // Asks for the soft keyboard 300 ms after the views are found; posting on the field runs
        // it on the UI thread.
        editText.postDelayed(this::showKeyboard, 300);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Uses editText and confirmButton from initializeViews, so that must have run first.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches to the larger size as soon as one character is typed, and back to 14
                // when the field is cleared.
                if (s.length() == 0) {
                    editText.setTextSize(14);
                } else {
                    editText.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString().trim();
                // Whitespace-only input counts as empty, so the button stays disabled until there
                // is a non-blank character.
                confirmButton.setEnabled(!TextUtil.isEmpty(text));
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtil.isFastClick flags are dropped without reading the text or
                // dismissing.
                if (ClickUtil.isFastClick(view)){
                    return;
                }
                // The text is read before dismiss, and the listener is called only after the
                // dialog is dismissed.
                String inputText = editText.getText().toString().trim();
                dismiss();
                if (listener != null) {
                    listener.onConfirm(inputText);
                }
            }

        });

        // Set after the watcher is attached, so the watcher also handles the initial text and sets
        // the button state and text size; the cursor then goes to the end.
        editText.setText(initialText);
        editText.setSelection(initialText.length());
    }

    private void showKeyboard() {
        KeyBoardUtils.showSoftKeyboard(getContext(), editText);
    }

    public String getInputText() {
        // Trimmed the same way as the text passed on confirm.
        return editText.getText().toString().trim();
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }


    public interface OnConfirmListener {
        void onConfirm(String text);
    }
}
