/*
 * Binds the style-1 tab text layout: a LinearLayout root with one label TextView. inflate builds
 * and optionally attaches the view tree, then calls bind. bind resolves the label and either
 * returns the binding or throws a NullPointerException naming the missing id.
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

/**
 * Holds the root LinearLayout and the label_4 text view. Instances come from inflate or bind.
 */
public final class ViewTabTextLayoutStyle1Binding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView label;

    public ViewTabTextLayoutStyle1Binding(@NonNull LinearLayout rootView, @NonNull TextView label) {
        this.root = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewTabTextLayoutStyle1Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTabTextLayoutStyle1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent lets it generate layout params, while addView below does
        // the attaching. That call requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_tab_text_layout_style1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTabTextLayoutStyle1Binding bind(@NonNull View rootView) {
        int id;
        // Only one view is looked up, so the only id the error can report is label_4.
        missingId: {
            id = R.id.label_4;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new ViewTabTextLayoutStyle1Binding((LinearLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
