/*
 * Binds layout_progress_error_view4_transaction: a ConstraintLayout root holding an icon and two
 * TextViews used as title and message. inflate builds the tree and delegates to bind. bind checks
 * the icon, the title and then the message by id, and throws a NullPointerException naming the
 * first one absent.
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

public final class LayoutProgressErrorView4TransactionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Filled from message_text_3, while messageText comes from message_text_4. The field names do
   * not match the ids.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  public LayoutProgressErrorView4TransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressErrorView4TransactionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressErrorView4TransactionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. attachToParent leads to a manual addView, so it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_progress_error_view4_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressErrorView4TransactionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is updated before each lookup, so after a break it names the view that failed. Checks run
    // icon_image_8, then message_text_3, then message_text_4.
    missingId: {
      id = R.id.icon_image_8;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Looked up only when the icon was found.
      id = R.id.message_text_3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.message_text_4;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all three children are found.
      return new LayoutProgressErrorView4TransactionBinding((ConstraintLayout) rootView, iconImage,
          titleText, messageText);
    }
    // Gives the resource name of the failing id, not its number, in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
