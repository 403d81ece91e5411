/*
 * Binds the tab widget layout: a LinearLayout root holding an icon ImageView and a label TextView.
 * inflate creates the tree, attaches it only on request, and passes it to bind. bind finds the
 * icon, then the label. It returns a binding only if both exist; otherwise it throws a
 * NullPointerException naming the first missing id.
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

/**
 * Container for layout R.layout.view_tab_widget.xml
 */
public final class ViewTabWidgetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView icon;

    /**
     * Looked up in bind by the title_text_10 id.
     */
    @NonNull
    public final TextView label;

    public ViewTabWidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextView label) {
        this.root = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewTabWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent leaves the root's XML layout params unapplied until a
        // container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTabWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent generates layout params, but attaching is done by addView below, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.view_tab_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTabWidgetBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so the break leaves the missing one in place. If icon_3
        // resolves but title_text_10 does not, the message names title_text_10.
        missingId: {
            id = R.id.icon_3;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title_text_10;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here.
            return new ViewTabWidgetBinding((LinearLayout) rootView, icon, label);
        }
        // Converts the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
