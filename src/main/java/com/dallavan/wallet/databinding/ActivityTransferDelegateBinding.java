/*
 * Gives typed, final references to the views of R.layout.activity_transfer_delegate, whose root is
 * a LinearLayout. inflate builds the tree, attaches it when asked, and calls bind. bind resolves
 * each required child by id in a fixed order and throws NullPointerException naming the first id
 * it cannot find. Otherwise bind casts the root and passes every view to the constructor, which
 * only stores the references.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class ActivityTransferDelegateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from id et1. The layout view must be an EditTextWithCustomFont or a subclass, or the
     * assignment in bind throws ClassCastException. The binding keeps only the reference, never
     * the text.
     */
    @NonNull
    public final EditTextWithCustomFont amountInput;

    @NonNull
    public final TextViewWithCustomFont customFontText;

    /**
     * Not every delegateTextNN reads delegate_textNN. Fields 02, 06, 07, 08 and 11 come from
     * second_text_view, seventh_text_view, eighth_text_view, ninth_text_view and status_text, and
     * customFontText comes from price_desc.
     */
    @NonNull
    public final TextView delegateText01;

    @NonNull
    public final TextView delegateText02;

    @NonNull
    public final TextView delegateText03;

    @NonNull
    public final TextView delegateText04;

    @NonNull
    public final TextView delegateText05;

    @NonNull
    public final TextView delegateText06;

    @NonNull
    public final TextView delegateText07;

    @NonNull
    public final TextView delegateText08;

    @NonNull
    public final TextView delegateText09;

    @NonNull
    public final TextView delegateText10;

    @NonNull
    public final TextView delegateText11;

    /**
     * Plain View from divider_view_6, so only its presence is checked.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ImageView rightImage;

    /**
     * Stores the references without checks. The eleven TextView parameters sit next to each other,
     * so swapping two of them still compiles. bind's call must list the arguments in exactly this
     * order.
     */
    public ActivityTransferDelegateBinding(@NonNull LinearLayout rootView,
            @NonNull EditTextWithCustomFont amountInput, @NonNull ImageView leftImage,
            @NonNull ImageView rightImage, @NonNull RelativeLayout contentLayout,
            @NonNull TextView delegateText01, @NonNull TextView delegateText02,
            @NonNull TextView delegateText03, @NonNull TextView delegateText04,
            @NonNull TextView delegateText05, @NonNull TextView delegateText06,
            @NonNull TextView delegateText07, @NonNull TextView delegateText08,
            @NonNull TextView delegateText09, @NonNull TextView delegateText10,
            @NonNull TextView delegateText11, @NonNull TextViewWithCustomFont customFontText,
            @NonNull View dividerView) {
        this.rootView = rootView;
        this.amountInput = amountInput;
        this.customFontText = customFontText;
        this.delegateText01 = delegateText01;
        this.delegateText02 = delegateText02;
        this.delegateText03 = delegateText03;
        this.delegateText04 = delegateText04;
        this.delegateText05 = delegateText05;
        this.delegateText06 = delegateText06;
        this.delegateText07 = delegateText07;
        this.delegateText08 = delegateText08;
        this.delegateText09 = delegateText09;
        this.delegateText10 = delegateText10;
        this.delegateText11 = delegateText11;
        this.dividerView = dividerView;
        this.leftImage = leftImage;
        this.contentLayout = contentLayout;
        this.rightImage = rightImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTransferDelegateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it. parent
     * otherwise only shapes the root's LayoutParams during inflation.
     */
    @NonNull
    public static ActivityTransferDelegateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_transfer_delegate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTransferDelegateBinding bind(@NonNull View rootView) {
        // Set before each lookup, so the code after the block can name the missing view. et1 is
        // checked first, so if it is absent the message ends with :id/et1 whatever else is
        // missing.
        int id;
        missingId: {
            id = R.id.et1;
            EditTextWithCustomFont amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }

            id = R.id.first_image;
            ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.more_icon;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.content_layout_3;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.delegate_text01;
            TextView delegateText01 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText01 == null) {
                break missingId;
            }

            id = R.id.second_text_view;
            TextView delegateText02 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText02 == null) {
                break missingId;
            }

            id = R.id.delegate_text03;
            TextView delegateText03 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText03 == null) {
                break missingId;
            }

            id = R.id.delegate_text04;
            TextView delegateText04 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText04 == null) {
                break missingId;
            }

            id = R.id.delegate_text05;
            TextView delegateText05 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText05 == null) {
                break missingId;
            }

            id = R.id.seventh_text_view;
            TextView delegateText06 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText06 == null) {
                break missingId;
            }

            id = R.id.eighth_text_view;
            TextView delegateText07 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText07 == null) {
                break missingId;
            }

            id = R.id.ninth_text_view;
            TextView delegateText08 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText08 == null) {
                break missingId;
            }

            id = R.id.delegate_text09;
            TextView delegateText09 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText09 == null) {
                break missingId;
            }

            id = R.id.delegate_text10;
            TextView delegateText10 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText10 == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView delegateText11 = ViewBindings.findChildViewById(rootView, id);
            if (delegateText11 == null) {
                break missingId;
            }

            id = R.id.price_desc;
            TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
            if (customFontText == null) {
                break missingId;
            }

            id = R.id.divider_view_6;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // Reached only when all lookups succeed. The cast requires the root passed to bind to
            // be a LinearLayout.
            return new ActivityTransferDelegateBinding((LinearLayout) rootView, amountInput,
                    leftImage, rightImage, contentLayout, delegateText01, delegateText02,
                    delegateText03, delegateText04, delegateText05, delegateText06, delegateText07,
                    delegateText08, delegateText09, delegateText10, delegateText11, customFontText,
                    dividerView);
        }
        // getResourceName turns the failing id into its package:type/entry name for the exception
        // message. A binding is never returned with a null view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
