/*
 * Binds recycler_view_btc_accounts rows: a ConstraintLayout root with an AppCompat icon, AppCompat
 * name, address and value texts, and a custom-font balance text. inflate creates the row and
 * delegates to bind. bind looks up the five children in order and returns a full binding or throws
 * naming the first absent id. contentLayout is the root cast to ConstraintLayout, so it and
 * rootView refer to one view.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewBtcAccountsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final TextViewWithCustomFont balanceText;

  @NonNull
  public final AppCompatTextView addressText;

  @NonNull
  public final AppCompatTextView valueText;

  public RecyclerViewBtcAccountsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView nameText,
      @NonNull TextViewWithCustomFont balanceText,
      @NonNull AppCompatTextView addressText,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.balanceText = balanceText;
    this.addressText = addressText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBtcAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBtcAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_btc_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBtcAccountsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Casting before the lookups means a root of another type throws ClassCastException even when
    // every child exists.
    missingId: {
      // The content layout is the root view itself.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The account_ prefix on four ids is dropped in the fields: iconImage, balanceText,
      // addressText and valueText come from account_icon_image, account_balance_text,
      // account_address_text and account_value_text. nameText maps to name_text directly.
      id = R.id.account_icon_image;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.account_balance_text;
      // Example: with every child present except account_balance_text, the icon and name resolve
      // and id becomes R.id.account_balance_text. The break then skips the remaining two lookups,
      // and the message names account_balance_text.
      TextViewWithCustomFont balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.account_address_text;
      AppCompatTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.account_value_text;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Reached only once all five lookups return non-null, so every field of the new binding is
      // non-null.
      return new RecyclerViewBtcAccountsBinding((ConstraintLayout) rootView, contentLayout,
          iconImage, nameText, balanceText, addressText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
