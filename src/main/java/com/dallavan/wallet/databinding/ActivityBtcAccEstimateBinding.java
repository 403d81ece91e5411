/*
 * Binds the 16 child views of the activity_btc_acc_estimate layout to final fields, including a
 * nested LinearLayout, a TextViewWithCustomFont and two MTextViews. inflate creates the layout and
 * delegates to bind. bind checks each id in field order, throws on the first one it cannot find,
 * and otherwise builds the binding with all views in constructor order. Nothing further is looked
 * up, so the fields are fixed at the views found during that one bind call.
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

public final class ActivityBtcAccEstimateBinding implements ViewBinding {
  /**
   * The layout's top view as cast by bind; it is a different object from contentLayout, which is a
   * LinearLayout found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Found by id under rootView like the text views, so it must carry the content_layout id inside
   * the layout, not be the root itself.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed as TextViewWithCustomFont, so the view at amount_text must be that class or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView sumText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView gasText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView feeText;

  /**
   * MTextView fields here and at txId carry the same exact-class requirement as amountText.
   */
  @NonNull
  public final MTextView customAmountText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView estimateText;

  @NonNull
  public final TextView fontTitleText;

  @NonNull
  public final MTextView txId;

  /**
   * Takes the views positionally without checks. Many parameters share the TextView type, so the
   * order in the bind call must match this list exactly or fields silently point at the wrong
   * views.
   */
  public ActivityBtcAccEstimateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
      @NonNull TextViewWithCustomFont amountText, @NonNull TextView unitText,
      @NonNull TextView valueText, @NonNull TextView sumText, @NonNull TextView totalText,
      @NonNull TextView gasText, @NonNull TextView balanceText, @NonNull TextView feeText,
      @NonNull MTextView customAmountText, @NonNull TextView hintText,
      @NonNull TextView speedText,
      @NonNull TextView estimateText, @NonNull TextView fontTitleText, @NonNull MTextView txId) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.amountText = amountText;
    this.unitText = unitText;
    this.valueText = valueText;
    this.sumText = sumText;
    this.totalText = totalText;
    this.gasText = gasText;
    this.balanceText = balanceText;
    this.feeText = feeText;
    this.customAmountText = customAmountText;
    this.hintText = hintText;
    this.speedText = speedText;
    this.estimateText = estimateText;
    this.fontTitleText = fontTitleText;
    this.txId = txId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtcAccEstimateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtcAccEstimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's own top view, which bind casts to
    // LinearLayout; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_btc_acc_estimate, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, as addView is called on it unguarded.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtcAccEstimateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each break leaves id set to the first id that could not be found. Only the return at the
    // bottom of the block exits without throwing.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // Looked up like the other views and must exist even though it is a container, since a null
      // here aborts bind.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.amount_text;
      // Assigning the lookup result to this type makes a view of another class fail with
      // ClassCastException rather than with the missing-view exception.
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.gas_text;
      TextView gasText = ViewBindings.findChildViewById(rootView, id);
      if (gasText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = R.id.custom_amount_text;
      MTextView customAmountText = ViewBindings.findChildViewById(rootView, id);
      if (customAmountText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.estimate_text;
      TextView estimateText = ViewBindings.findChildViewById(rootView, id);
      if (estimateText == null) {
        break missingId;
      }

      id = R.id.font_title_text;
      TextView fontTitleText = ViewBindings.findChildViewById(rootView, id);
      if (fontTitleText == null) {
        break missingId;
      }

      id = R.id.tx_id;
      MTextView txId = ViewBindings.findChildViewById(rootView, id);
      if (txId == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a LinearLayout; the 16 children are passed in
      // the constructor's parameter order.
      return new ActivityBtcAccEstimateBinding((LinearLayout) rootView, iconImage, contentLayout,
          amountText, unitText, valueText, sumText, totalText, gasText, balanceText, feeText,
          customAmountText, hintText, speedText,
          estimateText, fontTitleText, txId);
    }
    // Turns the numeric id into its resource name so the exception message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
