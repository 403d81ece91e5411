/*
 * Connects the recycler_view_recommend_asset layout to a holder of its LinearLayout root and nine
 * children, including a SlideSwitchButton and a plain View under the id divider. inflate creates
 * the tree and hands it to bind, which resolves the children in declaration order from icon_image
 * to divider. A holder is returned only when all nine are present. Otherwise the first missing id
 * is turned into a resource name and thrown inside a NullPointerException.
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
import com.dallavan.wallet.base.widget.SlideSwitchButton;

public final class RecyclerViewRecommendAssetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final SlideSwitchButton switchButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView symbolText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final TextView valueText;

  /**
   * Declared as a plain View, so any view class with id divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  public RecyclerViewRecommendAssetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull ImageView logoImage,
      @NonNull SlideSwitchButton switchButton, @NonNull TextView nameText,
      @NonNull TextView symbolText, @NonNull TextView priceText, @NonNull TextView changeText,
      @NonNull TextView valueText, @NonNull View divider) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.logoImage = logoImage;
    this.switchButton = switchButton;
    this.nameText = nameText;
    this.symbolText = symbolText;
    this.priceText = priceText;
    this.changeText = changeText;
    this.valueText = valueText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewRecommendAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no layout parameters for the root, and the caller
    // must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewRecommendAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done by addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.recycler_view_recommend_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewRecommendAssetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block lets every failed lookup share one exit to the error code below rather
    // than repeating it nine times.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.switch_button;
      // The view found under switch_button must be a SlideSwitchButton or a subclass, or the
      // assignment fails with ClassCastException.
      SlideSwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.asset_name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.symbol_text;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.change_text;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.asset_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.divider;
      // This is the last lookup, so reaching the return below proves that every earlier id was
      // found.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new RecyclerViewRecommendAssetBinding((LinearLayout) rootView, iconImage, logoImage,
          switchButton, nameText, symbolText, priceText, changeText, valueText, divider);
    }
    // Example: with asset_name_text missing, the first three lookups succeed, id holds
    // R.id.asset_name_text, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
