/*
 * Binds recycler_view_custom_mark, a layout with no id-bound children: inflate creates the view,
 * and bind just wraps the RelativeLayout root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

/**
 * The type Recycler view custom mark binding.
 */
public final class RecyclerViewCustomMarkBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public static RecyclerViewCustomMarkBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RecyclerViewCustomMarkBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean b) {
        // The inflater does not attach the view. It is added to viewGroup only when b is true,
        // which requires a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.recycler_view_custom_mark, viewGroup, false);
        if (b) {
            viewGroup.addView(view);
        }

        return bind(view);
    }

    public RecyclerViewCustomMarkBinding(@NonNull RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    @NonNull
    public static RecyclerViewCustomMarkBinding bind(@NonNull View view) {
        // There are no children to check, so the only reported failure is a null view, with the
        // message rootView. A root that is not a RelativeLayout fails the cast below instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            return new RecyclerViewCustomMarkBinding((RelativeLayout)view);
        }
    }
}
