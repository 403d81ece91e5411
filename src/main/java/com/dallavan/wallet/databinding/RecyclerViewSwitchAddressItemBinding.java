/*
 * Binds the address-switch row layout, a ConstraintLayout root holding an icon, a divider and
 * three texts for name, address and balance. inflate creates the tree, adds it to the parent only
 * on request and calls bind. bind resolves five children in a fixed order and returns a holder, or
 * throws naming the first id it could not find.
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

public final class RecyclerViewSwitchAddressItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Held as a plain View, so whatever view type the layout puts under divider binds without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView balanceText;

  public RecyclerViewSwitchAddressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull View divider, @NonNull TextView nameText,
      @NonNull TextView addressText, @NonNull TextView balanceText) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.nameText = nameText;
    this.addressText = addressText;
    this.balanceText = balanceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewSwitchAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added only when attachToParent is true, so a false call
   * leaves the caller to place it.
   */
  @NonNull
  public static RecyclerViewSwitchAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_switch_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSwitchAddressItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id set to that lookup's value; for example, a missing
    // address_text is reported after item_icon, divider and title_text resolve, and balance_text
    // is never searched.
    missingId: {
      id = R.id.item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The view under title_text is stored in nameText, so code reading nameText gets what the
      // layout calls title_text.
      id = R.id.title_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      // The root is cast only after all five children resolve; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new RecyclerViewSwitchAddressItemBinding((ConstraintLayout) rootView, icon, divider,
          nameText, addressText, balanceText);
    }
    // Converts the recorded id to its resource name so the exception identifies which required
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
