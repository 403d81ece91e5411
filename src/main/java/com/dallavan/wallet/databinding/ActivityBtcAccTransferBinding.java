/*
 * Binds the 27 child views of the activity_btc_acc_transfer layout to final fields. These include
 * three ConstraintLayouts, a Guideline, a CustomEditText, a plain EditText and a
 * TextViewWithCustomFont, alongside many TextViews. inflate creates the layout and calls bind,
 * which checks every id in field order, throws on the first one missing, and otherwise calls the
 * constructor with all views in its parameter order. The fields are final and set once, so they
 * keep referring to the views found in that single pass.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import android.widget.EditText;

public final class ActivityBtcAccTransferBinding implements ViewBinding {
  /**
   * The layout's top view after bind's cast; getRoot returns it unchanged.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * This and the next two ConstraintLayouts are looked up by id under rootView, so each must carry
   * its own id inside the layout.
   */
  @NonNull
  public final ConstraintLayout amountLayout;

  @NonNull
  public final ConstraintLayout fromLayout;

  @NonNull
  public final ConstraintLayout toLayout;

  /**
   * Typed as CustomEditText, so the view at amount_input must be that class or bind fails with
   * ClassCastException when assigning the lookup result.
   */
  @NonNull
  public final CustomEditText amountInput;

  /**
   * A Guideline is still a View found by id, so it is required like the visible views and a
   * missing guideline aborts bind.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView errorText;

  /**
   * Requires a TextViewWithCustomFont at amount_text, with the same exact-class rule as
   * amountInput.
   */
  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView maxText;

  @NonNull
  public final TextView minText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView rateText;

  @NonNull
  public final TextView receiveText;

  @NonNull
  public final TextView sendText;

  @NonNull
  public final TextView coinText;

  @NonNull
  public final TextView symbolText;

  @NonNull
  public final TextView acceptAddressText;

  /**
   * Declared as android.widget.EditText, unlike amountInput's CustomEditText, so any EditText
   * subclass at address_input satisfies bind.
   */
  @NonNull
  public final EditText addressInput;

  @NonNull
  public final TextView currencyText;

  @NonNull
  public final TextView detailsToggle;

  @NonNull
  public final TextView feeDetailText;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextView fontText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView priceUnitText;

  /**
   * Stores the references without checks. With this many same-typed TextView parameters, the
   * argument order in bind's constructor call must match this list, since a swap compiles but
   * wires fields to the wrong views.
   */
  public ActivityBtcAccTransferBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout amountLayout, @NonNull ConstraintLayout fromLayout,
      @NonNull ConstraintLayout toLayout, @NonNull CustomEditText amountInput,
      @NonNull Guideline guideline, @NonNull ImageView scanIcon, @NonNull TextView labelText,
      @NonNull TextView errorText, @NonNull TextViewWithCustomFont amountText,
      @NonNull TextView balanceText, @NonNull TextView maxText, @NonNull TextView minText,
      @NonNull TextView priceText, @NonNull TextView rateText, @NonNull TextView receiveText,
      @NonNull TextView sendText, @NonNull TextView coinText, @NonNull TextView symbolText,
      @NonNull TextView acceptAddressText, @NonNull EditText addressInput,
      @NonNull TextView currencyText, @NonNull TextView detailsToggle,
      @NonNull TextView feeDetailText, @NonNull TextView feeText, @NonNull TextView fontText,
      @NonNull TextView noteText, @NonNull TextView priceUnitText) {
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.fromLayout = fromLayout;
    this.toLayout = toLayout;
    this.amountInput = amountInput;
    this.guideline = guideline;
    this.scanIcon = scanIcon;
    this.labelText = labelText;
    this.errorText = errorText;
    this.amountText = amountText;
    this.balanceText = balanceText;
    this.maxText = maxText;
    this.minText = minText;
    this.priceText = priceText;
    this.rateText = rateText;
    this.receiveText = receiveText;
    this.sendText = sendText;
    this.coinText = coinText;
    this.symbolText = symbolText;
    this.acceptAddressText = acceptAddressText;
    this.addressInput = addressInput;
    this.currencyText = currencyText;
    this.detailsToggle = detailsToggle;
    this.feeDetailText = feeDetailText;
    this.feeText = feeText;
    this.fontText = fontText;
    this.noteText = noteText;
    this.priceUnitText = priceUnitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtcAccTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtcAccTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the inflater returns the layout's top view instead of parent; bind
    // relies on that for its LinearLayout cast.
    View root = inflater.inflate(R.layout.activity_btc_acc_transfer, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtcAccTransferBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every break leaves id holding the id whose lookup returned null. Only the return at the end
    // of the block leaves bind without an exception.
    missingId: {
      id = R.id.amount_layout;
      // findChildViewById returns null when nothing under rootView has this id, which triggers the
      // break.
      ConstraintLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.from_layout;
      ConstraintLayout fromLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromLayout == null) {
        break missingId;
      }

      id = R.id.to_layout;
      ConstraintLayout toLayout = ViewBindings.findChildViewById(rootView, id);
      if (toLayout == null) {
        break missingId;
      }

      id = R.id.amount_input;
      // The assignment to CustomEditText makes a wrong view class fail here with
      // ClassCastException, separate from the missing-view path.
      CustomEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Checked like any other view, so a layout that drops the guideline cannot be bound.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.scan_icon;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.max_text;
      TextView maxText = ViewBindings.findChildViewById(rootView, id);
      if (maxText == null) {
        break missingId;
      }

      id = R.id.min_text;
      TextView minText = ViewBindings.findChildViewById(rootView, id);
      if (minText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.rate_text;
      TextView rateText = ViewBindings.findChildViewById(rootView, id);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.receive_text;
      TextView receiveText = ViewBindings.findChildViewById(rootView, id);
      if (receiveText == null) {
        break missingId;
      }

      id = R.id.send_text;
      TextView sendText = ViewBindings.findChildViewById(rootView, id);
      if (sendText == null) {
        break missingId;
      }

      id = R.id.coin_text;
      TextView coinText = ViewBindings.findChildViewById(rootView, id);
      if (coinText == null) {
        break missingId;
      }

      id = R.id.symbol_text;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      id = R.id.accept_address_text;
      TextView acceptAddressText = ViewBindings.findChildViewById(rootView, id);
      if (acceptAddressText == null) {
        break missingId;
      }

      id = R.id.address_input;
      // Any EditText at address_input passes; only its absence triggers the break.
      EditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.currency_text;
      TextView currencyText = ViewBindings.findChildViewById(rootView, id);
      if (currencyText == null) {
        break missingId;
      }

      id = R.id.details_toggle;
      TextView detailsToggle = ViewBindings.findChildViewById(rootView, id);
      if (detailsToggle == null) {
        break missingId;
      }

      id = R.id.fee_detail_text;
      TextView feeDetailText = ViewBindings.findChildViewById(rootView, id);
      if (feeDetailText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextView fontText = ViewBindings.findChildViewById(rootView, id);
      if (fontText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.price_unit_text;
      // Last of the 27 checks. Reaching the constructor means every id was present, so no field is
      // ever null.
      TextView priceUnitText = ViewBindings.findChildViewById(rootView, id);
      if (priceUnitText == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout. The arguments follow
      // the constructor's parameter order exactly.
      return new ActivityBtcAccTransferBinding((LinearLayout) rootView, amountLayout, fromLayout,
          toLayout, amountInput, guideline, scanIcon, labelText, errorText, amountText,
          balanceText, maxText, minText, priceText, rateText, receiveText, sendText, coinText,
          symbolText,
          acceptAddressText, addressInput, currencyText, detailsToggle, feeDetailText, feeText,
          fontText, noteText, priceUnitText);
    }
    // Converts the saved id into its resource name. The checks stop at the first absent id, so if
    // amount_layout and fee_text are both missing, only amount_layout is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
