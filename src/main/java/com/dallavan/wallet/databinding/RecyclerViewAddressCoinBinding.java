/*
 * Binds recycler_view_address_coin rows. bind looks up coin_name_text and then coin_divider under
 * the root and returns both with the RelativeLayout root; inflate creates the row before
 * delegating to bind. The lookups run in order and stop at the first absent view, so the exception
 * always reports the earliest missing one.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewAddressCoinBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView coinNameText;

  @NonNull
  public final View coinDivider;

  public RecyclerViewAddressCoinBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView coinNameText, @NonNull View coinDivider) {
    this.rootView = rootView;
    this.coinNameText = coinNameText;
    this.coinDivider = coinDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewAddressCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewAddressCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_address_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewAddressCoinBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.coin_name_text;
      TextView coinNameText = ViewBindings.findChildViewById(rootView, id);
      if (coinNameText == null) {
        break missingId;
      }

      // id is reassigned before each lookup. For example, a layout that holds coin_name_text but
      // not coin_divider leaves id at R.id.coin_divider, and the message ends with its resource
      // name, of the form package:id/coin_divider.
      id = R.id.coin_divider;
      View coinDivider = ViewBindings.findChildViewById(rootView, id);
      if (coinDivider == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. Any other root type throws
      // ClassCastException here, only after both children were found.
      return new RecyclerViewAddressCoinBinding((RelativeLayout) rootView, coinNameText,
          coinDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
