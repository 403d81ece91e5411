/*
 * Gives typed references to the dialog_trx_switch_address layout: a LinearLayout root holding a
 * title TextView, a RecyclerView of entries and a footer TextView. inflate builds the tree and
 * passes it to bind. bind looks up the three children in order and builds the binding only if all
 * exist; otherwise it throws a NullPointerException naming the missing id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class DialogTrxSwitchAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.leadingView, which DialogTransferConfirmBinding reads as an ImageView. Here
   * the view must be a TextView, so each layout has to declare the widget type its own binding
   * expects under that id.
   */
  @NonNull
  public final TextView titleText;

  /**
   * No adapter or layout manager is set here, so the list shows nothing until the caller supplies
   * both.
   */
  @NonNull
  public final RecyclerView addressList;

  @NonNull
  public final TextView footerText;

  public DialogTrxSwitchAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull RecyclerView addressList,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.addressList = addressList;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrxSwitchAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrxSwitchAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_trx_switch_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrxSwitchAddressBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.leadingView;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.addressList;
      RecyclerView addressList = ViewBindings.findChildViewById(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      // footerText comes from R.id.hintText, and its absence is reported only when leadingView and
      // addressList were both found.
      id = R.id.hintText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new DialogTrxSwitchAddressBinding((LinearLayout) rootView, titleText, addressList,
          footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
