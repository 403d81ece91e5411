package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding with the same title, description, input and confirm views as the mnemonic password
 * dialog, but without the cancel view.
 */
public final class DialogInputReceiveAmountBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView confirmText;

    public DialogInputReceiveAmountBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull EditText editText, @NonNull TextView textView3) {
        this.root = linearLayout;
        this.titleText = textView;
        this.descriptionText = textView2;
        this.inputEdit = editText;
        this.confirmText = textView3;
    }

    @NonNull
    public static DialogInputReceiveAmountBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The parent is used for layout params even when the view is not attached. Attaching requires
     * a non-null parent.
     */
    @NonNull
    public static DialogInputReceiveAmountBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131558563, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogInputReceiveAmountBinding bind(@NonNull View view) {
        // Each lookup searches only the direct children of the given view, so a required view
        // nested one level deeper counts as missing here.
        int i = 2131362038;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362038);
        if (textView != null) {
            i = 2131362091;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131362091);
            if (textView2 != null) {
                i = 2131362098;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, 2131362098);
                if (editText != null) {
                    i = 2131363086;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131363086);
                    if (textView3 != null) {
                        // All four required views have been found at this point. The root is
                        // assumed to be a LinearLayout.
                        return new DialogInputReceiveAmountBinding((LinearLayout) view, textView, textView2, editText,
                                textView3);
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
