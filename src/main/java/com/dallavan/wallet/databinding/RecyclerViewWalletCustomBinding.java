/*
 * Binds five views of the recycler_view_wallet_custom layout, whose root must be a LinearLayout,
 * to final fields. Each inflate overload inflates the layout and passes its root to bind. bind
 * looks up each id in turn and returns a binding only if all are present with the expected
 * classes, and otherwise throws. Compared with RecyclerViewWalletBinding, it uses the same ids
 * first_image, font_text, detail_text06, address_text and action_button, but here address_text
 * fills addressText rather than fiatText.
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

public final class RecyclerViewWalletCustomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final AutofitTextViewWithCustomFont nameText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final RoundTextView actionButton;

  /**
   * Takes the references as given; bind is the only code shown that checks they exist before
   * calling this.
   */
  public RecyclerViewWalletCustomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull AutofitTextViewWithCustomFont nameText,
      @NonNull TextView balanceText, @NonNull TextView addressText,
      @NonNull RoundTextView actionButton) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.balanceText = balanceText;
    this.addressText = addressText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWalletCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewWalletCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here, even when a parent is given; a non-null parent
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.recycler_view_wallet_custom, parent, false);
    // The caller must supply a parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewWalletCustomBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first null lookup leaves this block with id still set to that lookup's id. For example,
    // if detail_text06 is missing, first_image and font_text have already resolved, and the
    // message names detail_text06.
    missingId: {
      id = R.id.first_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.font_text;
      // The assignment casts the found view, so font_text must be an AutofitTextViewWithCustomFont
      // or a subclass, or ClassCastException is thrown here.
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

      id = R.id.action_button;
      // The view under action_button must be a RoundTextView; a view of another class fails the
      // cast on this assignment.
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException.
      return new RecyclerViewWalletCustomBinding((LinearLayout) rootView, iconImage, nameText,
          balanceText, addressText, actionButton);
    }
    // Turns the missing int id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
