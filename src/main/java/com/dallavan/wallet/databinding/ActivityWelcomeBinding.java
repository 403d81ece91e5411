/*
 * Binds the activity_welcome layout, whose root is a RelativeLayout holding an IndicatorView and
 * the app's NoScrollViewPager. inflate builds the tree and passes the root to bind. bind requires
 * both children and throws naming the first one not found. Nothing here connects the indicator to
 * the pager, so callers link them through the two fields.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.module.welcome.NoScrollViewPager;
import com.zhpan.indicator.IndicatorView;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final NoScrollViewPager viewPager;

  /**
   * Stores the three views unchecked; only bind ensures they are non-null.
   */
  public ActivityWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull IndicatorView indicatorView, @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, when given, only supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // indicator_view is checked before view_pager, so when both are absent only indicator_view is
    // reported.
    missingId: {
      id = R.id.indicator_view;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if activity_welcome's root is not a
      // RelativeLayout.
      return new ActivityWelcomeBinding((RelativeLayout) rootView, indicatorView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
