/*
 * Binds fragment_base_swipe_recycler_view: a FrameLayout root with a WalletEmptyView, a
 * SwipeRefreshLayout and a SwipeRecyclerView. bind checks the ids empty_view, refresh_layout and
 * recycler_view in that order, the same ids and order FragmentBaseRecyclerViewBinding uses. It
 * throws a NullPointerException naming the first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.WalletEmptyView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class FragmentBaseSwipeRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WalletEmptyView emptyView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Exposed as swipeRecyclerView, although bind reads it from the recycler_view id.
   */
  @NonNull
  public final SwipeRecyclerView swipeRecyclerView;

  public FragmentBaseSwipeRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull WalletEmptyView emptyView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull SwipeRecyclerView swipeRecyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.refreshLayout = refreshLayout;
    this.swipeRecyclerView = swipeRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseSwipeRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseSwipeRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a parent here only provides layout parameters. The addView call
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_swipe_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseSwipeRecyclerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      WalletEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The assignment casts to SwipeRecyclerView. A layout that puts a plain RecyclerView under
      // recycler_view therefore throws ClassCastException here instead of the missing-view
      // message.
      SwipeRecyclerView swipeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (swipeRecyclerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all three lookups succeed. A missing child is
      // therefore reported before a wrong root type would be.
      return new FragmentBaseSwipeRecyclerViewBinding((FrameLayout) rootView, emptyView,
          refreshLayout, swipeRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
