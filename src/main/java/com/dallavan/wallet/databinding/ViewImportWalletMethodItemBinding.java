/*
 * Binds the import-wallet method row: inflate produces a LinearLayout row, and bind resolves the
 * icon, title, subtitle and arrow by id before building the holder. Any absent child ends the
 * labelled block early, and the error path converts the failing id to its resource name for the
 * NullPointerException.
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

public final class ViewImportWalletMethodItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView subTitleText;

  /**
   * Filled from id R.id.chevron_image_view, whose name differs from this field's.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Constructor order is icon, title, subtitle, arrow, which differs from the field declaration
   * order; callers must pass arguments in the constructor's order.
   */
  public ViewImportWalletMethodItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView titleText,
      @NonNull TextView subTitleText, @NonNull ImageView rightArrow) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.subTitleText = subTitleText;
    this.rightArrow = rightArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImportWalletMethodItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImportWalletMethodItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the row itself; addView attaches it afterward and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_import_wallet_method_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImportWalletMethodItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.chevron_image_view;
      // The view under this id must be a TextView for the assignment to succeed.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.sub_title_text;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a LinearLayout for the cast.
      return new ViewImportWalletMethodItemBinding((LinearLayout) rootView, iconView, titleText,
          subTitleText, rightArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
