/*
 * Binds the R.layout.dialog_no_net layout. inflate builds that layout and passes its root to bind,
 * which requires two TextViews for the constructor and afterwards looks up one optional view.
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

public final class DialogNoNetBinding implements ViewBinding {
    /**
     * Set by bind after construction rather than through the constructor, and not final. bind does
     * not check this lookup, so when the layout has no tx_base_alert_positive the field stays null
     * instead of bind throwing.
     */
    @NonNull
    public TextView txBaseAlertPositive;

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    /**
     * Only the two required TextViews come in here: messageText from id confirm_text and titleText
     * from id title_text_5.
     */
    public DialogNoNetBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.messageText = textView;
        this.titleText = textView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogNoNetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static DialogNoNetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_no_net, viewGroup, false);
        // When z is true, viewGroup must not be null, or addView is called on null.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogNoNetBinding bind(@NonNull View view) {
        int i = R.id.confirm_text;
        TextView textView = ViewBindings.findChildViewById(view, R.id.confirm_text);
        if (textView != null) {
            i = R.id.title_text_5;
            TextView textView2 = ViewBindings.findChildViewById(view, R.id.title_text_5);
            if (textView2 != null) {
                DialogNoNetBinding binding = new DialogNoNetBinding((LinearLayout) view, textView, textView2);
                binding.txBaseAlertPositive = ViewBindings.findChildViewById(view, R.id.tx_base_alert_positive);
                return binding;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
