/*
 * Binds the staking asset amount layout: a LinearLayout root with an icon, an amount shown in a
 * custom-font text view, and a plain unit text. Both inflate overloads inflate the layout,
 * optionally attach it, and pass it to bind. bind resolves the three children in order. It returns
 * a binding only when all three are found; otherwise it throws a NullPointerException naming the
 * first id that is missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Container for layout R.layout.view_staking_asset_amount.xml
 */
public final class ViewStakingAssetAmountBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView icon;

    /**
     * Typed as the custom-font text view, so the view at font_text must be of that class.
     * Otherwise the typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final TextViewWithCustomFont amountText;

    @NonNull
    public final TextView unitText;

    public ViewStakingAssetAmountBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextViewWithCustomFont amountText, @NonNull TextView unitText) {
        this.root = rootView;
        this.icon = icon;
        this.amountText = amountText;
        this.unitText = unitText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewStakingAssetAmountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewStakingAssetAmountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent so the parent can generate layout params, but attaching is
        // done by addView below. That call needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.view_staking_asset_amount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStakingAssetAmountBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, so on a break it holds the id of the missing view. With
        // icon_7 and font_text present but unit_text absent, the error reports unit_text.
        missingId: {
            id = R.id.icon_7;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.font_text;
            TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = R.id.unit_text;
            TextView unitText = ViewBindings.findChildViewById(rootView, id);
            if (unitText == null) {
                break missingId;
            }

            // Assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ViewStakingAssetAmountBinding((LinearLayout) rootView, icon, amountText,
                    unitText);
        }
        // Converts the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
