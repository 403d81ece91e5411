/*
 * Binds the activity_import_method layout to its two ImportMethodItemView children and its
 * LinearLayout root. inflate creates the tree and optionally attaches it to a parent, then bind
 * looks up each child by id. If a child is missing, bind throws a NullPointerException naming the
 * first missing id rather than returning a partly filled binding.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.ImportMethodItemView;

public final class ActivityImportMethodBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImportMethodItemView firstMethodItem;
    @NonNull
    public final ImportMethodItemView secondMethodItem;

    @NonNull
    public static ActivityImportMethodBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImportMethodBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The root is inflated unattached and added by hand, so the return value is the layout
        // root. Passing attachToParent true with a null parent fails at addView.
        final View root = inflater.inflate(R.layout.activity_import_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImportMethodBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // findChildViewById is generic, so the result is cast to ImportMethodItemView by this
            // assignment. A view of another type under this id would throw ClassCastException
            // here.
            id = R.id.first_method_item;
            final ImportMethodItemView firstMethodItem = ViewBindings.findChildViewById(rootView, id);
            if (firstMethodItem == null) break missingId;

            id = R.id.second_method_item;
            final ImportMethodItemView secondMethodItem = ViewBindings.findChildViewById(rootView, id);
            if (secondMethodItem == null) break missingId;

            // The root is cast to LinearLayout and the two items are passed in constructor order,
            // first before second.
            return new ActivityImportMethodBinding((LinearLayout) rootView, firstMethodItem, secondMethodItem);
        }
        // Only reached through a break, with id set to whichever of the two lookups failed.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityImportMethodBinding(@NonNull final LinearLayout rootLayout, @NonNull final ImportMethodItemView firstMethodItem, @NonNull final ImportMethodItemView secondMethodItem) {
        this.rootLayout = rootLayout;
        this.firstMethodItem = firstMethodItem;
        this.secondMethodItem = secondMethodItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
