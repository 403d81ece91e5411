/*
 * Wraps the inflated item_transaction layout in an object that holds a typed, non-null reference
 * to each of its eleven child views plus the root LinearLayout, so callers reach views through
 * fields instead of repeating ID lookups. Both inflate overloads end in bind, which resolves every
 * child by ID in a fixed order and either builds the binding or throws, naming the first ID it
 * could not find. Fields are final and set once in the constructor, so a binding stays tied to the
 * one view tree it was built from.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewTransactionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextViewWithCustomFont customFontText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final View divider;

  /**
   * Stores the views exactly as given; the non-null checks happen in bind, so calling this
   * constructor directly skips them.
   */
  public RecyclerViewTransactionBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout layout, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont customFontText, @NonNull TextView dateText,
      @NonNull TextView addressText, @NonNull TextView statusText, @NonNull TextView valueText,
      @NonNull TextView feeText, @NonNull TextView amountText, @NonNull View divider) {
    this.rootView = rootView;
    this.image = image;
    this.layout = layout;
    this.titleText = titleText;
    this.customFontText = customFontText;
    this.dateText = dateText;
    this.addressText = addressText;
    this.statusText = statusText;
    this.valueText = valueText;
    this.feeText = feeText;
    this.amountText = amountText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // gets no layout params generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so the inflater returns the item's own root rather than the
    // parent. A non-null parent is still used to build the root's layout params, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTransactionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that returned null, which the message below then names.
    int id;
    // Each step sets id before its lookup and breaks out on null, and the lookups run in field
    // order, so only the first missing view is reported. Example: if image is found but layout_3
    // is not, the break leaves id equal to R.id.layout_3 and the exception names that resource.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layout_3;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.third_option_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
      if (customFontText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.id_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.detail_text08;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.detail_text24;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.detail_text28;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type fails this cast with
      // ClassCastException, even though all eleven lookups succeeded.
      return new RecyclerViewTransactionBinding((LinearLayout) rootView, image, layout, titleText,
          customFontText, dateText, addressText, statusText, valueText, feeText, amountText,
          divider);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
