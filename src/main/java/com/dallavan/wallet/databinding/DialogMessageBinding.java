/*
 * Gives typed access to the dialog_message layout: a LinearLayout root with a title, a divider and
 * three more TextViews. bind looks up title_text, divider, confirm_text, content_text and
 * coin_name_tv in that order. It stores them as titleText, divider, confirmText, messageText and
 * cancelText, so messageText is the content_text view and cancelText is the coin_name_tv view.
 * Both inflate methods end in bind.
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

public final class DialogMessageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView cancelText;

    /**
     * The divider is taken as a plain View, so any view type with that id is accepted.
     */
    public DialogMessageBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull View view,
            @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4) {
        this.root = linearLayout;
        this.titleText = textView;
        this.divider = view;
        this.confirmText = textView2;
        this.messageText = textView3;
        this.cancelText = textView4;
    }

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogMessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // Attaching is left false so the call returns the inflated root. viewGroup only helps
        // build its layout params.
        View inflate = layoutInflater.inflate(R.layout.dialog_message, viewGroup, false);
        // viewGroup must not be null when z is true.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogMessageBinding bind(@NonNull View view) {
        int i = R.id.title_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.divider;
            // No cast is applied to the divider lookup, unlike the TextView lookups around it.
            View findChildViewById = ViewBindings.findChildViewById(view, R.id.divider);
            if (findChildViewById != null) {
                i = R.id.confirm_text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_text);
                if (textView2 != null) {
                    i = R.id.content_text;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.content_text);
                    if (textView3 != null) {
                        // cancelText is filled from coin_name_tv. If only that view is missing, i
                        // holds R.id.coin_name_tv and the message names it.
                        i = R.id.coin_name_tv;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                        if (textView4 != null) {
                            // Arguments follow lookup order. The root must be a LinearLayout or
                            // the cast throws.
                            return new DialogMessageBinding((LinearLayout) view, textView, findChildViewById, textView2, textView3, textView4);
                        }
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
