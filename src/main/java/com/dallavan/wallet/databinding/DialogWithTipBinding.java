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

/**
 * Binding for a two-button dialog with an extra tip line. It has the same view set as the checkbox
 * dialog minus the checkbox, plus tipText.
 */
public final class DialogWithTipBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments are positional and mostly TextViews, so their order must follow bind() exactly.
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
        // A null viewGroup is allowed only when z is false, otherwise addView throws.
        View inflate = layoutInflater.inflate(2131558593, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWithTipBinding bind(@NonNull View view) {
        // i tracks the lookup in progress, so the exception below reports the first missing ID.
        int i = 2131362038;
        TextView textView = ViewBindings.findChildViewById(view, 2131362038);
        if (textView != null) {
            i = 2131362054;
            View view2 = ViewBindings.findChildViewById(view, 2131362054);
            if (view2 != null) {
                i = 2131363086;
                TextView textView2 = ViewBindings.findChildViewById(view, 2131363086);
                if (textView2 != null) {
                    i = 2131363139;
                    TextView textView3 = ViewBindings.findChildViewById(view, 2131363139);
                    if (textView3 != null) {
                        i = 2131363447;
                        TextView textView4 = ViewBindings.findChildViewById(view, 2131363447);
                        if (textView4 != null) {
                            i = 2131363451;
                            TextView textView5 = ViewBindings.findChildViewById(view, 2131363451);
                            if (textView5 != null) {
                                // Unchecked root cast. Only a LinearLayout root succeeds.
                                return new DialogWithTipBinding(
                                        (LinearLayout) view,
                                        textView, view2, textView2, textView3, textView4, textView5);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
