/*
 * Wraps the recycler_view_address_coin_empty row, whose binding exposes only its LinearLayout
 * root. bind needs no child lookups, and inflate simply creates the row and binds it.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class RecyclerViewAddressCoinEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public RecyclerViewAddressCoinEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewAddressCoinEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewAddressCoinEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_address_coin_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewAddressCoinEmptyBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only place a null root is rejected. Without it the
    // cast below would let null through, and the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RecyclerViewAddressCoinEmptyBinding((LinearLayout) rootView);
  }
}
