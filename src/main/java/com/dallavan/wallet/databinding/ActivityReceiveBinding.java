/*
 * Holds typed references to every view on the receive screen, including the QR image, the address
 * rows, the share sections, the amount and deposit text pairs, and a tips view. It is filled
 * either by inflate, which builds the layout and then calls bind, or by passing an existing root
 * to bind. bind resolves eighteen child ids one after another and succeeds only if all are
 * present. On the first missing id it throws a NullPointerException naming that id, so a
 * maintainer adding a view must add a matching lookup, field and constructor argument in step.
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
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.widget.AppendViewAfterTextView;

public final class ActivityReceiveBinding implements ViewBinding {
  /**
   * The same object getRoot returns; it is taken from the view handed to bind, not looked up by
   * id.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as a plain View, so whatever view class sits under address_divider passes without a cast
   * failure.
   */
  @NonNull
  public final View addressDivider;

  @NonNull
  public final ImageView qrImg;

  @NonNull
  public final LinearLayout receiveCoinAddress;

  @NonNull
  public final LinearLayout shareCodeLayout;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final LinearLayout shareSheetLayout;

  /**
   * The lookup result is cast to this field type on assignment, so the layout must place a
   * TextViewWithCustomFont or a subclass under receive_coin_address_text, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont receiveCoinAddressText;

  @NonNull
  public final TextView receiveTitle;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountKeyHint;

  @NonNull
  public final TextView tvAmountValue;

  /**
   * Same rule for this custom type: the view under tv_sub_amount must be an
   * AppendViewAfterTextView.
   */
  @NonNull
  public final AppendViewAfterTextView tvSubAmount;

  @NonNull
  public final TextView tvTotalDepositedKeyHint;

  @NonNull
  public final TextView tvTotalDepositedKeyValue;

  @NonNull
  public final TextView tvTotalDepositedValueHint;

  @NonNull
  public final TextView tvTotalDepositedValueValue;

  /**
   * The view under twd_tips must be a TextWithDrawableView for the assignment in bind to succeed.
   */
  @NonNull
  public final TextWithDrawableView twdTips;

  @NonNull
  public final TextView usdtAmount;

  public ActivityReceiveBinding(@NonNull LinearLayout rootView, @NonNull View addressDivider,
      @NonNull ImageView qrImg, @NonNull LinearLayout receiveCoinAddress,
      @NonNull LinearLayout shareCodeLayout, @NonNull LinearLayout shareLayout,
      @NonNull LinearLayout shareSheetLayout, @NonNull TextViewWithCustomFont receiveCoinAddressText,
      @NonNull TextView receiveTitle, @NonNull TextView tvAmount,
      @NonNull TextView tvAmountKeyHint, @NonNull TextView tvAmountValue,
      @NonNull AppendViewAfterTextView tvSubAmount,
      @NonNull TextView tvTotalDepositedKeyHint, @NonNull TextView tvTotalDepositedKeyValue,
      @NonNull TextView tvTotalDepositedValueHint, @NonNull TextView tvTotalDepositedValueValue,
      @NonNull TextWithDrawableView twdTips, @NonNull TextView usdtAmount) {
    this.rootView = rootView;
    this.addressDivider = addressDivider;
    this.qrImg = qrImg;
    this.receiveCoinAddress = receiveCoinAddress;
    this.shareCodeLayout = shareCodeLayout;
    this.shareLayout = shareLayout;
    this.shareSheetLayout = shareSheetLayout;
    this.receiveCoinAddressText = receiveCoinAddressText;
    this.receiveTitle = receiveTitle;
    this.tvAmount = tvAmount;
    this.tvAmountKeyHint = tvAmountKeyHint;
    this.tvAmountValue = tvAmountValue;
    this.tvSubAmount = tvSubAmount;
    this.tvTotalDepositedKeyHint = tvTotalDepositedKeyHint;
    this.tvTotalDepositedKeyValue = tvTotalDepositedKeyValue;
    this.tvTotalDepositedValueHint = tvTotalDepositedValueHint;
    this.tvTotalDepositedValueValue = tvTotalDepositedValueValue;
    this.twdTips = twdTips;
    this.usdtAmount = usdtAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is left detached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so parent only supplies layout params; attaching
    // happens through addView below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiveBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Every lookup inside this labelled block breaks out on null, skipping the constructor and
    // falling through to the throw with id still set to the failed lookup.
    missingId: {
      id = R.id.address_divider;
      // findChildViewById searches only the views below rootView, which is why the root is never
      // looked up by id.
      View addressDivider = ViewBindings.findChildViewById(rootView, id);
      if (addressDivider == null) {
        break missingId;
      }

      id = R.id.qr_img;
      ImageView qrImg = ViewBindings.findChildViewById(rootView, id);
      if (qrImg == null) {
        break missingId;
      }

      id = R.id.receive_coin_address;
      LinearLayout receiveCoinAddress = ViewBindings.findChildViewById(rootView, id);
      if (receiveCoinAddress == null) {
        break missingId;
      }

      id = R.id.share_code_layout;
      LinearLayout shareCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareCodeLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.share_sheet_layout;
      LinearLayout shareSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetLayout == null) {
        break missingId;
      }

      id = R.id.receive_coin_address_text;
      // Besides a missing view, a view of another class under this id fails here with
      // ClassCastException, not with the missing-view message.
      TextViewWithCustomFont receiveCoinAddressText = ViewBindings.findChildViewById(rootView, id);
      if (receiveCoinAddressText == null) {
        break missingId;
      }

      id = R.id.receive_title;
      TextView receiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (receiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_amount_key_hint;
      TextView tvAmountKeyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountKeyHint == null) {
        break missingId;
      }

      id = R.id.tv_amount_value;
      TextView tvAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_amount;
      AppendViewAfterTextView tvSubAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubAmount == null) {
        break missingId;
      }

      id = R.id.tv_total_deposited_key_hint;
      TextView tvTotalDepositedKeyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDepositedKeyHint == null) {
        break missingId;
      }

      id = R.id.tv_total_deposited_key_value;
      TextView tvTotalDepositedKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDepositedKeyValue == null) {
        break missingId;
      }

      id = R.id.tv_total_deposited_value_hint;
      TextView tvTotalDepositedValueHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDepositedValueHint == null) {
        break missingId;
      }

      id = R.id.tv_total_deposited_value_value;
      TextView tvTotalDepositedValueValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDepositedValueValue == null) {
        break missingId;
      }

      id = R.id.twd_tips;
      TextWithDrawableView twdTips = ViewBindings.findChildViewById(rootView, id);
      if (twdTips == null) {
        break missingId;
      }

      id = R.id.usdt_amount;
      TextView usdtAmount = ViewBindings.findChildViewById(rootView, id);
      if (usdtAmount == null) {
        break missingId;
      }

      // All eighteen lookups have succeeded at this point; the root must still be a LinearLayout
      // or the cast throws.
      return new ActivityReceiveBinding((LinearLayout) rootView, addressDivider, qrImg,
          receiveCoinAddress, shareCodeLayout, shareLayout, shareSheetLayout,
          receiveCoinAddressText, receiveTitle, tvAmount, tvAmountKeyHint, tvAmountValue,
          tvSubAmount, tvTotalDepositedKeyHint, tvTotalDepositedKeyValue,
          tvTotalDepositedValueHint, tvTotalDepositedValueValue, twdTips, usdtAmount);
    }
    // Example: if tv_amount and usdt_amount are both absent, the loop stops at tv_amount, so the
    // message names only tv_amount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
