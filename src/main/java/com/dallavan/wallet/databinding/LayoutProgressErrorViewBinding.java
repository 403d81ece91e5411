/*
 * Binds layout_progress_error_view, a LinearLayout root holding a title TextView and a message
 * TextView. inflate creates the tree and passes it to bind. bind returns a binding only if both
 * ids are found, and otherwise throws a NullPointerException naming the missing one.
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

public final class LayoutProgressErrorViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  public LayoutProgressErrorViewBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below with addView rather than by the inflater, so true with a
    // null parent is not allowed.
    View root = inflater.inflate(R.layout.layout_progress_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressErrorViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id always holds the id under test, so a break carries the failing one to the message.
    // title_text_2 is checked before message_text_3.
    missingId: {
      id = R.id.title_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The same id that the transaction error binding uses for its title field.
      id = R.id.message_text_3;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Casting to LinearLayout here means a root of another type throws ClassCastException after
      // both lookups.
      return new LayoutProgressErrorViewBinding((LinearLayout) rootView, titleText, messageText);
    }
    // Names the missing child by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
