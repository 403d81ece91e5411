/*
 * Binds a toast layout whose root is itself the message TextView, so root and message are the same
 * view. inflate creates it and calls bind, which checks for null and casts without any child
 * lookup.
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
 * Container for layout R.layout.view_toast.xml
 */
public final class ViewToastBinding implements ViewBinding {
    @NonNull
    public final TextView root;

    /**
     * Same object as root, exposed under the name message.
     */
    @NonNull
    public final TextView message;

    public ViewToastBinding(@NonNull TextView rootView, @NonNull TextView message) {
        this.root = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static ViewToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent during inflation, and addView below attaches it.
        // attachToParent true therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.view_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewToastBinding bind(@NonNull View rootView) {
        // A cast of null succeeds silently, so this check is what stops a binding with null fields
        // from being built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a TextView.
        TextView message = (TextView) rootView;

        return new ViewToastBinding((TextView) rootView, message);
    }
}
