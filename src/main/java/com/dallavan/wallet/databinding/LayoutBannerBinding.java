/*
 * Binds the layout_banner layout, whose FrameLayout root holds a ViewPager2 and a DotViews
 * indicator. inflate creates the tree and passes it to bind. bind returns a binding only when both
 * children are found by id, and otherwise throws a NullPointerException naming the missing one.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.banner.DotViews;

public final class LayoutBannerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DotViews dotViews;

  @NonNull
  public final ViewPager2 pager;

  public LayoutBannerBinding(@NonNull FrameLayout rootView, @NonNull DotViews dotViews,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.dotViews = dotViews;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root can take layout params from the parent. It is added
    // with addView only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // dot_views is checked first, so if both children are absent the error names dot_views.
    missingId: {
      id = R.id.dot_views;
      DotViews dotViews = ViewBindings.findChildViewById(rootView, id);
      if (dotViews == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, so a root of any other type throws
      // ClassCastException after both lookups succeed.
      return new LayoutBannerBinding((FrameLayout) rootView, dotViews, pager);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
