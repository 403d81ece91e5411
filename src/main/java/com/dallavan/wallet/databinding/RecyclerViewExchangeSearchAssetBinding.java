/*
 * Binds the exchange asset-search row: both inflate overloads build the row and route it through
 * bind, which resolves seven children in a fixed order and casts the root to RelativeLayout. The
 * first null lookup exits the labelled block into the single failure path, which converts that id
 * to its resource name and throws. Otherwise bind returns one holder with every field set.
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
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;

public final class RecyclerViewExchangeSearchAssetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Filled from id R.id.img_edit2, an id unrelated to this field's name.
   */
  @NonNull
  public final ImageView chainIcon;

  @NonNull
  public final ImageView coinIcon;

  /**
   * Typed as the app's AutofitTextViewWithCustomFont, so the coin_name view in the layout must be
   * that class; otherwise the cast implied by the generic lookup throws ClassCastException.
   */
  @NonNull
  public final AutofitTextViewWithCustomFont coinName;

  @NonNull
  public final TextView coinNameFull;

  @NonNull
  public final TextView coinNameShort;

  @NonNull
  public final TextView coinNum;

  @NonNull
  public final TextView coinPrice;

  public RecyclerViewExchangeSearchAssetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chainIcon, @NonNull ImageView coinIcon,
      @NonNull AutofitTextViewWithCustomFont coinName, @NonNull TextView coinNameFull,
      @NonNull TextView coinNameShort, @NonNull TextView coinNum, @NonNull TextView coinPrice) {
    this.rootView = rootView;
    this.chainIcon = chainIcon;
    this.coinIcon = coinIcon;
    this.coinName = coinName;
    this.coinNameFull = coinNameFull;
    this.coinNameShort = coinNameShort;
    this.coinNum = coinNum;
    this.coinPrice = coinPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewExchangeSearchAssetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewExchangeSearchAssetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the returned view is the row rather than parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.recycler_view_exchange_search_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewExchangeSearchAssetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.img_edit2;
      ImageView chainIcon = ViewBindings.findChildViewById(rootView, id);
      if (chainIcon == null) {
        break missingId;
      }

      id = R.id.coin_icon;
      ImageView coinIcon = ViewBindings.findChildViewById(rootView, id);
      if (coinIcon == null) {
        break missingId;
      }

      id = R.id.coin_name;
      AutofitTextViewWithCustomFont coinName = ViewBindings.findChildViewById(rootView, id);
      if (coinName == null) {
        break missingId;
      }

      id = R.id.coin_name_full;
      TextView coinNameFull = ViewBindings.findChildViewById(rootView, id);
      if (coinNameFull == null) {
        break missingId;
      }

      id = R.id.coin_name_short;
      TextView coinNameShort = ViewBindings.findChildViewById(rootView, id);
      if (coinNameShort == null) {
        break missingId;
      }

      id = R.id.coin_num;
      TextView coinNum = ViewBindings.findChildViewById(rootView, id);
      if (coinNum == null) {
        break missingId;
      }

      id = R.id.coin_price;
      TextView coinPrice = ViewBindings.findChildViewById(rootView, id);
      if (coinPrice == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // children were found.
      return new RecyclerViewExchangeSearchAssetBinding((RelativeLayout) rootView, chainIcon,
          coinIcon, coinName, coinNameFull, coinNameShort, coinNum, coinPrice);
    }
    // getResourceName turns the numeric id into its package:type/name form so the error is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
