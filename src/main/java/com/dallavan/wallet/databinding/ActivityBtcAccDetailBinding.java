/*
 * Binds the 23 child views of the activity_btc_acc_detail layout (ImageView, TextView and
 * MTextView instances) to final fields under a LinearLayout root. Both inflate overloads end in
 * bind, which checks every id in the field order and either throws naming the first missing one or
 * passes all of them to the constructor. Nothing is looked up again after construction, so each
 * field keeps pointing at the view found during that single bind pass.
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
import com.dallavan.wallet.widget.MTextView;

public final class ActivityBtcAccDetailBinding implements ViewBinding {
  /**
   * Holds the same object bind received, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView sumText;

  @NonNull
  public final TextView totalText;

  /**
   * Declared as MTextView rather than TextView, so the view at custom_amount_text must be of that
   * class or bind fails with ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final MTextView customAmountText;

  @NonNull
  public final TextView hashText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView blockText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Also an MTextView, with the same class requirement on the view at tx_id as customAmountText.
   */
  @NonNull
  public final MTextView txId;

  /**
   * Stores the references as given and checks nothing; bind is the path that verifies each one.
   * Arguments are positional and most are TextViews, so swapping two in the call at the end of
   * bind still compiles but wires fields to the wrong views.
   */
  public ActivityBtcAccDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftIcon, @NonNull ImageView iconImage, @NonNull TextView addressText,
      @NonNull TextView amountText, @NonNull TextView unitText, @NonNull TextView valueText,
      @NonNull TextView sumText, @NonNull TextView totalText, @NonNull MTextView customAmountText,
      @NonNull TextView hashText, @NonNull TextView hintText, @NonNull TextView statusText,
      @NonNull TextView dateText, @NonNull TextView noteText, @NonNull TextView speedText,
      @NonNull TextView blockText, @NonNull TextView confirmText, @NonNull TextView feeText,
      @NonNull ImageView rightIcon, @NonNull TextView subtitleText, @NonNull TextView timeText,
      @NonNull TextView titleText, @NonNull MTextView txId) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.iconImage = iconImage;
    this.addressText = addressText;
    this.amountText = amountText;
    this.unitText = unitText;
    this.valueText = valueText;
    this.sumText = sumText;
    this.totalText = totalText;
    this.customAmountText = customAmountText;
    this.hashText = hashText;
    this.hintText = hintText;
    this.statusText = statusText;
    this.dateText = dateText;
    this.noteText = noteText;
    this.speedText = speedText;
    this.blockText = blockText;
    this.confirmText = confirmText;
    this.feeText = feeText;
    this.rightIcon = rightIcon;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.txId = txId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrows the return type of ViewBinding.getRoot from View to LinearLayout, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ActivityBtcAccDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtcAccDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes root the layout's top view rather than the parent,
    // which the LinearLayout cast in bind depends on.
    View root = inflater.inflate(R.layout.activity_btc_acc_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, because addView is called on parent
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtcAccDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that failed. The return inside the block is the only way to leave bind without
    // throwing.
    missingId: {
      id = R.id.left_icon;
      // findChildViewById searches under rootView and yields null when no view has the id, which
      // triggers the break.
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.sum_text;
      TextView sumText = ViewBindings.findChildViewById(rootView, id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.custom_amount_text;
      // The lookup result is assigned to an MTextView local, so a plain TextView at this id raises
      // ClassCastException here instead of returning null.
      MTextView customAmountText = ViewBindings.findChildViewById(rootView, id);
      if (customAmountText == null) {
        break missingId;
      }

      id = R.id.hash_text;
      TextView hashText = ViewBindings.findChildViewById(rootView, id);
      if (hashText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.block_text;
      TextView blockText = ViewBindings.findChildViewById(rootView, id);
      if (blockText == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tx_id;
      // Last check. Reaching the constructor therefore means all 23 ids were found.
      MTextView txId = ViewBindings.findChildViewById(rootView, id);
      if (txId == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root class throws
      // ClassCastException here even when every child view is present.
      return new ActivityBtcAccDetailBinding((LinearLayout) rootView, leftIcon, iconImage,
          addressText, amountText, unitText, valueText, sumText, totalText, customAmountText,
          hashText, hintText, statusText, dateText, noteText, speedText,
          blockText, confirmText, feeText, rightIcon, subtitleText, timeText, titleText, txId);
    }
    // getResourceName converts the saved numeric id back to its resource name, so the exception
    // text names the view that is missing rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
