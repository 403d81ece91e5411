/*
 * Binds the fragment_dapp_hot layout, a ProgressLayout root holding one LoadMoreRecyclerView found
 * by R.id.recycler_view. Both inflate overloads end in bind. bind throws NullPointerException
 * naming the id when the list is missing.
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

public final class FragmentDappHotBinding implements ViewBinding {
  @NonNull
  public final ProgressLayout rootView;

  /**
   * Found by the same R.id.recycler_view id the coin list binding uses, here within a different
   * layout.
   */
  @NonNull
  public final LoadMoreRecyclerView hotList;

  public FragmentDappHotBinding(@NonNull ProgressLayout rootView,
      @NonNull LoadMoreRecyclerView hotList) {
    this.rootView = rootView;
    this.hotList = hotList;
  }

  @Override
  @NonNull
  public ProgressLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDappHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDappHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_dapp_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDappHotBinding bind(@NonNull View rootView) {
    int id = R.id.recycler_view;
    LoadMoreRecyclerView hotList = ViewBindings.findChildViewById(rootView, id);
    if (hotList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a ProgressLayout.
    return new FragmentDappHotBinding((ProgressLayout) rootView, hotList);
  }
}
