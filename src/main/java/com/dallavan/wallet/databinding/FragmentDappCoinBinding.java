/*
 * Binds the fragment_dapp_coin layout, whose root is a ProgressLayout holding a single
 * LoadMoreRecyclerView found by R.id.recycler_view. Both inflate overloads end in bind. bind
 * throws NullPointerException naming the id if the list is absent.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.ProgressLayout;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;

public final class FragmentDappCoinBinding implements ViewBinding {
  @NonNull
  public final ProgressLayout rootView;

  /**
   * Looked up by the generic R.id.recycler_view id.
   */
  @NonNull
  public final LoadMoreRecyclerView coinList;

  public FragmentDappCoinBinding(@NonNull ProgressLayout rootView,
      @NonNull LoadMoreRecyclerView coinList) {
    this.rootView = rootView;
    this.coinList = coinList;
  }

  @Override
  @NonNull
  public ProgressLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDappCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDappCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dapp_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDappCoinBinding bind(@NonNull View rootView) {
    int id = R.id.recycler_view;
    LoadMoreRecyclerView coinList = ViewBindings.findChildViewById(rootView, id);
    if (coinList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a ProgressLayout.
    return new FragmentDappCoinBinding((ProgressLayout) rootView, coinList);
  }
}
