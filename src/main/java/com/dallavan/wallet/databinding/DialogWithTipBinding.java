/*
 * Binds a dialog_with_tip tree, rooted in a LinearLayout, to seven typed fields. inflate passes
 * the new tree to bind. bind finds six children by ID in order and either constructs the binding
 * or throws a NullPointerException naming the first absent ID.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogWithTipBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Filled from title_text.
     */
    @NonNull
    public final TextView cancelText;

    /**
     * Declared as plain View, so the divider may be any view class; only its absence makes bind
     * fail.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView contentText;

    /**
     * Filled from tip_text_2; titleText below comes from coin_name_tv.
     */
    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView titleText;

    /**
     * Matched by position. Five parameters are TextViews, so changing their order here or in bind
     * moves text into the wrong fields without a compile error.
     */
    public DialogWithTipBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextView cancelText,
            @NonNull View dividerView,
            @NonNull TextView confirmText,
            @NonNull TextView contentText,
            @NonNull TextView tipText,
            @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.cancelText = cancelText;
        this.dividerView = dividerView;
        this.confirmText = confirmText;
        this.contentText = contentText;
        this.tipText = tipText;
        this.titleText = titleText;
    }

    @NonNull
    public static DialogWithTipBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogWithTipBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Not attached during inflation, so bind receives the layout's own root; the parent, when
        // given, only shapes LayoutParams.
        View inflate = layoutInflater.inflate(R.layout.dialog_with_tip, viewGroup, false);
        // With z true, viewGroup must be non-null or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWithTipBinding bind(@NonNull View view) {
        // i is updated before each lookup so the exception below can report which ID was missing.
        int i = R.id.title_text;
        TextView textView = ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.divider;
            View view2 = ViewBindings.findChildViewById(view, R.id.divider);
            if (view2 != null) {
                i = R.id.confirm_text;
                TextView textView2 = ViewBindings.findChildViewById(view, R.id.confirm_text);
                if (textView2 != null) {
                    i = R.id.content_text;
                    TextView textView3 = ViewBindings.findChildViewById(view, R.id.content_text);
                    if (textView3 != null) {
                        i = R.id.tip_text_2;
                        TextView textView4 = ViewBindings.findChildViewById(view, R.id.tip_text_2);
                        if (textView4 != null) {
                            i = R.id.coin_name_tv;
                            TextView textView5 = ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                            if (textView5 != null) {
                                // The root is cast to LinearLayout only after every child lookup
                                // has succeeded.
                                return new DialogWithTipBinding(
                                        (LinearLayout) view,
                                        textView, view2, textView2, textView3, textView4, textView5);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, a layout without tip_text_2 gets a
        // message ending in that resource's name, and the coin_name_tv lookup never runs.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
