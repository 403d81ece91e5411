/*
 * Binds the activity_update_backup_remind layout, whose root is a RelativeLayout, to four typed
 * child references. inflate builds the tree and delegates to bind. bind finds each child by ID in
 * order and throws a NullPointerException naming the first one missing; otherwise it hands all
 * four to the constructor.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityUpdateBackupRemindBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from the primary_icon_view ID, which ActivityTrxVoteListBinding also uses; each lookup
   * is scoped to this root, so the two layouts do not clash.
   */
  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView ivClose;

  public ActivityUpdateBackupRemindBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImageView, @NonNull LinearLayout buttonContainer,
      @NonNull TextView messageTextView, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.buttonContainer = buttonContainer;
    this.messageTextView = messageTextView;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBackupRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBackupRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached, then added to the parent only when asked; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_update_backup_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBackupRemindBinding bind(@NonNull View rootView) {
    int id;
    // The shared id variable lets every failed check jump to a single throw that still knows which
    // ID failed.
    missingId: {
      id = R.id.primary_icon_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, unlike the LinearLayout roots of the other bindings, or
      // this cast throws ClassCastException.
      return new ActivityUpdateBackupRemindBinding((RelativeLayout) rootView, iconImageView,
          buttonContainer, messageTextView, ivClose);
    }
    // Example: if iv_close is the only absent view, the first three lookups succeed, id holds
    // R.id.iv_close, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
