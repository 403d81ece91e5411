/*
 * Holds references to the views of the recycler_view_import_private_coin_list layout: a logo, a
 * row, a warning icon and a title, alongside the LinearLayout root. Both inflate overloads end in
 * bind, which looks up each required child by ID and throws, naming the first one missing.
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

public final class RecyclerViewImportPrivateCoinListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView coinLogo;

  @NonNull
  public final LinearLayout coinRow;

  /**
   * Not a separate child: bind fills it with the root view itself, so rootLayout and rootView
   * refer to the same object.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView strictWarning;

  @NonNull
  public final TextView titleView;

  public RecyclerViewImportPrivateCoinListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView coinLogo, @NonNull LinearLayout coinRow, @NonNull LinearLayout rootLayout,
      @NonNull ImageView strictWarning, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.coinLogo = coinLogo;
    this.coinRow = coinRow;
    this.rootLayout = rootLayout;
    this.strictWarning = strictWarning;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewImportPrivateCoinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewImportPrivateCoinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_import_private_coin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewImportPrivateCoinListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view. For example, a
    // layout without strict_warning passes coin_logo and coin_row, then reports strict_warning and
    // never searches for title_view.
    missingId: {
      id = R.id.coin_logo;
      ImageView coinLogo = ViewBindings.findChildViewById(rootView, id);
      if (coinLogo == null) {
        break missingId;
      }

      id = R.id.coin_row;
      LinearLayout coinRow = ViewBindings.findChildViewById(rootView, id);
      if (coinRow == null) {
        break missingId;
      }

      // No lookup and no id update here; the cast throws ClassCastException if the root is not a
      // LinearLayout, before strict_warning is searched.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.strict_warning;
      ImageView strictWarning = ViewBindings.findChildViewById(rootView, id);
      if (strictWarning == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new RecyclerViewImportPrivateCoinListBinding((LinearLayout) rootView, coinLogo,
          coinRow, rootLayout, strictWarning, titleView);
    }
    // Converts the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
