/*
 * Binds the welcome pager page: a ConstraintLayout root holding two images and five text views.
 * Both inflate overloads inflate the page, optionally attach it, and call bind. bind resolves the
 * seven children one by one in field order. Only when all are found does it build the binding.
 * Otherwise it throws a NullPointerException naming the first id that is missing, so later views
 * are not checked once one fails.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Container for layout R.layout.viewpager_welcome.xml
 */
public final class ViewpagerWelcomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    /**
     * Resolved in bind from the label_text_view id.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Resolved in bind from the second_custom_font_text id.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView descriptionText;

    /**
     * Resolved in bind from the button_text id; it is typed as a TextView, not a Button.
     */
    @NonNull
    public final TextView buttonText;

    /**
     * Resolved in bind from the coin_name_tv id.
     */
    @NonNull
    public final TextView skipText;

    public ViewpagerWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image1,
            @NonNull ImageView image2, @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView descriptionText, @NonNull TextView buttonText,
            @NonNull TextView skipText) {
        this.root = rootView;
        this.image1 = image1;
        this.image2 = image2;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.buttonText = buttonText;
        this.skipText = skipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewpagerWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's XML layout params are not applied until the page is added to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewpagerWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. addView below attaches the page, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.viewpager_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewpagerWelcomeBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before searching, so a break reports exactly the view that failed.
        // For example, with both images and the first three texts found but button_text absent, id
        // holds button_text, coin_name_tv is never looked up, and the message names button_text.
        missingId: {
            id = R.id.image1;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            id = R.id.image2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            id = R.id.label_text_view;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.second_custom_font_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.description_text_3;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.button_text;
            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }

            id = R.id.coin_name_tv;
            TextView skipText = ViewBindings.findChildViewById(rootView, id);
            if (skipText == null) {
                break missingId;
            }

            // Assumes a ConstraintLayout root; another root type throws ClassCastException here.
            return new ViewpagerWelcomeBinding((ConstraintLayout) rootView, image1, image2,
                    titleText, subtitleText, descriptionText, buttonText, skipText);
        }
        // Turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
