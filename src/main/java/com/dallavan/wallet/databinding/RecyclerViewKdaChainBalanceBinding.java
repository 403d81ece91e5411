/*
 * Binds the recycler_view_kda_chain_balance layout: a ConstraintLayout root plus a divider, a
 * chain icon, a separator, a balance text in a custom-font view, a fiat text and a unit text. bind
 * resolves each by ID in order and throws, naming the first missing one, so a binding it returns
 * has every field set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewKdaChainBalanceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not looked up: bind sets it to the root itself, so contentLayout and rootView are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView chainIcon;

  @NonNull
  public final View separator;

  /**
   * Typed as the app's custom-font text view; the view with ID balance_text must be of that class,
   * or assigning the lookup result throws ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont balanceText;

  @NonNull
  public final TextView fiatText;

  /**
   * Filled from the view with ID chain_name rather than an ID matching the field name, so a
   * missing-view error for this field names chain_name.
   */
  @NonNull
  public final TextView balanceUnit;

  public RecyclerViewKdaChainBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider, @NonNull ImageView chainIcon,
      @NonNull View separator, @NonNull TextViewWithCustomFont balanceText,
      @NonNull TextView fiatText, @NonNull TextView balanceUnit) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.chainIcon = chainIcon;
    this.separator = separator;
    this.balanceText = balanceText;
    this.fiatText = fiatText;
    this.balanceUnit = balanceUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewKdaChainBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewKdaChainBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_kda_chain_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewKdaChainBalanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any id is assigned and before any lookup, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.chain_icon;
      ImageView chainIcon = ViewBindings.findChildViewById(rootView, id);
      if (chainIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextViewWithCustomFont balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.fiat_text;
      TextView fiatText = ViewBindings.findChildViewById(rootView, id);
      if (fiatText == null) {
        break missingId;
      }

      // Example: with every earlier view present and no chain_name in the layout, id ends as
      // R.id.chain_name and the exception reports that name.
      id = R.id.chain_name;
      TextView balanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (balanceUnit == null) {
        break missingId;
      }

      return new RecyclerViewKdaChainBalanceBinding((ConstraintLayout) rootView, contentLayout,
          divider, chainIcon, separator, balanceText, fiatText, balanceUnit);
    }
    // Maps the failing integer ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
