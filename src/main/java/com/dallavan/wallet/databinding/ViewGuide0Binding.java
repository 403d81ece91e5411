/*
 * Binds R.layout.view_guide0, a LinearLayout root with four TextViews and one divider View.
 * inflate builds the tree and hands it to bind, which looks up each child by id and stops with a
 * NullPointerException naming the first id it cannot find. Field names do not follow the ids:
 * thirdTextView holds title_text, firstTextView holds confirm_text, secondTextView holds
 * content_text and titleText holds coin_name_tv.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class ViewGuide0Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  /**
   * This field holds the view with id coin_name_tv; the view with id title_text goes to
   * thirdTextView.
   */
  @NonNull
  public final TextView titleText;

  /**
   * thirdTextView is the second parameter, matching bind's lookup order; four TextView parameters
   * share one type, so a reordered call still compiles.
   */
  public ViewGuide0Binding(@NonNull LinearLayout rootView, @NonNull TextView thirdTextView,
      @NonNull View dividerView, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.thirdTextView = thirdTextView;
    this.dividerView = dividerView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuide0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuide0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater applies parent layout params; a true attachToParent needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.view_guide0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuide0Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The id divider is looked up as a plain View, so any widget class in the layout satisfies
      // it.
      id = R.id.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ViewGuide0Binding((LinearLayout) rootView, thirdTextView, dividerView,
          firstTextView, secondTextView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
