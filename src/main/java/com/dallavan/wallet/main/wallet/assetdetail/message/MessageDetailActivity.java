/*
 * Shows a signed message, its signed content and the wallet's CET receipt address on one screen.
 * Companion.start puts the message and signed content into the intent, and requestData reads them
 * back with the address. Each value goes through bindCopyText, which adds a copy icon and makes
 * the view copy its text when tapped. View lookups go through a cache kept per activity.
 */
package com.dallavan.wallet.main.wallet.assetdetail.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.IconSpan;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.CopyUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.widget.MTextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MessageDetailActivity extends BaseActionbarActivity {
    /**
     * Single static entry point, so callers can open this screen without building the intent
     * themselves.
     */
    public static final Companion companion = new Companion();
    /**
     * Maps view ids to views found earlier; created on first lookup.
     */
    private HashMap cachedViews;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each argument is checked first, so a null one throws before any intent is built. The
         * extra keys "message" and "signContent" must match the keys requestData reads.
         */
        public final void start(Context context, String message, String signContent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(signContent, "signContent");
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("signContent", signContent);
            context.startActivity(intent);
        }
    }

    // Shows the text followed by a copy icon; tapping the view copies the text.
    private final void bindCopyText(final MTextView textView, final String text) {
        // If the drawable cannot be loaded, the method returns and the view keeps whatever text
        // and listener it had.
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), 2131230976);
        if (drawable != null) {
            Intrinsics.checkNotNullExpressionValue(drawable, "ContextCompat.getDrawabl…                ?: return");
            // Converts 16dp to pixels so the icon has the same physical size on every screen
            // density.
            drawable.setBounds(0, 0, ScreenUtil.dp2px(16.0f), ScreenUtil.dp2px(16.0f));
            IconSpan drawableSpan = new IconSpan(drawable);
            // Two spaces are added: the first stays as a gap and the second is replaced by the
            // icon. For example, "abc" becomes "abc  " of length 5, and the span covers index 4 to
            // 5.
            SpannableStringBuilder builder = new SpannableStringBuilder(text + "  ");
            // The span covers only the final character; being exclusive at both ends, text
            // inserted at either edge does not take on the icon.
            builder.setSpan(drawableSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMText(builder);
            textView.setLineSpacingDP(4);
            textView.setTextColor(getColor(2131099774));
            textView.setMinHeight(ScreenUtil.dp2px(20.0f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Copies the original text, not the builder, so the padding spaces and icon
                    // never reach the clipboard.
                    CopyUtil.copy(text);
                    ToastUtil.show(MessageDetailActivity.this.getString(R.string.copied));
                }
            });
        }
    }

    /**
     * A null lookup result is also stored. Because get then returns null, the id is searched again
     * on the next call instead of being served from the cache.
     */
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_message_sign_detail;
    }

    @Override
    public int getTitleId() {
        return R.string.messageText;
    }

    @Override
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        String signContent = intent.getStringExtra("signContent");
        // If the address, or the message or signContent extra, is null, its non-null check below
        // throws before that view is bound.
        String address = StoredKeyUtil.getReceiptAddressByCoin("CET");
        MTextView tx_address = (MTextView) _$_findCachedViewById(R.id.tx_address);
        Intrinsics.checkNotNullExpressionValue(tx_address, "tx_address");
        Intrinsics.checkNotNullExpressionValue(address, "address");
        bindCopyText(tx_address, address);
        MTextView tx_message = (MTextView) _$_findCachedViewById(R.id.tx_message);
        Intrinsics.checkNotNullExpressionValue(tx_message, "tx_message");
        Intrinsics.checkNotNullExpressionValue(message, "message");
        bindCopyText(tx_message, message);
        MTextView tx_sign_content = (MTextView) _$_findCachedViewById(R.id.tx_sign_content);
        Intrinsics.checkNotNullExpressionValue(tx_sign_content, "tx_sign_content");
        Intrinsics.checkNotNullExpressionValue(signContent, "signContent");
        bindCopyText(tx_sign_content, signContent);
    }
}
