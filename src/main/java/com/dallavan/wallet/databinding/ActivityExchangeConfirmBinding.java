/*
 * Holds typed, final references to the views of the activity_exchange_confirm layout so that
 * screen code can read fields instead of searching by ID. The static inflate methods build the
 * view tree and hand its root to bind. bind looks up each required ID below that root in a fixed
 * order. If all are found, it passes them to the constructor; otherwise it throws an exception
 * that names the first ID it could not find. The root view itself must be a LinearLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import com.dallavan.wallet.widget.StallSeekBarNew;

/**
 * Every field is final and assigned exactly once in the constructor, so a binding always points at
 * the same views of the one tree it was bound to.
 */
public final class ActivityExchangeConfirmBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so the layout's top
   * element has to be one.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * layoutAmount through layoutSummary are ConstraintLayout sections; bind requires and looks them
   * up in this same order before any other view.
   */
  @NonNull
  public final ConstraintLayout layoutAmount;

  @NonNull
  public final ConstraintLayout layoutAddress;

  @NonNull
  public final ConstraintLayout layoutFee;

  @NonNull
  public final ConstraintLayout layoutTotal;

  @NonNull
  public final ConstraintLayout layoutMemo;

  @NonNull
  public final ConstraintLayout layoutPayment;

  @NonNull
  public final ConstraintLayout layoutSlippage;

  @NonNull
  public final ConstraintLayout layoutRate;

  @NonNull
  public final ConstraintLayout layoutSummary;

  /**
   * Unlike the sections above, this one is a RelativeLayout, so its declared type here must change
   * if the layout element changes.
   */
  @NonNull
  public final RelativeLayout layoutDetail;

  @NonNull
  public final CustomEditText inputAmount;

  @NonNull
  public final CustomEditText inputPrice;

  /**
   * A ConstraintLayout Group sets visibility for all the views it references at once, so showing
   * or hiding the detail views goes through this object.
   */
  @NonNull
  public final Group groupDetails;

  /**
   * Guidelines draw nothing and only anchor constraints, but they have IDs and are bound like any
   * other view.
   */
  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final StallSeekBarNew sliderFee;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView textTitle;

  /**
   * The textLabel1 to textLabel18 fields match IDs text_label1 to text_label18 one to one; bind
   * checks them in ascending order, so the lowest-numbered label that is absent is the one
   * reported.
   */
  @NonNull
  public final TextView textLabel1;

  @NonNull
  public final TextView textLabel2;

  @NonNull
  public final TextView textLabel3;

  @NonNull
  public final TextView textLabel4;

  @NonNull
  public final TextView textLabel5;

  @NonNull
  public final TextView textLabel6;

  @NonNull
  public final TextView textLabel7;

  @NonNull
  public final TextView textLabel8;

  @NonNull
  public final TextView textLabel9;

  @NonNull
  public final TextView textLabel10;

  @NonNull
  public final TextView textLabel11;

  @NonNull
  public final TextView textLabel12;

  @NonNull
  public final TextView textLabel13;

  @NonNull
  public final TextView textLabel14;

  @NonNull
  public final TextView textLabel15;

  @NonNull
  public final TextView textLabel16;

  @NonNull
  public final TextView textLabel17;

  @NonNull
  public final TextView textLabel18;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textSubmit;

  /**
   * Filled from the ID view_divider, whose word order differs from the field name; renaming either
   * side means updating the lookup in bind.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView textCongestion;

  /**
   * A LinearLayout, unlike the other layout fields above that are ConstraintLayout or
   * RelativeLayout.
   */
  @NonNull
  public final LinearLayout layoutGasLimit;

  public ActivityExchangeConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutAmount, @NonNull ConstraintLayout layoutAddress,
      @NonNull ConstraintLayout layoutFee, @NonNull ConstraintLayout layoutTotal,
      @NonNull ConstraintLayout layoutMemo, @NonNull ConstraintLayout layoutPayment,
      @NonNull ConstraintLayout layoutSlippage, @NonNull ConstraintLayout layoutRate,
      @NonNull ConstraintLayout layoutSummary, @NonNull RelativeLayout layoutDetail,
      @NonNull CustomEditText inputAmount, @NonNull CustomEditText inputPrice,
      @NonNull Group groupDetails, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineEnd, @NonNull ImageView imageIcon,
      @NonNull StallSeekBarNew sliderFee, @NonNull SwitchButton switchButton,
      @NonNull TextView textTitle, @NonNull TextView textLabel1, @NonNull TextView textLabel2,
      @NonNull TextView textLabel3, @NonNull TextView textLabel4, @NonNull TextView textLabel5,
      @NonNull TextView textLabel6, @NonNull TextView textLabel7, @NonNull TextView textLabel8,
      @NonNull TextView textLabel9, @NonNull TextView textLabel10, @NonNull TextView textLabel11,
      @NonNull TextView textLabel12, @NonNull TextView textLabel13, @NonNull TextView textLabel14,
      @NonNull TextView textLabel15, @NonNull TextView textLabel16, @NonNull TextView textLabel17,
      @NonNull TextView textLabel18, @NonNull TextView textConfirm, @NonNull TextView textSubmit,
      @NonNull View dividerView,
      @NonNull ImageView ivArrow, @NonNull TextView textCongestion,
      @NonNull LinearLayout layoutGasLimit) {
    this.rootView = rootView;
    this.layoutAmount = layoutAmount;
    this.layoutAddress = layoutAddress;
    this.layoutFee = layoutFee;
    this.layoutTotal = layoutTotal;
    this.layoutMemo = layoutMemo;
    this.layoutPayment = layoutPayment;
    this.layoutSlippage = layoutSlippage;
    this.layoutRate = layoutRate;
    this.layoutSummary = layoutSummary;
    this.layoutDetail = layoutDetail;
    this.inputAmount = inputAmount;
    this.inputPrice = inputPrice;
    this.groupDetails = groupDetails;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.imageIcon = imageIcon;
    this.sliderFee = sliderFee;
    this.switchButton = switchButton;
    this.textTitle = textTitle;
    this.textLabel1 = textLabel1;
    this.textLabel2 = textLabel2;
    this.textLabel3 = textLabel3;
    this.textLabel4 = textLabel4;
    this.textLabel5 = textLabel5;
    this.textLabel6 = textLabel6;
    this.textLabel7 = textLabel7;
    this.textLabel8 = textLabel8;
    this.textLabel9 = textLabel9;
    this.textLabel10 = textLabel10;
    this.textLabel11 = textLabel11;
    this.textLabel12 = textLabel12;
    this.textLabel13 = textLabel13;
    this.textLabel14 = textLabel14;
    this.textLabel15 = textLabel15;
    this.textLabel16 = textLabel16;
    this.textLabel17 = textLabel17;
    this.textLabel18 = textLabel18;
    this.textConfirm = textConfirm;
    this.textSubmit = textSubmit;
    this.dividerView = dividerView;
    this.ivArrow = ivArrow;
    this.textCongestion = textCongestion;
    this.layoutGasLimit = layoutGasLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attachment. Without a parent, the inflater ignores the
   * root element's layout_* attributes until the view is added somewhere.
   */
  @NonNull
  public static ActivityExchangeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. The parent still supplies
    // LayoutParams matching its own type, and the inflater returns the layout's root rather than
    // the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_exchange_confirm, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    // The tree is complete at this point, so every lookup in bind can succeed or fail straight
    // away.
    return bind(root);
  }

  /**
   * Does no inflating, so it accepts any already built tree of this layout, for example one
   * inflated elsewhere.
   */
  @NonNull
  public static ActivityExchangeConfirmBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names exactly the view
    // that was not found.
    int id;
    // Labeled block: any failed lookup breaks out of it and skips the return, landing on the
    // exception below; the binding is built only when every lookup succeeds.
    missingId: {
      id = R.id.layout_amount;
      // findChildViewById searches the root's children and their descendants and returns null when
      // no view has the ID. Its result is cast to the declared type at this assignment, so a view
      // of a different class fails with ClassCastException, not with the missing-ID message.
      ConstraintLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.layout_address;
      ConstraintLayout layoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddress == null) {
        break missingId;
      }

      id = R.id.layout_fee;
      ConstraintLayout layoutFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutFee == null) {
        break missingId;
      }

      id = R.id.layout_total;
      ConstraintLayout layoutTotal = ViewBindings.findChildViewById(rootView, id);
      if (layoutTotal == null) {
        break missingId;
      }

      id = R.id.layout_memo;
      ConstraintLayout layoutMemo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemo == null) {
        break missingId;
      }

      id = R.id.layout_payment;
      ConstraintLayout layoutPayment = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayment == null) {
        break missingId;
      }

      id = R.id.layout_slippage;
      ConstraintLayout layoutSlippage = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlippage == null) {
        break missingId;
      }

      id = R.id.layout_rate;
      ConstraintLayout layoutRate = ViewBindings.findChildViewById(rootView, id);
      if (layoutRate == null) {
        break missingId;
      }

      id = R.id.layout_summary;
      ConstraintLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.layout_detail;
      RelativeLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.input_amount;
      CustomEditText inputAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAmount == null) {
        break missingId;
      }

      id = R.id.input_price;
      CustomEditText inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.group_details;
      // The Group is looked up like a view even though it only lists other views; it still needs
      // an ID present in the layout.
      Group groupDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupDetails == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.slider_fee;
      // Project widget types such as this one must be the exact class, or a subclass, of the
      // element declared in the layout for the cast to succeed.
      StallSeekBarNew sliderFee = ViewBindings.findChildViewById(rootView, id);
      if (sliderFee == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The eighteen label lookups repeat one pattern; adding a label means adding a field, a
      // constructor parameter, a lookup here and an argument in the constructor call, all in
      // matching positions.
      id = R.id.text_label1;
      TextView textLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel1 == null) {
        break missingId;
      }

      id = R.id.text_label2;
      TextView textLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel2 == null) {
        break missingId;
      }

      id = R.id.text_label3;
      TextView textLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel3 == null) {
        break missingId;
      }

      id = R.id.text_label4;
      TextView textLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel4 == null) {
        break missingId;
      }

      id = R.id.text_label5;
      TextView textLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel5 == null) {
        break missingId;
      }

      id = R.id.text_label6;
      TextView textLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel6 == null) {
        break missingId;
      }

      id = R.id.text_label7;
      TextView textLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel7 == null) {
        break missingId;
      }

      id = R.id.text_label8;
      TextView textLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel8 == null) {
        break missingId;
      }

      id = R.id.text_label9;
      TextView textLabel9 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel9 == null) {
        break missingId;
      }

      id = R.id.text_label10;
      TextView textLabel10 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel10 == null) {
        break missingId;
      }

      id = R.id.text_label11;
      TextView textLabel11 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel11 == null) {
        break missingId;
      }

      id = R.id.text_label12;
      TextView textLabel12 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel12 == null) {
        break missingId;
      }

      id = R.id.text_label13;
      TextView textLabel13 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel13 == null) {
        break missingId;
      }

      id = R.id.text_label14;
      TextView textLabel14 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel14 == null) {
        break missingId;
      }

      id = R.id.text_label15;
      TextView textLabel15 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel15 == null) {
        break missingId;
      }

      id = R.id.text_label16;
      TextView textLabel16 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel16 == null) {
        break missingId;
      }

      id = R.id.text_label17;
      TextView textLabel17 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel17 == null) {
        break missingId;
      }

      id = R.id.text_label18;
      TextView textLabel18 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel18 == null) {
        break missingId;
      }

      id = R.id.text_confirm;
      TextView textConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.text_submit;
      TextView textSubmit = ViewBindings.findChildViewById(rootView, id);
      if (textSubmit == null) {
        break missingId;
      }

      // The ID is view_divider while the field is dividerView; the lookup follows the ID, not the
      // field name.
      id = R.id.view_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.text_congestion;
      TextView textCongestion = ViewBindings.findChildViewById(rootView, id);
      if (textCongestion == null) {
        break missingId;
      }

      // Last required lookup; passing it means every earlier lookup also succeeded, since any
      // failure breaks out sooner.
      id = R.id.layout_gas_limit;
      LinearLayout layoutGasLimit = ViewBindings.findChildViewById(rootView, id);
      if (layoutGasLimit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. The arguments must
      // keep the constructor's parameter order, because reordering views of the same type, such as
      // two TextViews, still compiles but fills the wrong fields.
      return new ActivityExchangeConfirmBinding((LinearLayout) rootView, layoutAmount, layoutAddress,
          layoutFee, layoutTotal, layoutMemo, layoutPayment, layoutSlippage, layoutRate,
          layoutSummary, layoutDetail, inputAmount, inputPrice, groupDetails, guidelineStart,
          guidelineEnd, imageIcon, sliderFee, switchButton, textTitle, textLabel1, textLabel2,
          textLabel3, textLabel4, textLabel5, textLabel6, textLabel7, textLabel8, textLabel9,
          textLabel10, textLabel11, textLabel12, textLabel13, textLabel14, textLabel15, textLabel16,
          textLabel17, textLabel18, textConfirm, textSubmit, dividerView,
          ivArrow, textCongestion, layoutGasLimit);
    }
    // getResourceName gives the full package:type/entry form, so an absent layout_fee is reported
    // with a name ending in id/layout_fee. The local variable shares the label's name without
    // clashing, because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception thrown on the first absent view only. Views later in the order are
    // not checked, so fixing one ID can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
