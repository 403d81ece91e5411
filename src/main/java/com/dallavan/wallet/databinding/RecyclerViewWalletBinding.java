/*
 * Binds nine views of the recycler_view_wallet layout to final fields: an image, a nested
 * LinearLayout, several text views with custom widget types, and a RoundTextView. Each inflate
 * overload inflates the layout and passes its root to bind. bind resolves the ids one after
 * another and creates the binding only when every lookup succeeds and the root is a LinearLayout.
 * If any view is absent, bind throws, naming the first missing id.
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
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.widget.RoundTextView;

public final class RecyclerViewWalletBinding implements ViewBinding {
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
  public final TextView fiatText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextViewWithCustomFont typeText;

  @NonNull
  public final TextViewWithCustomFont statusText;

  @NonNull
  public final RoundTextView actionButton;

  /**
   * Assigns the references without validation; only bind ensures they were found and have the
   * declared classes.
   */
  public RecyclerViewWalletBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull AutofitTextViewWithCustomFont nameText,
      @NonNull TextView balanceText, @NonNull TextView fiatText, @NonNull TextView addressText,
      @NonNull TextViewWithCustomFont typeText, @NonNull TextViewWithCustomFont statusText,
      @NonNull RoundTextView actionButton) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.balanceText = balanceText;
    this.fiatText = fiatText;
    this.addressText = addressText;
    this.typeText = typeText;
    this.statusText = statusText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. A non-null parent only supplies layout params
    // here, and the root is added below when requested.
    View root = inflater.inflate(R.layout.recycler_view_wallet, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewWalletBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed order, first_image first and action_button last; the first null
    // breaks out and leaves its id for the error message.
    missingId: {
      id = R.id.first_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout_2;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.font_text;
      // The view under font_text must be an AutofitTextViewWithCustomFont or one of its
      // subclasses. This is narrower than RecyclerViewUnitedItemsBinding, which binds the same id
      // name as a plain TextView. A mismatch throws ClassCastException on this assignment.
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
      // fiatText is filled from address_text, while addressText below is filled from
      // ninth_text_view.
      TextView fiatText = ViewBindings.findChildViewById(rootView, id);
      if (fiatText == null) {
        break missingId;
      }

      id = R.id.ninth_text_view;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextViewWithCustomFont typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.custom_text;
      TextViewWithCustomFont statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.action_button;
      // Must be a RoundTextView; a view of another class under action_button fails the cast here.
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException only after all
      // nine lookups have succeeded.
      return new RecyclerViewWalletBinding((LinearLayout) rootView, iconImage, contentLayout,
          nameText, balanceText, fiatText, addressText, typeText, statusText, actionButton);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown, so the
    // NullPointerException below is raised only for ids the resources can name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
