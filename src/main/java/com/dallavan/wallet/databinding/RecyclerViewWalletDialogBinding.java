/*
 * Binds eight views of the recycler_view_wallet_dialog layout, plus its LinearLayout root, to
 * final fields. The inflate overloads create the view tree and hand its root to bind. bind
 * resolves each id in order, stops at the first one that is missing, and throws with that id's
 * resource name. A binding is built only when all eight views are found with their declared
 * classes.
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
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.widget.RoundTextView;

public final class RecyclerViewWalletDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final AutofitTextViewWithCustomFont nameText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final RoundTextView confirmButton;

  @NonNull
  public final TextView hintText;

  /**
   * Stores each reference unchanged; only bind checks that the views exist and have the declared
   * classes.
   */
  public RecyclerViewWalletDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
      @NonNull AutofitTextViewWithCustomFont nameText, @NonNull TextView balanceText,
      @NonNull TextView addressText, @NonNull TextView amountText,
      @NonNull RoundTextView confirmButton, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.balanceText = balanceText;
    this.addressText = addressText;
    this.amountText = amountText;
    this.confirmButton = confirmButton;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWalletDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewWalletDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always returns the item root unattached; a given parent only decides the root's
    // layout params.
    View root = inflater.inflate(R.layout.recycler_view_wallet_dialog, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewWalletDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookup order is first_image, content_layout_2, font_text, detail_text06, address_text,
    // ninth_text_view, action_button, detail_text31. If several ids are absent, only the first in
    // this order is reported.
    missingId: {
      id = R.id.first_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout_2;
      // The nested LinearLayout under content_layout_2 is a descendant of the root, not the root
      // itself, so it is found by this lookup.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.font_text;
      // The view under font_text must be an AutofitTextViewWithCustomFont or a subclass; a plain
      // TextView with this id throws ClassCastException here.
      AutofitTextViewWithCustomFont nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.detail_text06;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.ninth_text_view;
      // amountText is filled from ninth_text_view, the id that RecyclerViewWalletBinding uses for
      // its addressText.
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.action_button;
      // The view under action_button is bound here as confirmButton and must be a RoundTextView.
      RoundTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.detail_text31;
      // detail_text31 is the last lookup, so it is searched only after every earlier id has
      // resolved.
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new RecyclerViewWalletDialogBinding((LinearLayout) rootView, iconImage, contentLayout,
          nameText, balanceText, addressText, amountText, confirmButton, hintText);
    }
    // Converts the int id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
