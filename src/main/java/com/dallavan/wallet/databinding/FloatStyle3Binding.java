/*
 * Binds the float_style3 layout: a ClipPathRelativeLayout root holding a placeholder View and
 * three ImageViews. bind resolves placeholder, style3_image_one, style3_image_two and image_three
 * in that order, stops at the first absent one and throws a NullPointerException that names it.
 * The layout field is the root itself, not a separate child.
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
import com.yxf.clippathlayout.impl.ClipPathRelativeLayout;

public final class FloatStyle3Binding implements ViewBinding {
  @NonNull
  public final ClipPathRelativeLayout rootView;

  /**
   * Typed only as View, so bind accepts a view of any class under the placeholder id.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final ClipPathRelativeLayout layout;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  public FloatStyle3Binding(@NonNull ClipPathRelativeLayout rootView, @NonNull View placeholder,
      @NonNull ClipPathRelativeLayout layout, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.layout = layout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
  }

  @Override
  @NonNull
  public ClipPathRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatStyle3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatStyle3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. A given parent still shapes the
    // root's layout parameters, and attachToParent adds the root only after inflation.
    View root = inflater.inflate(R.layout.float_style3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatStyle3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The root cast comes after the placeholder check, so a layout missing placeholder reports
      // that id even if its root has another type. Past that check, a root that isn't a
      // ClipPathRelativeLayout fails here with ClassCastException.
      ClipPathRelativeLayout layout = (ClipPathRelativeLayout) rootView;

      id = R.id.style3_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.style3_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      // Example: if only image_three is absent, the first three lookups succeed and id ends as
      // R.id.image_three. The thrown message then names that id.
      id = R.id.image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      return new FloatStyle3Binding((ClipPathRelativeLayout) rootView, placeholder, layout,
          imageOne, imageTwo, imageThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
