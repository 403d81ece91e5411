/*
 * Gives typed access to the views of R.layout.activity_trx_super_node_list. inflate creates the
 * view tree, and bind finds each required child by id, wrapping the toolbar view in a
 * HeaderTrxVoteBinding before passing everything to the constructor. The first id not found ends
 * bind with a NullPointerException that names it.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dallavan.wallet.R;

public final class ActivityTrxSuperNodeListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SmartTabLayout indicator;

  @NonNull
  public final TextView textView;

  /**
   * Holds a nested binding for the view found under R.id.toolbar. That view's own children are
   * reached through this object, not through fields here.
   */
  @NonNull
  public final HeaderTrxVoteBinding toolbar;

  @NonNull
  public final ViewPager viewPager;

  public ActivityTrxSuperNodeListBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull SmartTabLayout indicator,
      @NonNull TextView textView, @NonNull HeaderTrxVoteBinding toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.indicator = indicator;
    this.textView = textView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrxSuperNodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrxSuperNodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new root, which bind needs. Attaching,
    // when requested, is done by addView below.
    View root = inflater.inflate(R.layout.activity_trx_super_node_list, parent, false);
    // parent is dereferenced only on this branch, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrxSuperNodeListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      // SmartTabLayout comes from a third-party tab library. The layout must declare that class or
      // a subclass under indicator, or the implicit cast of the generic lookup throws
      // ClassCastException.
      SmartTabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Bound right after the toolbar view is found, so it is created even when the later
      // viewPager lookup fails.
      HeaderTrxVoteBinding toolbarBinding = HeaderTrxVoteBinding.bind(toolbar);

      // This id is camel-case in the layout, viewPager, unlike the underscored ids above.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five lookups succeed, so a root of the wrong
      // class is detected last.
      return new ActivityTrxSuperNodeListBinding((LinearLayout) rootView, appBarLayout, indicator,
          textView, toolbarBinding, viewPager);
    }
    // id holds the lookup that failed. For example, an absent indicator yields a message ending
    // with a name of the form package:id/indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
