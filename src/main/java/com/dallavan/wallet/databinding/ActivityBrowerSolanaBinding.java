/*
 * Gives typed access to the activity_brower_solana layout: a LinearLayout root with a
 * ConstraintLayout header, back and refresh icons, a TextWithDrawableView title and a WebView.
 * inflate builds the tree and calls bind. bind resolves the five children in order and either
 * builds the object or throws naming the first missing id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class ActivityBrowerSolanaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Resolved from header_container, so the field name does not match the id it comes from.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final TextWithDrawableView titleView;

  /**
   * The WebView is only referenced here; bind does not configure it.
   */
  @NonNull
  public final WebView webView;

  public ActivityBrowerSolanaBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView backIcon,
      @NonNull ImageView refreshIcon, @NonNull TextWithDrawableView titleView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.container = container;
    this.backIcon = backIcon;
    this.refreshIcon = refreshIcon;
    this.titleView = titleView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowerSolanaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowerSolanaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent for layout params only and attaches below on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_brower_solana, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowerSolanaBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // id tracks the current lookup, so a break reports the first missing view in the order
    // header_container, back_icon, refresh_icon, title_view, web_view.
    missingId: {
      id = R.id.header_container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextWithDrawableView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException after all five
      // children were found.
      return new ActivityBrowerSolanaBinding((LinearLayout) rootView, container, backIcon,
          refreshIcon, titleView, webView);
    }
    // Turns the int id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
