/*
 * Holds typed references to the views of the coin asset detail layout, so callers reach them
 * without their own id lookups. Callers either use inflate, which inflates the layout and passes
 * its root to bind, or call bind on a root they already have. bind looks up each required child by
 * id in a fixed order and throws, naming the first id it cannot find. The root is exposed twice:
 * as rootView and as frameLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class ActivityCoinAssetDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns. It is the same object as frameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Not a separate child: bind casts the root itself to FrameLayout and stores it here.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextWithDrawableView textWithDrawableView;

  /**
   * Bound from R.id.textWithDrawableView2.
   */
  @NonNull
  public final TextWithDrawableView secondTextWithDrawableView;

  /**
   * firstView and secondView are bound from R.id.view and R.id.view2.
   */
  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final ViewPager2 viewPager;

  public ActivityCoinAssetDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull TabLayout tabLayout, @NonNull TextWithDrawableView textWithDrawableView,
      @NonNull TextWithDrawableView secondTextWithDrawableView, @NonNull View firstView,
      @NonNull View secondView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.tabLayout = tabLayout;
    this.textWithDrawableView = textWithDrawableView;
    this.secondTextWithDrawableView = secondTextWithDrawableView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams from a container, and the root is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams of the right type.
    // Attaching is done by hand below, because inflating with attach set to true would return the
    // parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_coin_asset_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinAssetDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the constructor and falls through to the error below.
    // At that point id still holds the id whose lookup failed.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // There is no lookup here. The cast throws ClassCastException if the layout's root is not a
      // FrameLayout.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textWithDrawableView;
      TextWithDrawableView textWithDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (textWithDrawableView == null) {
        break missingId;
      }

      id = R.id.textWithDrawableView2;
      TextWithDrawableView secondTextWithDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextWithDrawableView == null) {
        break missingId;
      }

      id = R.id.view;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.view2;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, so none of these arguments is null.
      return new ActivityCoinAssetDetailBinding((FrameLayout) rootView, constraintLayout,
          frameLayout, imageView, linearLayout, tabLayout, textWithDrawableView,
          secondTextWithDrawableView, firstView, secondView, viewPager);
    }
    // Turns the failing int id into its resource name in package:type/entry form, so the message
    // reads like "com.dallavan.wallet:id/tabLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
