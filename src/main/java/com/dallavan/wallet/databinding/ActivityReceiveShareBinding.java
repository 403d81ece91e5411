/*
 * Holds typed references to the views of the receive share layout, including a close image, a
 * content area, coin name and value texts, and an included share post section. inflate builds the
 * layout and then calls bind, and bind can also be called on an existing root. bind checks each
 * required child in order and builds the binding only when all are found; otherwise it throws
 * naming the first missing id. The share post section is wrapped in its own
 * ViewShareContentBinding.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityReceiveShareBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Refers to the same object as rootView, since bind fills it by casting the root instead of
   * searching for it.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView shareCoinName;

  @NonNull
  public final TextView shareCoinValue;

  /**
   * Holds the nested binding of the included share_post layout, not the raw view.
   */
  @NonNull
  public final ViewShareContentBinding sharePost;

  public ActivityReceiveShareBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeImage, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout rootLayout, @NonNull TextView shareCoinName,
      @NonNull TextView shareCoinValue, @NonNull ViewShareContentBinding sharePost) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
    this.shareCoinName = shareCoinName;
    this.shareCoinValue = shareCoinValue;
    this.sharePost = sharePost;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiveShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiveShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; parent only supplies layout params, and a true
    // attachToParent relies on parent being non-null for addView below.
    View root = inflater.inflate(R.layout.activity_receive_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiveShareBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A null result from any lookup breaks out of this block to the throw below, so only the first
    // missing id in this order is named.
    missingId: {
      id = R.id.close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      // The contentLayout field comes from share_content_layout, not from an id matching the field
      // name.
      id = R.id.share_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only beneath it;
      // a root that is not a RelativeLayout throws ClassCastException here, before the coin-name
      // lookups run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.share_coin_name;
      TextView shareCoinName = ViewBindings.findChildViewById(rootView, id);
      if (shareCoinName == null) {
        break missingId;
      }

      id = R.id.share_coin_value;
      TextView shareCoinValue = ViewBindings.findChildViewById(rootView, id);
      if (shareCoinValue == null) {
        break missingId;
      }

      id = R.id.share_post;
      View sharePost = ViewBindings.findChildViewById(rootView, id);
      if (sharePost == null) {
        break missingId;
      }
      // The included layout's root is passed to its own binding, which resolves that section's
      // views.
      ViewShareContentBinding binding_sharePost = ViewShareContentBinding.bind(sharePost);

      return new ActivityReceiveShareBinding((RelativeLayout) rootView, closeImage, contentLayout,
          rootLayout, shareCoinName, shareCoinValue, binding_sharePost);
    }
    // Reached only after a break; the int id is turned into a package:id/entry name so the message
    // shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
