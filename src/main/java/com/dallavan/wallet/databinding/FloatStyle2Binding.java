/*
 * Holds typed references to the float_style2 layout: a ClipPathLinearLayout root with two
 * ImageViews, image_one and image_two. inflate builds the tree and hands it to bind. bind looks up
 * both children in a fixed order and either returns the binding or throws a NullPointerException
 * that names the absent id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.yxf.clippathlayout.impl.ClipPathLinearLayout;

public final class FloatStyle2Binding implements ViewBinding {
  @NonNull
  public final ClipPathLinearLayout rootView;

  /**
   * Refers to the same ClipPathLinearLayout as rootView, since bind takes both from one cast of
   * the root.
   */
  @NonNull
  public final ClipPathLinearLayout layout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  public FloatStyle2Binding(@NonNull ClipPathLinearLayout rootView,
      @NonNull ClipPathLinearLayout layout, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
  }

  @Override
  @NonNull
  public ClipPathLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only contributes layout parameters. When attachToParent
    // is true, the root is added manually afterwards, and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.float_style2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatStyle2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    ClipPathLinearLayout layout = (ClipPathLinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      // Example: if image_one is present and image_two is absent, id holds R.id.image_two when the
      // break fires. The message then ends in id/image_two. If both are absent, only image_one is
      // reported.
      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      return new FloatStyle2Binding((ClipPathLinearLayout) rootView, layout, imageOne, imageTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
