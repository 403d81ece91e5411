/*
 * Binds layout_progress_empty_view_normal, a ConstraintLayout root with a message TextView and an
 * icon ImageView, using the same ids as the transaction empty view. inflate creates the tree and
 * hands it to bind. bind fails with a NullPointerException naming the first missing child.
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

public final class LayoutProgressEmptyViewNormalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView iconImage;

  public LayoutProgressEmptyViewNormalBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutProgressEmptyViewNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressEmptyViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. A true attachToParent adds the root manually, so
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_progress_empty_view_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressEmptyViewNormalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // Each step stores its id before the null check, so breaking out leaves exactly the id that
    // could not be found.
    missingId: {
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Reached only when message_text exists. If both children are missing, message_text is the
      // one reported.
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at this point; a root of another type throws
      // ClassCastException.
      return new LayoutProgressEmptyViewNormalBinding((ConstraintLayout) rootView, messageText,
          iconImage);
    }
    // Resolves the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
