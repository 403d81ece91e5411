/*
 * Binds the activity_utxo_list layout, a LinearLayout root whose only required child is an
 * included layout reached through FragmentBaseRecyclerViewBinding. bind finds that child by
 * base_recycler_view, wraps it in its own binding and returns. If the child is absent, a
 * NullPointerException names the ID.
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

public final class ActivityUtxoListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  public ActivityUtxoListBinding(@NonNull LinearLayout rootView,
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
  public static ActivityUtxoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUtxoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; the parent, if given, only supplies layout parameters until the addView
    // below. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_utxo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUtxoListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_recycler_view;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // The field stores this nested binding, not the raw view, so callers reach the inner
      // recycler views through it.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      // Requires the layout's top view to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ActivityUtxoListBinding((LinearLayout) rootView, binding_baseRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
