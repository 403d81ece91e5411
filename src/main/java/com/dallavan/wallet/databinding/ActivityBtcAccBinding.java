/*
 * Gives typed access to the address input, balance, fee and title views of the activity_btc_acc
 * layout, so callers skip repeated id lookups. Either inflate builds the layout and passes its top
 * view to bind, or bind is called directly on a view that already exists. bind looks up each
 * required id in a fixed order and throws on the first absent one. The constructor is reached only
 * after all four views are found. getRoot then returns the LinearLayout that bind cast the top
 * view to.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityBtcAccBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView titleText;

  public ActivityBtcAccBinding(@NonNull LinearLayout rootView, @NonNull EditText addressInput,
      @NonNull TextView balanceText, @NonNull TextView feeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.balanceText = balanceText;
    this.feeText = feeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtcAccBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtcAccBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own top view (with true the inflater
    // returns the parent instead), and bind needs that view to cast to LinearLayout. The parent,
    // when given, still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_btc_acc, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtcAccBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.address_input;
      EditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityBtcAccBinding((LinearLayout) rootView, addressInput, balanceText, feeText,
          titleText);
    }
    // Reached only through a break. The checks stop at the first absent id, so a layout lacking
    // both fee_text and title_text reports only fee_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
