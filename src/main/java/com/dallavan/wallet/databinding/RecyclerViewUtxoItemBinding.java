/*
 * Binds the three text views and two divider views of the recycler_view_utxo_item layout to final
 * fields. Inflation goes through inflate into bind. bind looks up each view by id and builds the
 * binding only when all five exist under a ConstraintLayout root. The first absent id stops the
 * search and is reported by its resource name.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewUtxoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  public RecyclerViewUtxoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountText, @NonNull TextView addressText, @NonNull TextView confirmText,
      @NonNull View topDivider, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.addressText = addressText;
    this.confirmText = confirmText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewUtxoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewUtxoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here, even when a parent is given; a non-null parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.recycler_view_utxo_item, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewUtxoItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Ids are resolved in the order warning_text, text_view_with_custom_font, tip_three,
      // top_divider_2, bottom_divider_2, and the first one absent in that order is named in the
      // exception.
      id = R.id.warning_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.text_view_with_custom_font;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.tip_three;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.top_divider_2;
      // Typed as plain View, so this lookup and the next can fail only when the id is absent,
      // never because of the view's class.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider_2;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new RecyclerViewUtxoItemBinding((ConstraintLayout) rootView, amountText, addressText,
          confirmText, topDivider, bottomDivider);
    }
    // Converts the int id left by the failed lookup into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
