/*
 * Binds the message-signing screen's layout. bind finds an input field and a title under the root,
 * and inflate builds the activity_message_sign layout and then calls bind. The constructor stores
 * the root LinearLayout and both views in final fields. A missing id makes bind throw rather than
 * return.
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
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

public final class ActivityMessageSignBinding implements ViewBinding {
    /**
     * Bound from id messageInput, not inputView, so a layout search for inputView will not find
     * it.
     */
    @NonNull
    public final CustomEditText inputView;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleText;

    public ActivityMessageSignBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText inputView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.inputView = inputView;
        this.titleText = titleText;
    }

    @NonNull
    public static ActivityMessageSignBinding bind(@NonNull View view) {
        int i = R.id.messageInput;
        CustomEditText inputView = (CustomEditText) ViewBindings.findChildViewById(view, R.id.messageInput);
        if (inputView != null) {
            i = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
            if (titleText != null) {
                // Reached only when both lookups succeed; a root that is not a LinearLayout throws
                // ClassCastException here.
                return new ActivityMessageSignBinding((LinearLayout) view, inputView, titleText);
            }
        }
        // i still holds whichever of the two ids came back null, with messageInput checked first.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityMessageSignBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityMessageSignBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_message_sign, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
