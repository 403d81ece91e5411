/*
 * Binds the recycler_view_all_asset row, which holds an icon, a SlideSwitchButton, an auto-fitting
 * amount text and four plain text views under a RelativeLayout root. inflate builds the row and
 * passes it to bind. bind looks the seven children up one by one and builds the binding only when
 * every one is present. The fields are final and set once in the constructor, so callers can keep
 * the binding and reuse its references without repeating the lookups.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.SlideSwitchButton;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;

public final class RecyclerViewAllAssetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final SlideSwitchButton balanceSwitch;

  @NonNull
  public final AutofitTextViewWithCustomFont amountText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView fiatValueText;

  public RecyclerViewAllAssetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull SlideSwitchButton balanceSwitch,
      @NonNull AutofitTextViewWithCustomFont amountText, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView valueText,
      @NonNull TextView fiatValueText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.balanceSwitch = balanceSwitch;
    this.amountText = amountText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.fiatValueText = fiatValueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewAllAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewAllAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_all_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if only value_text is absent, the first five lookups succeed and id ends at
   * R.id.value_text. The exception names value_text even though fiat_value_text was never checked.
   */
  @NonNull
  public static RecyclerViewAllAssetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.balance_switch;
      // findChildViewById returns the view typed as the variable it is assigned to. A view with
      // this id that is not a SlideSwitchButton therefore fails with ClassCastException rather
      // than the missing-view message.
      SlideSwitchButton balanceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (balanceSwitch == null) {
        break missingId;
      }

      id = R.id.amount_text;
      AutofitTextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.fiat_value_text;
      TextView fiatValueText = ViewBindings.findChildViewById(rootView, id);
      if (fiatValueText == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a RelativeLayout surfaces only after all
      // seven children are found.
      return new RecyclerViewAllAssetBinding((RelativeLayout) rootView, iconImage, balanceSwitch,
          amountText, titleText, subtitleText, valueText, fiatValueText);
    }
    // Only the first missing id is reported. Further absent children stay undetected until that
    // one is added to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
