/*
 * Binds the activity_delegate_detail layout, a LinearLayout root with twenty-seven child views, to
 * final fields. The views fall into two groups: fourteen with generic names such as imageView,
 * mTextView and the numbered text views, then thirteen with descriptive names such as statusImage,
 * feeText and txTransactionId. bind, reached from both inflate overloads, resolves all
 * twenty-seven ids in field order and throws for the first one it cannot find, so an instance from
 * bind has every view present.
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
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.widget.MTextView;

public final class ActivityDelegateDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MTextView mTextView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final MTextView secondMTextView;

  @NonNull
  public final TextView seventhTextView;

  @NonNull
  public final TextView eighthTextView;

  @NonNull
  public final TextViewWithCustomFont textViewWithCustomFont;

  @NonNull
  public final TextView ninthTextView;

  @NonNull
  public final MTextView thirdMTextView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView explorerText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView validatorLabel;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView newValidatorLabel;

  @NonNull
  public final MTextView txNewAuthAddress;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final MTextView txAuthAddress;

  @NonNull
  public final TextView feeText;

  @NonNull
  public final TextViewWithCustomFont statusText;

  @NonNull
  public final MTextView txTransactionId;

  @NonNull
  public final TextView timeText;

  /**
   * Parameter order must match the field order exactly; bind passes the views positionally, and
   * many share the type TextView, so a swap still compiles and binds the wrong view to a field.
   */
  public ActivityDelegateDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull MTextView mTextView, @NonNull TextView textView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView,
      @NonNull TextView fourthTextView, @NonNull TextView fifthTextView,
      @NonNull TextView sixthTextView, @NonNull MTextView secondMTextView,
      @NonNull TextView seventhTextView, @NonNull TextView eighthTextView,
      @NonNull TextViewWithCustomFont textViewWithCustomFont, @NonNull TextView ninthTextView,
      @NonNull MTextView thirdMTextView,
      @NonNull ImageView statusImage, @NonNull TextView explorerText, @NonNull TextView typeText,
      @NonNull TextView validatorLabel, @NonNull TextView addressLabel,
      @NonNull TextView newValidatorLabel, @NonNull MTextView txNewAuthAddress,
      @NonNull TextView amountText, @NonNull MTextView txAuthAddress, @NonNull TextView feeText,
      @NonNull TextViewWithCustomFont statusText, @NonNull MTextView txTransactionId,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.mTextView = mTextView;
    this.textView = textView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.secondMTextView = secondMTextView;
    this.seventhTextView = seventhTextView;
    this.eighthTextView = eighthTextView;
    this.textViewWithCustomFont = textViewWithCustomFont;
    this.ninthTextView = ninthTextView;
    this.thirdMTextView = thirdMTextView;
    this.statusImage = statusImage;
    this.explorerText = explorerText;
    this.typeText = typeText;
    this.validatorLabel = validatorLabel;
    this.addressLabel = addressLabel;
    this.newValidatorLabel = newValidatorLabel;
    this.txNewAuthAddress = txNewAuthAddress;
    this.amountText = amountText;
    this.txAuthAddress = txAuthAddress;
    this.feeText = feeText;
    this.statusText = statusText;
    this.txTransactionId = txTransactionId;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDelegateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDelegateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation keeps the inflated root, not the parent, as the view handed to
    // bind; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_delegate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDelegateDetailBinding bind(@NonNull View rootView) {
    // A missing view stores its id and breaks out to the error below.
    int id;
    missingId: {
      // First group: id is written only inside each failure branch. imageView is bound to
      // image_view_2, so field and id names differ by suffix.
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view_2);
      if (imageView == null) {
        id = R.id.image_view_2;
        break missingId;
      }

      MTextView mTextView = ViewBindings.findChildViewById(rootView, R.id.mTextView);
      if (mTextView == null) {
        id = R.id.mTextView;
        break missingId;
      }

      TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view_2);
      if (textView == null) {
        id = R.id.text_view_2;
        break missingId;
      }

      TextView secondTextView = ViewBindings.findChildViewById(rootView, R.id.second_text_view_2);
      if (secondTextView == null) {
        id = R.id.second_text_view_2;
        break missingId;
      }

      TextView thirdTextView = ViewBindings.findChildViewById(rootView, R.id.third_text_view_2);
      if (thirdTextView == null) {
        id = R.id.third_text_view_2;
        break missingId;
      }

      TextView fourthTextView = ViewBindings.findChildViewById(rootView, R.id.fourth_text_view_3);
      if (fourthTextView == null) {
        id = R.id.fourth_text_view_3;
        break missingId;
      }

      TextView fifthTextView = ViewBindings.findChildViewById(rootView, R.id.fifth_text_view_2);
      if (fifthTextView == null) {
        id = R.id.fifth_text_view_2;
        break missingId;
      }

      // sixthTextView, eighthTextView, textViewWithCustomFont and ninthTextView are bound to
      // detail_text08, detail_text25, detail_text27 and detail_text28; the field numbering does
      // not follow the id numbering.
      TextView sixthTextView = ViewBindings.findChildViewById(rootView, R.id.detail_text08);
      if (sixthTextView == null) {
        id = R.id.detail_text08;
        break missingId;
      }

      MTextView secondMTextView = ViewBindings.findChildViewById(rootView, R.id.secondMTextView);
      if (secondMTextView == null) {
        id = R.id.secondMTextView;
        break missingId;
      }

      TextView seventhTextView = ViewBindings.findChildViewById(rootView, R.id.seventh_text_view_2);
      if (seventhTextView == null) {
        id = R.id.seventh_text_view_2;
        break missingId;
      }

      TextView eighthTextView = ViewBindings.findChildViewById(rootView, R.id.detail_text25);
      if (eighthTextView == null) {
        id = R.id.detail_text25;
        break missingId;
      }

      // The declared type is TextViewWithCustomFont, so the view with detail_text27 must be that
      // class or the assignment throws ClassCastException.
      TextViewWithCustomFont textViewWithCustomFont = ViewBindings.findChildViewById(rootView, R.id.detail_text27);
      if (textViewWithCustomFont == null) {
        id = R.id.detail_text27;
        break missingId;
      }

      TextView ninthTextView = ViewBindings.findChildViewById(rootView, R.id.detail_text28);
      if (ninthTextView == null) {
        id = R.id.detail_text28;
        break missingId;
      }

      MTextView thirdMTextView = ViewBindings.findChildViewById(rootView, R.id.thirdMTextView);
      if (thirdMTextView == null) {
        id = R.id.thirdMTextView;
        break missingId;
      }

      // Second group: id is set before each lookup, so when a lookup fails id already holds that
      // view's id. If image_status_icon is found but explorer_text is not, id is reassigned to
      // explorer_text on the next step and the break reports explorer_text. Both styles leave the
      // same value in id.
      id = R.id.image_status_icon;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.explorer_text;
      TextView explorerText = ViewBindings.findChildViewById(rootView, id);
      if (explorerText == null) {
        break missingId;
      }

      id = R.id.tx_business_type;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // validatorLabel reads tx_auth_address_title and, further down, newValidatorLabel reads
      // tx_new_auth_address_title; the field names and ids do not share wording.
      id = R.id.tx_auth_address_title;
      TextView validatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (validatorLabel == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.tx_new_auth_address_title;
      TextView newValidatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (newValidatorLabel == null) {
        break missingId;
      }

      id = R.id.tx_new_auth_address;
      MTextView txNewAuthAddress = ViewBindings.findChildViewById(rootView, id);
      if (txNewAuthAddress == null) {
        break missingId;
      }

      // amountText is bound to tx_coin_amount_and_coin_type.
      id = R.id.tx_coin_amount_and_coin_type;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.tx_auth_address;
      MTextView txAuthAddress = ViewBindings.findChildViewById(rootView, id);
      if (txAuthAddress == null) {
        break missingId;
      }

      id = R.id.tx_fee;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      // statusText is a TextViewWithCustomFont, unlike the plain TextViews around it, so its view
      // in the layout must be that class.
      id = R.id.tx_status_describe;
      TextViewWithCustomFont statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tx_transaction_id;
      MTextView txTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (txTransactionId == null) {
        break missingId;
      }

      // Last lookup; once it succeeds every one of the twenty-seven views has been found.
      id = R.id.tx_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // All twenty-seven views are passed positionally in the constructor's order, after the root
      // cast to LinearLayout.
      return new ActivityDelegateDetailBinding((LinearLayout) rootView, imageView, mTextView,
          textView, secondTextView, thirdTextView, fourthTextView, fifthTextView, sixthTextView,
          secondMTextView, seventhTextView, eighthTextView, textViewWithCustomFont, ninthTextView,
          thirdMTextView,
          statusImage, explorerText, typeText, validatorLabel, addressLabel, newValidatorLabel,
          txNewAuthAddress, amountText, txAuthAddress, feeText, statusText, txTransactionId,
          timeText);
    }
    // The message names the first failed lookup, so a layout missing only tx_fee produces a text
    // ending in id/tx_fee.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
