/*
 * Holds typed references to the views of layout_actionbar_new: the same root, images and actions
 * as the plain action bar binding, plus a title TextView. inflate builds the tree and delegates to
 * bind; bind can also be called directly on an existing tree. bind checks five children in order,
 * and the first one missing makes it throw a NullPointerException that names its id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class LayoutActionbarNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The root itself, obtained by a cast. Lookups by id only search below the root, so they cannot
   * return it.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final TextWithDrawableView leftAction;

  @NonNull
  public final TextWithDrawableView rightAction;

  /**
   * Filled from the view with id detail_text06, not from an id matching the field name.
   */
  @NonNull
  public final TextView titleText;

  public LayoutActionbarNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull TextWithDrawableView leftAction,
      @NonNull TextWithDrawableView rightAction, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.layout = layout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.leftAction = leftAction;
    this.rightAction = rightAction;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionbarNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. A true attachToParent calls addView on it,
    // so a null parent is not allowed in that case.
    View root = inflater.inflate(R.layout.layout_actionbar_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionbarNewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is reassigned before every lookup, so whichever check breaks out leaves its own id behind
    // for the error message.
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child is
      // checked.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.left_action;
      TextWithDrawableView leftAction = ViewBindings.findChildViewById(rootView, id);
      if (leftAction == null) {
        break missingId;
      }

      id = R.id.right_action;
      TextWithDrawableView rightAction = ViewBindings.findChildViewById(rootView, id);
      if (rightAction == null) {
        break missingId;
      }

      // Checked last, so it is reported only when all four earlier children are present.
      id = R.id.detail_text06;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutActionbarNewBinding((ConstraintLayout) rootView, layout, leftImage,
          rightImage, leftAction, rightAction, titleText);
    }
    // The id is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
