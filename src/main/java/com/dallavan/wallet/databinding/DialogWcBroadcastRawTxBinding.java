/*
 * Gives typed access to the views of the dialog_wc_broadcast_raw_tx layout: two images, a details
 * container and seven text fields under a LinearLayout root. Callers obtain an instance from
 * inflate, which inflates the layout and hands its root to bind, or call bind on a root they
 * already have. bind resolves each child by ID in a fixed sequence and stops at the first that is
 * absent, so a binding exists only when all ten views were found. The fields are final references
 * set once in the constructor.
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

public final class DialogWcBroadcastRawTxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView chainText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView fromText;

  @NonNull
  public final TextView hashText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView toText;

  /**
   * Takes the views in a different order from the field declarations. Arguments are matched by
   * position, so direct callers must follow this parameter order. No argument is checked here.
   */
  public DialogWcBroadcastRawTxBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull ImageView logoView,
      @NonNull LinearLayout detailsLayout, @NonNull TextView amountText,
      @NonNull TextView chainText, @NonNull TextView feeText, @NonNull TextView fromText,
      @NonNull TextView hashText, @NonNull TextView timeText, @NonNull TextView toText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.logoView = logoView;
    this.detailsLayout = detailsLayout;
    this.amountText = amountText;
    this.chainText = chainText;
    this.feeText = feeText;
    this.fromText = fromText;
    this.hashText = hashText;
    this.timeText = timeText;
    this.toText = toText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWcBroadcastRawTxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWcBroadcastRawTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand after inflating so that inflate returns the inflated root.
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_wc_broadcast_raw_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWcBroadcastRawTxBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups share one id variable. Each assigns it first, and the break after a null result
    // jumps past the return to the error path with that id intact.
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

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.chain_text;
      TextView chainText = ViewBindings.findChildViewById(rootView, id);
      if (chainText == null) {
        break missingId;
      }

      id = R.id.field_text4;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.tv37;
      TextView fromText = ViewBindings.findChildViewById(rootView, id);
      if (fromText == null) {
        break missingId;
      }

      id = R.id.hash_text_2;
      TextView hashText = ViewBindings.findChildViewById(rootView, id);
      if (hashText == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.field_text11;
      TextView toText = ViewBindings.findChildViewById(rootView, id);
      if (toText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogWcBroadcastRawTxBinding((LinearLayout) rootView, iconView, logoView,
          detailsLayout, amountText, chainText, feeText, fromText, hashText, timeText, toText);
    }
    // Example: if all views through the chain text exist but the fee text is absent, id is
    // R.id.field_text4 and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
