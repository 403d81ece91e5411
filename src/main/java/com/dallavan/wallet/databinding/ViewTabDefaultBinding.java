/*
 * Binds a layout whose root is a single TextView. root and label are the same view, so bind does
 * no child lookup; it only checks for null and casts.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

/**
 * Container for layout R.layout.view_tab_default.xml
 */
public final class ViewTabDefaultBinding implements ViewBinding {
    @NonNull
    public final TextView root;

    /**
     * Same object as root, exposed under a second name.
     */
    @NonNull
    public final TextView label;

    public ViewTabDefaultBinding(@NonNull TextView rootView, @NonNull TextView label) {
        this.root = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static ViewTabDefaultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTabDefaultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets it generate layout params while attaching is left to addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_tab_default, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTabDefaultBinding bind(@NonNull View rootView) {
        // Casting null does not throw in Java, so without this check a binding with null fields
        // would be returned.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails here with ClassCastException.
        TextView label = (TextView) rootView;

        return new ViewTabDefaultBinding((TextView) rootView, label);
    }
}
