/*
 * Binds the activity_wallet_list layout, a LinearLayout root with one required included child.
 * bind looks that child up by base_recycler_view, unlike the base_recycler_view_2 ID in
 * ActivityTrxVoteListBinding, and wraps it in FragmentBaseRecyclerViewBinding. When the lookup
 * fails, bind throws a NullPointerException that names the ID.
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

public final class ActivityWalletListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  public ActivityWalletListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerView) {
    this.rootView = rootView;
    this.baseRecyclerView = baseRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachment is done by hand below, and attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_wallet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_recycler_view;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // Converting the found view into its own binding gives typed access to the included layout's
      // inner views.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityWalletListBinding((LinearLayout) rootView, binding_baseRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
