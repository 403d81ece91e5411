/*
 * Binds fragment_all_asset_list: a FrameLayout root that includes the base recycler view layout,
 * plus a plain TextView and a custom-font text view. bind finds the included layout as a plain
 * View and delegates to FragmentBaseRecyclerViewBinding.bind. That call checks the empty view,
 * refresh layout and recycler view before this file's own two text views are looked up.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class FragmentAllAssetListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout layout;

  /**
   * A nested binding rather than a view. Its getRoot is the FrameLayout found under
   * base_recycler_view.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextViewWithCustomFont fontTextView;

  public FragmentAllAssetListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerView, @NonNull TextView textView,
      @NonNull TextViewWithCustomFont fontTextView) {
    this.rootView = rootView;
    this.layout = layout;
    this.baseRecyclerView = baseRecyclerView;
    this.textView = textView;
    this.fontTextView = fontTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllAssetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. A parent is required only when attachToParent is true,
    // because addView is then called on it directly.
    View root = inflater.inflate(R.layout.fragment_all_asset_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllAssetListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    FrameLayout layout = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.base_recycler_view;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // A missing child inside the included layout makes the nested bind throw with its own id,
      // such as empty_view, rather than an id from this layout. In that case this block's break is
      // never reached.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.font_text_view;
      TextViewWithCustomFont fontTextView = ViewBindings.findChildViewById(rootView, id);
      if (fontTextView == null) {
        break missingId;
      }

      // rootView and layout both receive the same FrameLayout.
      return new FragmentAllAssetListBinding((FrameLayout) rootView, layout,
          binding_baseRecyclerView, textView, fontTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
