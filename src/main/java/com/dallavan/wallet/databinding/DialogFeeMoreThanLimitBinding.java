/*
 * Binds the dialog_fee_more_than_limit layout: three required text views that bind checks, and two
 * more that it looks up afterwards without that check. Inflation passes through bind as in the
 * other bindings, and a missing required view ends in an exception that names its id. Unlike the
 * other fields, dialogCancelId and txBaseAlertPositive are not final. bind fills them in after
 * construction, so a binding made with the constructor alone leaves them null.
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

public final class DialogFeeMoreThanLimitBinding implements ViewBinding {
  /**
   * Not final and not a constructor argument; bind assigns it after construction and raises no
   * error when the view is absent.
   */
  @NonNull
  public TextView dialogCancelId;

  @NonNull
  public TextView txBaseAlertPositive;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView confirmText;

  /**
   * Leaves dialogCancelId and txBaseAlertPositive unassigned; only bind fills them.
   */
  public DialogFeeMoreThanLimitBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull TextView messageText, @NonNull TextView confirmText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.messageText = messageText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeeMoreThanLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeeMoreThanLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_fee_more_than_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeeMoreThanLimitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // The object is built only after the three required views are found. The two extra lookups
      // then write into it.
      DialogFeeMoreThanLimitBinding binding = new DialogFeeMoreThanLimitBinding((LinearLayout) rootView, titleText, messageText,
          confirmText);
      // Neither of these lookups breaks to the error path, so whatever findChildViewById returns,
      // null included, is stored as it is.
      binding.txBaseAlertPositive = ViewBindings.findChildViewById(rootView, R.id.tx_base_alert_positive);
      binding.dialogCancelId = ViewBindings.findChildViewById(rootView, R.id.dialog_cancel_id);
      return binding;
    }
    // id is always the id of a failed required lookup, because the two later lookups never lead
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
