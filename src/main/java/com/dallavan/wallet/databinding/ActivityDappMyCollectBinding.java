/*
 * Inflates the activity_dapp_my_collect layout and binds its one required child, a
 * SwipeRecyclerView under recycler_view, together with the LinearLayout root. bind builds the
 * object when that view is found and throws a NullPointerException naming the id when it is not.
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
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityDappMyCollectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final SwipeRecyclerView recyclerView;

    @NonNull
    public static ActivityDappMyCollectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because attaching calls parent.addView
     * after inflation.
     */
    @NonNull
    public static ActivityDappMyCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_dapp_my_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDappMyCollectBinding bind(@NonNull View rootView2) {
        // With a single lookup there is no id variable to track, so the id is repeated in the
        // throw below instead. A view of another class under recycler_view throws
        // ClassCastException here.
        SwipeRecyclerView recyclerView2 = (SwipeRecyclerView) ViewBindings.findChildViewById(rootView2, R.id.recycler_view);
        if (recyclerView2 != null) {
            return new ActivityDappMyCollectBinding((LinearLayout) rootView2, recyclerView2);
        }
        // Reached only when no view with the recycler_view id exists under the root; the message
        // names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(R.id.recycler_view)));
    }

    public ActivityDappMyCollectBinding(@NonNull LinearLayout rootView2, @NonNull SwipeRecyclerView recyclerView2) {
        this.rootView = rootView2;
        this.recyclerView = recyclerView2;
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
