/*
 * Gives typed access to the views of the dialog_wc_sign_message layout: two images and eight text
 * views under a LinearLayout root. inflate builds the layout and passes its root to bind, and
 * callers with an inflated root can call bind themselves. bind looks up the ten children by ID one
 * after another and returns a binding only if every one is found. Otherwise it throws with the
 * resource name of the first missing ID. Once built, the binding holds those references in final
 * fields that never change.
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

public final class DialogWcSignMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final TextView chainText;

  @NonNull
  public final TextView dappNameText;

  @NonNull
  public final TextView hashText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView txConfirm;

  /**
   * Parameters are matched by position, and their order differs from the field declarations, so a
   * caller constructing this directly must follow the parameter list. Nothing is validated.
   */
  public DialogWcSignMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull ImageView logoView, @NonNull TextView accountText,
      @NonNull TextView chainText, @NonNull TextView dappNameText, @NonNull TextView hashText,
      @NonNull TextView messageText, @NonNull TextView timeText, @NonNull TextView titleView, @NonNull TextView txConfirm) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoView = logoView;
    this.accountText = accountText;
    this.chainText = chainText;
    this.dappNameText = dappNameText;
    this.hashText = hashText;
    this.messageText = messageText;
    this.timeText = timeText;
    this.titleView = titleView;
    this.txConfirm = txConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWcSignMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWcSignMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root itself. The addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wc_sign_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWcSignMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every search so that, after a break, it still names the view that was not
    // found.
    missingId: {
      id = R.id.title_text;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.chain_text;
      TextView chainText = ViewBindings.findChildViewById(rootView, id);
      if (chainText == null) {
        break missingId;
      }

      id = R.id.field_text4;
      TextView dappNameText = ViewBindings.findChildViewById(rootView, id);
      if (dappNameText == null) {
        break missingId;
      }

      id = R.id.hash_text;
      TextView hashText = ViewBindings.findChildViewById(rootView, id);
      if (hashText == null) {
        break missingId;
      }

      id = R.id.tv37;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.field_text11;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txConfirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      // Any root that is not a LinearLayout makes this cast throw ClassCastException.
      return new DialogWcSignMessageBinding((LinearLayout) rootView, iconView, logoView,
          accountText, chainText, dappNameText, hashText, messageText, timeText, titleView, txConfirm);
    }
    // Example: if every view up to the message text exists but the time text is absent, id is
    // R.id.coin_name_tv and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
