/*
 * Gives typed access to the fragment_exchange layout. inflate builds the view tree and passes its
 * root to bind, which looks up each required child by id in a fixed order; once every lookup
 * succeeds, it hands them all to the constructor. If a child is absent, bind stops at the first
 * missing one and throws NullPointerException naming that id, so a returned instance never holds a
 * null field. Callers then read the inputs, icons, rows, labels and both RoundTextView buttons
 * from the public final fields, and getRoot supplies the view to display.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.widget.RoundTextView;

public final class FragmentExchangeBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout, so the layout root must be of that
   * type.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The field is typed as plain View, so bind accepts any kind of view under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditTextWithCustomFont amountInput;

  @NonNull
  public final EditTextWithCustomFont addressInput;

  @NonNull
  public final ImageView swapIcon;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final ImageView pasteIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final LinearLayout sellLayout;

  @NonNull
  public final LinearLayout buyLayout;

  @NonNull
  public final LinearLayout feeLayout;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final RelativeLayout secondRow;

  @NonNull
  public final RelativeLayout thirdRow;

  @NonNull
  public final RelativeLayout sourceLayout;

  @NonNull
  public final RelativeLayout targetLayout;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  /**
   * balanceText and rateText are AutofitTextViewWithCustomFont rather than TextView, so the views
   * under balance_text and rate_text must be of that type for bind to succeed.
   */
  @NonNull
  public final AutofitTextViewWithCustomFont balanceText;

  @NonNull
  public final TextView label7;

  @NonNull
  public final AutofitTextViewWithCustomFont rateText;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label10;

  @NonNull
  public final TextView label11;

  @NonNull
  public final TextView label12;

  @NonNull
  public final TextView label13;

  @NonNull
  public final TextView label14;

  @NonNull
  public final RoundTextView submitButton;

  @NonNull
  public final TextView label15;

  @NonNull
  public final TextView label16;

  /**
   * bind fills this field from the view whose id is tip_text, not from an id named after the
   * field, so edits to tip_text in fragment_exchange change what this field points to.
   */
  @NonNull
  public final TextView label17;

  @NonNull
  public final TextView label18;

  /**
   * submitButton and confirmButton are both RoundTextView; bind requires the views under
   * submit_button and confirm_button to have that type.
   */
  @NonNull
  public final RoundTextView confirmButton;

  /**
   * Arguments are positional and many share the TextView type, so bind must pass them in exactly
   * this order. Swapping two labels still compiles but binds each field to the other's view.
   */
  public FragmentExchangeBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull EditTextWithCustomFont amountInput, @NonNull EditTextWithCustomFont addressInput,
      @NonNull ImageView swapIcon, @NonNull ImageView clearIcon, @NonNull ImageView pasteIcon,
      @NonNull ImageView scanIcon, @NonNull ImageView moreIcon, @NonNull LinearLayout sellLayout,
      @NonNull LinearLayout buyLayout, @NonNull LinearLayout feeLayout,
      @NonNull RelativeLayout firstRow, @NonNull RelativeLayout secondRow,
      @NonNull RelativeLayout thirdRow, @NonNull RelativeLayout sourceLayout,
      @NonNull RelativeLayout targetLayout, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull TextView label5,
      @NonNull TextView label6, @NonNull AutofitTextViewWithCustomFont balanceText,
      @NonNull TextView label7, @NonNull AutofitTextViewWithCustomFont rateText,
      @NonNull TextView label8, @NonNull TextView label9, @NonNull TextView label10,
      @NonNull TextView label11, @NonNull TextView label12, @NonNull TextView label13,
      @NonNull TextView label14, @NonNull RoundTextView submitButton, @NonNull TextView label15,
      @NonNull TextView label16, @NonNull TextView label17, @NonNull TextView label18,
      @NonNull RoundTextView confirmButton) {
    this.rootView = rootView;
    this.divider = divider;
    this.amountInput = amountInput;
    this.addressInput = addressInput;
    this.swapIcon = swapIcon;
    this.clearIcon = clearIcon;
    this.pasteIcon = pasteIcon;
    this.scanIcon = scanIcon;
    this.moreIcon = moreIcon;
    this.sellLayout = sellLayout;
    this.buyLayout = buyLayout;
    this.feeLayout = feeLayout;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.sourceLayout = sourceLayout;
    this.targetLayout = targetLayout;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.balanceText = balanceText;
    this.label7 = label7;
    this.rateText = rateText;
    this.label8 = label8;
    this.label9 = label9;
    this.label10 = label10;
    this.label11 = label11;
    this.label12 = label12;
    this.label13 = label13;
    this.label14 = label14;
    this.submitButton = submitButton;
    this.label15 = label15;
    this.label16 = label16;
    this.label17 = label17;
    this.label18 = label18;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent, so the root keeps default layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout params for the root; attaching is
    // left to the next step. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentExchangeBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set.
    int id;
    missingId: {
      // Lookups run top to bottom, and each failure breaks out at once, so only the first absent
      // id is reported. For example, if label3 and submit_button are both missing, id ends as
      // R.id.label3 and submit_button is never checked.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        id = R.id.divider;
        break missingId;
      }

      // findChildViewById is generic, and the result is cast to the declared type on assignment. A
      // plain EditText under amount_input would therefore throw ClassCastException here rather
      // than NullPointerException.
      EditTextWithCustomFont amountInput = ViewBindings.findChildViewById(rootView, R.id.amount_input);
      if (amountInput == null) {
        id = R.id.amount_input;
        break missingId;
      }

      EditTextWithCustomFont addressInput = ViewBindings.findChildViewById(rootView, R.id.address_input);
      if (addressInput == null) {
        id = R.id.address_input;
        break missingId;
      }

      ImageView swapIcon = ViewBindings.findChildViewById(rootView, R.id.swap_icon);
      if (swapIcon == null) {
        id = R.id.swap_icon;
        break missingId;
      }

      ImageView clearIcon = ViewBindings.findChildViewById(rootView, R.id.clear_icon);
      if (clearIcon == null) {
        id = R.id.clear_icon;
        break missingId;
      }

      ImageView pasteIcon = ViewBindings.findChildViewById(rootView, R.id.paste_icon);
      if (pasteIcon == null) {
        id = R.id.paste_icon;
        break missingId;
      }

      ImageView scanIcon = ViewBindings.findChildViewById(rootView, R.id.scan_icon);
      if (scanIcon == null) {
        id = R.id.scan_icon;
        break missingId;
      }

      ImageView moreIcon = ViewBindings.findChildViewById(rootView, R.id.more_icon);
      if (moreIcon == null) {
        id = R.id.more_icon;
        break missingId;
      }

      // The sell, buy and fee layouts are fetched as whole containers; bind does not look inside
      // them beyond the ids listed here.
      LinearLayout sellLayout = ViewBindings.findChildViewById(rootView, R.id.sell_layout);
      if (sellLayout == null) {
        id = R.id.sell_layout;
        break missingId;
      }

      LinearLayout buyLayout = ViewBindings.findChildViewById(rootView, R.id.buy_layout);
      if (buyLayout == null) {
        id = R.id.buy_layout;
        break missingId;
      }

      LinearLayout feeLayout = ViewBindings.findChildViewById(rootView, R.id.fee_layout);
      if (feeLayout == null) {
        id = R.id.fee_layout;
        break missingId;
      }

      RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, R.id.first_row);
      if (firstRow == null) {
        id = R.id.first_row;
        break missingId;
      }

      RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, R.id.second_row);
      if (secondRow == null) {
        id = R.id.second_row;
        break missingId;
      }

      RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, R.id.third_row);
      if (thirdRow == null) {
        id = R.id.third_row;
        break missingId;
      }

      RelativeLayout sourceLayout = ViewBindings.findChildViewById(rootView, R.id.source_layout);
      if (sourceLayout == null) {
        id = R.id.source_layout;
        break missingId;
      }

      RelativeLayout targetLayout = ViewBindings.findChildViewById(rootView, R.id.target_layout);
      if (targetLayout == null) {
        id = R.id.target_layout;
        break missingId;
      }

      // The labels are fetched under ids with the same names as their fields, except label17
      // further down.
      TextView label1 = ViewBindings.findChildViewById(rootView, R.id.label1);
      if (label1 == null) {
        id = R.id.label1;
        break missingId;
      }

      TextView label2 = ViewBindings.findChildViewById(rootView, R.id.label2);
      if (label2 == null) {
        id = R.id.label2;
        break missingId;
      }

      TextView label3 = ViewBindings.findChildViewById(rootView, R.id.label3);
      if (label3 == null) {
        id = R.id.label3;
        break missingId;
      }

      TextView label4 = ViewBindings.findChildViewById(rootView, R.id.label4);
      if (label4 == null) {
        id = R.id.label4;
        break missingId;
      }

      TextView label5 = ViewBindings.findChildViewById(rootView, R.id.label5);
      if (label5 == null) {
        id = R.id.label5;
        break missingId;
      }

      TextView label6 = ViewBindings.findChildViewById(rootView, R.id.label6);
      if (label6 == null) {
        id = R.id.label6;
        break missingId;
      }

      AutofitTextViewWithCustomFont balanceText = ViewBindings.findChildViewById(rootView, R.id.balance_text);
      if (balanceText == null) {
        id = R.id.balance_text;
        break missingId;
      }

      TextView label7 = ViewBindings.findChildViewById(rootView, R.id.label7);
      if (label7 == null) {
        id = R.id.label7;
        break missingId;
      }

      AutofitTextViewWithCustomFont rateText = ViewBindings.findChildViewById(rootView, R.id.rate_text);
      if (rateText == null) {
        id = R.id.rate_text;
        break missingId;
      }

      TextView label8 = ViewBindings.findChildViewById(rootView, R.id.label8);
      if (label8 == null) {
        id = R.id.label8;
        break missingId;
      }

      TextView label9 = ViewBindings.findChildViewById(rootView, R.id.label9);
      if (label9 == null) {
        id = R.id.label9;
        break missingId;
      }

      TextView label10 = ViewBindings.findChildViewById(rootView, R.id.label10);
      if (label10 == null) {
        id = R.id.label10;
        break missingId;
      }

      TextView label11 = ViewBindings.findChildViewById(rootView, R.id.label11);
      if (label11 == null) {
        id = R.id.label11;
        break missingId;
      }

      TextView label12 = ViewBindings.findChildViewById(rootView, R.id.label12);
      if (label12 == null) {
        id = R.id.label12;
        break missingId;
      }

      TextView label13 = ViewBindings.findChildViewById(rootView, R.id.label13);
      if (label13 == null) {
        id = R.id.label13;
        break missingId;
      }

      TextView label14 = ViewBindings.findChildViewById(rootView, R.id.label14);
      if (label14 == null) {
        id = R.id.label14;
        break missingId;
      }

      RoundTextView submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
      if (submitButton == null) {
        id = R.id.submit_button;
        break missingId;
      }

      TextView label15 = ViewBindings.findChildViewById(rootView, R.id.label15);
      if (label15 == null) {
        id = R.id.label15;
        break missingId;
      }

      TextView label16 = ViewBindings.findChildViewById(rootView, R.id.label16);
      if (label16 == null) {
        id = R.id.label16;
        break missingId;
      }

      // label17 is looked up under tip_text, the same id name the tip dialog uses. The search
      // covers only this fragment's root, so a match in another layout does not count.
      TextView label17 = ViewBindings.findChildViewById(rootView, R.id.tip_text);
      if (label17 == null) {
        id = R.id.tip_text;
        break missingId;
      }

      TextView label18 = ViewBindings.findChildViewById(rootView, R.id.label18);
      if (label18 == null) {
        id = R.id.label18;
        break missingId;
      }

      // This is the last required lookup; reaching the constructor means every field has a
      // non-null view.
      RoundTextView confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
      if (confirmButton == null) {
        id = R.id.confirm_button;
        break missingId;
      }

      // The root cast runs only after all child lookups succeed. A root that is not a
      // RelativeLayout throws ClassCastException here, not the missing-view exception.
      return new FragmentExchangeBinding((RelativeLayout) rootView, divider, amountInput,
          addressInput, swapIcon, clearIcon, pasteIcon, scanIcon, moreIcon, sellLayout, buyLayout,
          feeLayout, firstRow, secondRow, thirdRow, sourceLayout, targetLayout, label1, label2,
          label3, label4, label5, label6, balanceText, label7, rateText, label8, label9, label10,
          label11, label12, label13, label14, submitButton, label15, label16, label17, label18,
          confirmButton);
    }
    // getResourceName turns the int id into a name of the form package:id/entry. In the case above
    // it ends in id/label3, and the exception message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
