/*
 * Holds typed references to the views of the float_style1 layout: a ClipPathLinearLayout root
 * containing an ImageView with id image. Either inflate overload builds the view tree and passes
 * it to bind, which checks for that child and then returns a filled binding or throws.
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

public final class FloatStyle1Binding implements ViewBinding {
  @NonNull
  public final ClipPathLinearLayout rootView;

  /**
   * This is the same object as rootView, because bind fills both fields from a single cast of the
   * root.
   */
  @NonNull
  public final ClipPathLinearLayout layout;

  @NonNull
  public final ImageView image;

  public FloatStyle1Binding(@NonNull ClipPathLinearLayout rootView,
      @NonNull ClipPathLinearLayout layout, @NonNull ImageView image) {
    this.rootView = rootView;
    this.layout = layout;
    this.image = image;
  }

  @Override
  @NonNull
  public ClipPathLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a non-null parent only supplies layout parameters.
    // Attaching happens by hand below, which needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.float_style1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatStyle1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    ClipPathLinearLayout layout = (ClipPathLinearLayout) rootView;

    // The root cast above runs before any lookup. A float_style1 root of another type therefore
    // fails with ClassCastException, not with the missing-view error.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new FloatStyle1Binding((ClipPathLinearLayout) rootView, layout, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
