/*
 * Binds layout_progress_empty_view4_transaction, a ConstraintLayout root with a message TextView
 * and an icon ImageView. inflate creates the tree and passes it to bind. bind succeeds only when
 * both children are found, and otherwise throws a NullPointerException naming the first one that
 * is absent.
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

public final class LayoutProgressEmptyView4TransactionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView iconImage;

  public LayoutProgressEmptyView4TransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messageText, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressEmptyView4TransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressEmptyView4TransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the view is attached below with addView instead, which
    // fails on a null parent.
    View root = inflater.inflate(R.layout.layout_progress_empty_view4_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressEmptyView4TransactionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id always holds the id being checked, so a break leaves the failing one for the message.
    // message_text is tried before icon_image.
    missingId: {
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after both lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new LayoutProgressEmptyView4TransactionBinding((ConstraintLayout) rootView, messageText,
          iconImage);
    }
    // Reports the missing child by resource name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
