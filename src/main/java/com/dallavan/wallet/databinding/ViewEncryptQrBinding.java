/*
 * Binds R.layout.view_encrypt_qr, a ConstraintLayout root with three ImageViews and two TextViews.
 * inflate creates the tree and passes it to bind, which looks up the five children in turn and
 * stops at the first missing one with a NullPointerException naming its id. The constructor takes
 * the images first and then the texts, which differs from the field declaration order, and bind
 * follows the parameter order.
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

public final class ViewEncryptQrBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * firstImage is bound from the id logo_icon, not from an id named after the field.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final ImageView secondImage;

  /**
   * secondTextView is bound from the id time.
   */
  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final ImageView thirdImage;

  /**
   * The three ImageViews come before the two TextViews; since the images share a type, swapping
   * two of them in bind's call still compiles but wires the wrong views.
   */
  public ViewEncryptQrBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEncryptQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEncryptQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and then adds the view by hand, so parent's layout params
    // apply and the method gets the layout root back; parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.view_encrypt_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEncryptQrBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.logo_icon;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.first_text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.time;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five lookups have passed.
      return new ViewEncryptQrBinding((ConstraintLayout) rootView, firstImage, secondImage,
          thirdImage, firstTextView, secondTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
