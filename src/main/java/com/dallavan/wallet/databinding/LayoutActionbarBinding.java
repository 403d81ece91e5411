/*
 * Holds typed references to the views of the layout_actionbar layout: a ConstraintLayout root, two
 * ImageViews and two TextWithDrawableViews. An instance comes either from inflate, which builds
 * the view tree and passes it to bind, or from bind on a tree that is already inflated. bind looks
 * up each child by id in a fixed order. It throws a NullPointerException naming the first id it
 * cannot find, so a binding is only ever built with every field filled.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class LayoutActionbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind fills it by casting the root, not by an id lookup.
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

  public LayoutActionbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull TextWithDrawableView leftAction,
      @NonNull TextWithDrawableView rightAction) {
    this.rootView = rootView;
    this.layout = layout;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.leftAction = leftAction;
    this.rightAction = rightAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built from it. Attaching is
    // always done separately with addView, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each lookup sets id before its null check, so after a break id holds the id that failed. The
    // order of the checks decides which id is reported when several are absent.
    missingId: {
      // A root that is not a ConstraintLayout fails here with a ClassCastException, before any
      // lookup runs.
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

      return new LayoutActionbarBinding((ConstraintLayout) rootView, layout, leftImage, rightImage,
          leftAction, rightAction);
    }
    // Turns the numeric id into its resource name in package:id/name form, so the message names
    // the view rather than giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
