/*
 * Gives typed access to the dialog_switch_wallet_message layout: a LinearLayout root, six
 * TextViews and one divider held as a plain View. inflate builds the layout and delegates to bind.
 * bind resolves the seven ids in constructor order and returns a binding only when all of them are
 * present. Otherwise it throws a NullPointerException naming the first missing id, so a returned
 * binding has every field set.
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

public final class DialogSwitchWalletMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  /**
   * This field is typed as plain View, so any kind of view with the divider_view id is accepted.
   * The other lookups instead require a TextView.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView walletMessage;

  @NonNull
  public final TextView walletTitle;

  /**
   * The parameter order puts dividerView second, unlike the field order, and bind follows these
   * parameters. The five TextViews after it are interchangeable to the compiler, so a swapped
   * argument would silently bind the wrong text.
   */
  public DialogSwitchWalletMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelText, @NonNull View dividerView, @NonNull TextView confirmText,
      @NonNull TextView extraText, @NonNull TextView subtitleText, @NonNull TextView walletMessage,
      @NonNull TextView walletTitle) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.dividerView = dividerView;
    this.confirmText = confirmText;
    this.extraText = extraText;
    this.subtitleText = subtitleText;
    this.walletMessage = walletMessage;
    this.walletTitle = walletTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchWalletMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params come from a container and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchWalletMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent is used only for layout params and the inflated root is
    // returned. Attaching happens only through addView when requested.
    View root = inflater.inflate(R.layout.dialog_switch_wallet_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchWalletMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The first gap in this sequence is reported. For example, if cancel_text and wallet_title
      // are both missing, the message names cancel_text and the remaining lookups never run.
      id = R.id.cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // Because the target type is View, this assignment cannot throw ClassCastException; only a
      // missing id stops it. Each TextView lookup fails with ClassCastException if its id holds
      // some other kind of view.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.extra_text;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.wallet_message;
      TextView walletMessage = ViewBindings.findChildViewById(rootView, id);
      if (walletMessage == null) {
        break missingId;
      }

      // This is the last lookup, so passing it means all seven children were found.
      id = R.id.wallet_title;
      TextView walletTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all seven lookups
      // have succeeded.
      return new DialogSwitchWalletMessageBinding((LinearLayout) rootView, cancelText, dividerView,
          confirmText, extraText, subtitleText, walletMessage, walletTitle);
    }
    // Reached only through a break, so id is the failed id. getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
