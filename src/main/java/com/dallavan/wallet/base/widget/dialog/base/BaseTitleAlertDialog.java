/*
 * Builds a centred alert from four texts and wires its two buttons. The setters only store values,
 * so they take effect only if called before initializeViews binds the layout. initializeViews
 * copies each non-empty text into its view and then sets the button handlers. Each button
 * dismisses first and only then calls the listener, so the listener sees a dismissed dialog.
 * setIfGiven is package-visible so BaseTitleAlertDialog2 can reuse it.
 */
package com.dallavan.wallet.base.widget.dialog.base;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.databinding.DialogBaseTitleAlertBinding;

/**
 * An alert with a title, a message and two buttons. Each button dismisses the dialog, then tells
 * the listener. Texts left unset keep the layout's own.
 */
public class BaseTitleAlertDialog extends BaseDialog {
    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private OnAlertButtonClickListener listener;

    public interface OnAlertButtonClickListener {
        void onPositiveClick(BaseDialog dialog);

        void onNegativeClick(BaseDialog dialog);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }

    public void setButtonClickListener(OnAlertButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_base_title_alert;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public void initializeViews(View contentView) {
        super.initializeViews(contentView);
        DialogBaseTitleAlertBinding binding = DialogBaseTitleAlertBinding.bind(contentView);
        // The third and fourth views are the negative and positive buttons, as the click handlers
        // below show.
        setIfGiven(binding.firstTextView, title);
        setIfGiven(binding.secondTextView, message);
        setIfGiven(binding.thirdTextView, negativeText);
        setIfGiven(binding.fourthTextView, positiveText);
        binding.thirdTextView.setOnClickListener(v -> {
            dismiss();
            // Without a listener the buttons still dismiss, so a plain notice needs no listener.
            if (listener != null) {
                listener.onNegativeClick(this);
            }
        });
        binding.fourthTextView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPositiveClick(this);
            }
        });
    }

    /**
     * Null and "" both count as not given and keep the layout's own text. For example,
     * setMessage("") leaves the layout's message in place.
     */
    static void setIfGiven(TextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
