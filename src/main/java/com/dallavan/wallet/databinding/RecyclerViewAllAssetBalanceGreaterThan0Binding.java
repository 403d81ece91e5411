/*
 * Binds recycler_view_all_asset_balance_greater_than_0 rows: inflate creates the RelativeLayout
 * row, and bind finds its balance_text child and pairs it with the root. A row whose layout lacks
 * balance_text cannot be bound. bind throws instead of returning a partial object, so balanceText
 * is never null on a built instance.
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

public final class RecyclerViewAllAssetBalanceGreaterThan0Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView balanceText;

  public RecyclerViewAllAssetBalanceGreaterThan0Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView balanceText) {
    this.rootView = rootView;
    this.balanceText = balanceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewAllAssetBalanceGreaterThan0Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewAllAssetBalanceGreaterThan0Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params. Attaching, when requested, is
    // done by addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_view_all_asset_balance_greater_than_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewAllAssetBalanceGreaterThan0Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      return new RecyclerViewAllAssetBalanceGreaterThan0Binding((RelativeLayout) rootView,
          balanceText);
    }
    // Reached only through the break, with id still R.id.balance_text. getResourceName turns it
    // into text such as package:id/balance_text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
