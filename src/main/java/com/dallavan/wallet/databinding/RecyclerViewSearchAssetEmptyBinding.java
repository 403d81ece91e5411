/*
 * Binds the recycler_view_search_asset_empty layout, which exposes only its LinearLayout root and
 * no child views. inflate produces the view, and bind wraps it after a null check.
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

public final class RecyclerViewSearchAssetEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Keeps only the root; there are no child references to resolve.
   */
  public RecyclerViewSearchAssetEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewSearchAssetEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewSearchAssetEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_search_asset_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSearchAssetEmptyBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail at once with message "rootView". The cast
    // below accepts null without error and would otherwise yield a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be a LinearLayout, or the cast throws ClassCastException.
    return new RecyclerViewSearchAssetEmptyBinding((LinearLayout) rootView);
  }
}
