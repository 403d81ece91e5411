/*
 * Binds the activity_export_private_key2_2 layout: left and right images, a content LinearLayout,
 * three text views, a coin-type LinearLayout, an address text and a next view. bind looks these up
 * in field order and stops at the first absent ID, which it names in the thrown exception.
 * Otherwise the constructor stores all of them together with the LinearLayout root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityExportPrivateKey22Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final LinearLayout llCoinType;

  @NonNull
  public final TextView txAddress;

  @NonNull
  public final TextView txNext;

  /**
   * Stores the views as given; only bind guarantees that none is null.
   */
  public ActivityExportPrivateKey22Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight,
      @NonNull LinearLayout layoutContent, @NonNull TextView textFirst, @NonNull TextView textSecond,
      @NonNull TextView textThird, @NonNull LinearLayout llCoinType, @NonNull TextView txAddress, @NonNull TextView txNext) {
    this.rootView = rootView;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.layoutContent = layoutContent;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.llCoinType = llCoinType;
    this.txAddress = txAddress;
    this.txNext = txNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportPrivateKey22Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportPrivateKey22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name carries an underscore between the two digits that the class name lacks.
    // attachToRoot is false so that the returned view is the layout's root and not the parent.
    View root = inflater.inflate(R.layout.activity_export_private_key2_2, parent, false);
    // parent must be non-null when attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportPrivateKey22Binding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress, so it names the absent view after a break.
    int id;
    missingId: {
      id = R.id.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.text_third;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      // llCoinType, txAddress and txNext use camel-case IDs, unlike the snake-case ones above;
      // lookups match the layout's spelling exactly.
      id = R.id.llCoinType;
      LinearLayout llCoinType = ViewBindings.findChildViewById(rootView, id);
      if (llCoinType == null) {
        break missingId;
      }

      id = R.id.txAddress;
      TextView txAddress = ViewBindings.findChildViewById(rootView, id);
      if (txAddress == null) {
        break missingId;
      }

      id = R.id.txNext;
      TextView txNext = ViewBindings.findChildViewById(rootView, id);
      if (txNext == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, and the argument order must match the constructor,
      // since several parameters share a type.
      return new ActivityExportPrivateKey22Binding((LinearLayout) rootView, imageLeft, imageRight,
          layoutContent, textFirst, textSecond, textThird, llCoinType, txAddress, txNext);
    }
    // getResourceName yields the package:type/entry form, so an absent txNext is reported with a
    // name ending in id/txNext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
