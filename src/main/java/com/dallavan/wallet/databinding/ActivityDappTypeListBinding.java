/*
 * Wraps the activity_dapp_type_list layout, a LinearLayout root holding one LoadMoreRecyclerView,
 * in an object with a final field per view. Callers inflate through either overload or call bind
 * on an existing tree; bind is where the lookup happens, and it throws instead of returning a
 * binding with a null list.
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
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;

public final class ActivityDappTypeListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoadMoreRecyclerView loadMoreRecyclerView;

  public ActivityDappTypeListBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreRecyclerView loadMoreRecyclerView) {
    this.rootView = rootView;
    this.loadMoreRecyclerView = loadMoreRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDappTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDappTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dapp_type_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDappTypeListBinding bind(@NonNull View rootView) {
    // A missing view stores its id and breaks out to the error below.
    int id;
    missingId: {
      // The lookup searches the views below rootView; a null result means the tree has no view
      // with load_more_recycler_view, and the name of that id goes into the exception below.
      LoadMoreRecyclerView loadMoreRecyclerView = ViewBindings.findChildViewById(rootView, R.id.load_more_recycler_view);
      if (loadMoreRecyclerView == null) {
        id = R.id.load_more_recycler_view;
        break missingId;
      }

      return new ActivityDappTypeListBinding((LinearLayout) rootView, loadMoreRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
