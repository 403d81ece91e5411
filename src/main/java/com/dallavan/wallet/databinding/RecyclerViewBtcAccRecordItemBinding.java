/*
 * Binds recycler_view_btc_acc_record_item rows under a ConstraintLayout root. The row holds icon
 * and status images, two dividers, and text views for time, amount, balance, address, fee and
 * confirmation. inflate creates the row and delegates to bind, which checks ten children in order
 * and builds the binding only once all are found. rootView and contentLayout hold the same object,
 * because the content layout is the root itself rather than a looked-up child, so changes through
 * either field act on one view.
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

public final class RecyclerViewBtcAccRecordItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final View bottomDivider;

  public RecyclerViewBtcAccRecordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconImage,
      @NonNull ImageView statusIcon, @NonNull View divider, @NonNull TextView timeText,
      @NonNull TextViewWithCustomFont amountText, @NonNull TextView balanceText,
      @NonNull TextView addressText, @NonNull TextView feeText, @NonNull TextView confirmText,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.statusIcon = statusIcon;
    this.divider = divider;
    this.timeText = timeText;
    this.amountText = amountText;
    this.balanceText = balanceText;
    this.addressText = addressText;
    this.feeText = feeText;
    this.confirmText = confirmText;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewBtcAccRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewBtcAccRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false, parent serves only to supply layout params. When it is true,
    // addView attaches the row, so parent must not be null.
    View root = inflater.inflate(R.layout.recycler_view_btc_acc_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewBtcAccRecordItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The cast of rootView comes first in this block, so a root that is not a ConstraintLayout
    // throws ClassCastException before any child lookup. Each later break leaves id at the child
    // that failed.
    missingId: {
      // The content layout is the root view itself.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Several ids carry a record_ prefix that the field names drop. iconImage, amountText,
      // balanceText and addressText come from record_icon_image, record_amount_text,
      // record_balance_text and record_address_text.
      id = R.id.record_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // divider and bottom_divider are distinct ids. For example, a layout with divider but no
      // bottom_divider passes nine lookups and throws at the last one, naming bottom_divider.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.record_amount_text;
      // amountText must be a TextViewWithCustomFont. A plain view under record_amount_text fails
      // with ClassCastException rather than the missing-view message.
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.record_balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.record_address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, so the same ConstraintLayout instance is
      // passed twice: once as the root and once as contentLayout.
      return new RecyclerViewBtcAccRecordItemBinding((ConstraintLayout) rootView, contentLayout,
          iconImage, statusIcon, divider, timeText, amountText, balanceText, addressText, feeText,
          confirmText, bottomDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
