/*
 * Binds the activity_web layout. inflate builds the tree and passes its root to bind, which
 * resolves six required descendants by id and hands them, with the root cast to LinearLayout, to
 * the constructor. A missing id makes bind throw with that id's resource name. Callers then reach
 * the WebView, the ProgressBar, two ImageViews and the title view through final fields. titleView
 * is bound from R.id.left_action.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView refreshIv;

  @NonNull
  public final TextWithDrawableView titleView;

  @NonNull
  public final WebView webView;

  /**
   * Stores its arguments without checks. closeIv and refreshIv share the ImageView type, so
   * swapping them at a call would compile and bind the wrong views.
   */
  public ActivityWebBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutContainer, @NonNull ImageView closeIv,
      @NonNull ImageView refreshIv, @NonNull ProgressBar progressBar,
      @NonNull TextWithDrawableView titleView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.layoutContainer = layoutContainer;
    this.progressBar = progressBar;
    this.refreshIv = refreshIv;
    this.titleView = titleView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; the root is added to parent in the next step, so bind gets the
    // same root whether or not it is attached.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookup order is layout_container, close_iv, refresh_iv, progress_bar, left_action, web_view.
    // If both close_iv and web_view are absent, the message names close_iv.
    missingId: {
      id = R.id.layout_container;
      ConstraintLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.refresh_iv;
      ImageView refreshIv = ViewBindings.findChildViewById(rootView, id);
      if (refreshIv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.left_action;
      TextWithDrawableView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout, even though all
      // six lookups passed.
      return new ActivityWebBinding((LinearLayout) rootView, layoutContainer, closeIv, refreshIv,
          progressBar, titleView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
