/*
 * Shows a signed message's details: the wallet's CET address, the original message and its sign
 * content, each as a tappable line that copies its value. Callers open the screen through
 * Companion.start, which puts the message and sign content into the intent as extras. requestData
 * later reads those extras back, using an empty string when one is missing, and passes each value
 * through setupCopyableText.
 */
package com.dallavan.wallet.main.wallet.msgsign;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.widget.MTextView;

import span.CenteredImageSpan;

import utils.AppContext;
import utils.ClipboardUtils;
import utils.DensityUtils;
import utils.ToastUtils;

import u9.d_2;
import u9.f_2;

import wallet.WalletManager;

public final class MessageSignDetailActivity extends BaseActionbarActivity {
    /**
     * Static entry point that holds start, so callers can launch the screen without building the
     * intent themselves.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 marker) {
            this();
        }

        /**
         * Both extra keys must match the ones read in requestData, or the screen shows empty text
         * for that field.
         */
        public final void start(Context context, String message, String signContent) {
            f_2.e(context, "context");
            f_2.e(message, "message");
            f_2.e(signContent, "signContent");
            Intent intent = new Intent(context, MessageSignDetailActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("signContent", signContent);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_sign_detail;
    }

    @Override
    protected int getTitleId() {
        return R.string.title_message_sign_detail;
    }

    // Shows the text followed by a copy icon; tapping it copies the text.
    private final void setupCopyableText(MTextView mTextView, String text) {
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy);
        // If the copy drawable can't be loaded, the view is left as it was and gets no click
        // handler.
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dpToPx(16.0f), DensityUtils.dpToPx(16.0f));
            CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(f_2.l(text, "  "));
            // The image span covers only the last character of the built string, so the icon
            // appears at the end of the text.
            spannableStringBuilder.setSpan(centeredImageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), 33);
            mTextView.setMText(spannableStringBuilder);
            mTextView.setLineSpacingDP(DensityUtils.scale(4.0f));
            mTextView.setTextColor(getColor(R.color.color_button_bg_1));
            mTextView.setMinHeight(DensityUtils.dpToPx(20.0f));
            // The listener captures the plain text rather than the spannable, so the clipboard
            // receives the value exactly as passed in.
            mTextView.setOnClickListener(view -> onCopyableTextClick(text, this, view));
        }
    }

    /**
     * Copies the captured text and shows a confirmation toast; the view argument is not used.
     */
    private static final void onCopyableTextClick(String text, MessageSignDetailActivity messageSignDetailActivity, View view) {
        f_2.e(text, "$text");
        f_2.e(messageSignDetailActivity, "this$0");
        ClipboardUtils.copy(text);
        ToastUtils.show(messageSignDetailActivity.getString(R.string.copied));
    }

    @Override
    protected void requestData() {
        super.requestData();
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("message");
        // A missing extra becomes an empty string, so that line shows only the copy icon.
        if (stringExtra == null) {
            stringExtra = "";
        }
        String stringExtra2 = intent.getStringExtra("signContent");
        if (stringExtra2 == null) {
            stringExtra2 = "";
        }
        // The address is looked up from WalletManager for CET when the screen loads; it is not
        // passed in through the intent.
        String address = WalletManager.getAddress("CET");
        MTextView mTextView = (MTextView) findViewById(R.id.tx_address);
        f_2.d(mTextView, "tx_address");
        f_2.d(address, "address");
        setupCopyableText(mTextView, address);
        MTextView mTextView2 = (MTextView) findViewById(R.id.tx_message);
        f_2.d(mTextView2, "tx_message");
        setupCopyableText(mTextView2, stringExtra);
        MTextView mTextView3 = (MTextView) findViewById(R.id.tx_sign_content);
        f_2.d(mTextView3, "tx_sign_content");
        setupCopyableText(mTextView3, stringExtra2);
    }
}
