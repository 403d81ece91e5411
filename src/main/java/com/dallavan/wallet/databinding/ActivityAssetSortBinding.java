/*
 * Gives typed access to the activity_asset_sort layout: a LinearLayout root holding a ComposeView
 * and an included recycler layout. inflate builds the tree and calls bind. bind finds both
 * children, wraps the included one in its own binding, and throws naming the first missing id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityAssetSortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * An Android view that hosts Jetpack Compose content, letting composable UI sit inside this
   * view-based layout.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding listContainer;

  public ActivityAssetSortBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeView,
      @NonNull FragmentBaseRecyclerViewBinding listContainer) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only shapes layout params; when attachToParent is
    // true, parent must not be null for addView.
    View root = inflater.inflate(R.layout.activity_asset_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetSortBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The listContainer field is found through recycler_container, the same id that
      // ActivityAssetManageBinding resolves into its recyclerContainer field.
      id = R.id.recycler_container;
      View listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind always receives a found
      // view.
      FragmentBaseRecyclerViewBinding binding_listContainer = FragmentBaseRecyclerViewBinding.bind(listContainer);

      return new ActivityAssetSortBinding((LinearLayout) rootView, composeView,
          binding_listContainer);
    }
    // id still holds whichever of composeView or recycler_container failed, and it is turned into
    // its resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
