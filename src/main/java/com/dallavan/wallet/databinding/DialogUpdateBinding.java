/*
 * Gives typed access to the views of the dialog_update layout. Both inflate overloads build the
 * view tree and pass its root to bind, which a caller may also call on a root it inflated itself.
 * bind fetches five child views by ID in a fixed order and constructs the binding only when all of
 * them are present. Otherwise it throws, naming the first ID it could not find.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.slidetoconfirmlib.SlideToConfirm;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final FrameLayout sliderContainer;

  @NonNull
  public final SlideToConfirm slideToConfirm;

  public DialogUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView messageView, @NonNull FrameLayout sliderContainer,
      @NonNull SlideToConfirm slideToConfirm, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.messageView = messageView;
    this.sliderContainer = sliderContainer;
    this.slideToConfirm = slideToConfirm;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root rather than parent,
    // while parent still supplies layout parameters. Attaching is done by hand below, so parent
    // must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so breaking out of this block leaves id holding
    // the ID that just failed.
    missingId: {
      id = R.id.title_text;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.slider_container;
      FrameLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      id = R.id.slide_to_confirm;
      SlideToConfirm slideToConfirm = ViewBindings.findChildViewById(rootView, id);
      if (slideToConfirm == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new DialogUpdateBinding((ConstraintLayout) rootView, iconView, messageView,
          sliderContainer, slideToConfirm, titleView);
    }
    // Example: if the first two views exist but the slider container does not, id is
    // R.id.slider_container and the message ends with that ID's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
