/*
 * Binds the recycler_view_search_asset layout: a RelativeLayout root with nine required children,
 * among them a SlideSwitchButton and several text views. The inflate overloads inflate the layout
 * and hand it to bind. bind looks up each child by id in sequence and builds the binding only when
 * all nine are present; otherwise it throws with the first missing id. Several fields are bound to
 * ids with unrelated names, such as iconImage from R.id.nft_image and fiatText from
 * R.id.detail_text31.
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

public final class RecyclerViewSearchAssetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView logoImage;

  /**
   * Typed as SlideSwitchButton, so the view under R.id.is_select must be that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SlideSwitchButton switchButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView symbolText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView fiatText;

  @NonNull
  public final View dividerView;

  public RecyclerViewSearchAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImage, @NonNull ImageView logoImage,
      @NonNull SlideSwitchButton switchButton, @NonNull TextView nameText,
      @NonNull TextView symbolText, @NonNull TextView balanceText, @NonNull TextView valueText,
      @NonNull TextView fiatText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.logoImage = logoImage;
    this.switchButton = switchButton;
    this.nameText = nameText;
    this.symbolText = symbolText;
    this.balanceText = balanceText;
    this.valueText = valueText;
    this.fiatText = fiatText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewSearchAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the returned root is detached and carries no container-specific
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewSearchAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added through
    // addView, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.recycler_view_search_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSearchAssetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Before each lookup, id is set to the view being sought, so the break reports the first
    // failure. For example, with nft_image and image_first present but is_select absent, the
    // message names is_select and the remaining six ids are not checked.
    missingId: {
      id = R.id.nft_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.image_first;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.is_select;
      SlideSwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.symbol_text;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detail_text31;
      TextView fiatText = ViewBindings.findChildViewById(rootView, id);
      if (fiatText == null) {
        break missingId;
      }

      id = R.id.divider_view_5;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // All nine views are non-null here. The cast requires the layout's root to be a
      // RelativeLayout, or it throws ClassCastException.
      return new RecyclerViewSearchAssetBinding((RelativeLayout) rootView, iconImage, logoImage,
          switchButton, nameText, symbolText, balanceText, valueText, fiatText, dividerView);
    }
    // The resource name of the last attempted id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
