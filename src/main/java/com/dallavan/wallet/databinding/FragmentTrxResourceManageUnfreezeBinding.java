/*
 * Holds typed references to the views of R.layout.fragment_trx_resource_manage_unfreeze, so
 * callers do not have to look them up by id. Either inflate overload inflates that layout and
 * passes its root to bind. bind looks up seventeen child views by id in a fixed order and builds
 * the binding through the constructor. bind can also be called directly on a view that was
 * inflated elsewhere. Every field is final and set once, and a missing view makes binding fail as
 * a whole instead of leaving a field null.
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
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

public final class FragmentTrxResourceManageUnfreezeBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is the view bind was given, cast to LinearLayout, and getRoot
   * returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout actionLayout;

  /**
   * Typed as the app's CustomEditText, so the generic lookup in bind is assigned to that type. If
   * the layout declares some other class at amount_input, that assignment throws
   * ClassCastException.
   */
  @NonNull
  public final CustomEditText amountInput;

  @NonNull
  public final TextView amountLabel;

  /**
   * The guidelines are bound like any other view, so removing one from the layout makes bind throw
   * even if no code reads the field.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView resourceText;

  @NonNull
  public final TextView energyText;

  @NonNull
  public final TextView bandwidthText;

  @NonNull
  public final TextView unfreezeTimeText;

  @NonNull
  public final TextView unfreezeAmountText;

  @NonNull
  public final TextView unfreezeHintText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final View divider;

  /**
   * Stores the references without checking them. Only bind guarantees that each argument was found
   * under rootView.
   */
  public FragmentTrxResourceManageUnfreezeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout actionLayout, @NonNull CustomEditText amountInput,
      @NonNull TextView amountLabel, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull ImageView iconImage, @NonNull TextView balanceText,
      @NonNull TextView resourceText, @NonNull TextView energyText, @NonNull TextView bandwidthText,
      @NonNull TextView unfreezeTimeText, @NonNull TextView unfreezeAmountText,
      @NonNull TextView unfreezeHintText, @NonNull TextView confirmText, @NonNull View divider) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.contentLayout = contentLayout;
    this.actionLayout = actionLayout;
    this.amountInput = amountInput;
    this.amountLabel = amountLabel;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.iconImage = iconImage;
    this.balanceText = balanceText;
    this.resourceText = resourceText;
    this.energyText = energyText;
    this.bandwidthText = bandwidthText;
    this.unfreezeTimeText = unfreezeTimeText;
    this.unfreezeAmountText = unfreezeAmountText;
    this.unfreezeHintText = unfreezeHintText;
    this.confirmText = confirmText;
    this.divider = divider;
  }

  /**
   * Returns the view bind received. With attachToParent true this is still the layout's own root,
   * not the parent it was added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrxResourceManageUnfreezeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrxResourceManageUnfreezeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true: parent only supplies layout params, and the
    // attach is done below, so bind gets the layout's root rather than parent.
    View root = inflater.inflate(R.layout.fragment_trx_resource_manage_unfreeze, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrxResourceManageUnfreezeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id in id before the lookup and breaks out on null. The block is left
    // normally only through the return, so the code after it always sees the id of the missing
    // view. Because the lookups run in order, a layout missing both amount_input and divider
    // reports amount_input.
    missingId: {
      id = R.id.containerLayout;
      // findChildViewById searches the children of rootView, not rootView itself, so an id placed
      // on the root would count as missing.
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.amount_input;
      CustomEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.amount_label;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.resource_text;
      TextView resourceText = ViewBindings.findChildViewById(rootView, id);
      if (resourceText == null) {
        break missingId;
      }

      id = R.id.energy_text;
      TextView energyText = ViewBindings.findChildViewById(rootView, id);
      if (energyText == null) {
        break missingId;
      }

      id = R.id.bandwidth_text;
      TextView bandwidthText = ViewBindings.findChildViewById(rootView, id);
      if (bandwidthText == null) {
        break missingId;
      }

      id = R.id.unfreeze_time_text;
      TextView unfreezeTimeText = ViewBindings.findChildViewById(rootView, id);
      if (unfreezeTimeText == null) {
        break missingId;
      }

      id = R.id.unfreeze_amount_text;
      TextView unfreezeAmountText = ViewBindings.findChildViewById(rootView, id);
      if (unfreezeAmountText == null) {
        break missingId;
      }

      id = R.id.unfreeze_hint_text;
      TextView unfreezeHintText = ViewBindings.findChildViewById(rootView, id);
      if (unfreezeHintText == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This cast runs only after all seventeen lookups have succeeded. A root that is not a
      // LinearLayout then throws ClassCastException rather than the missing-view error.
      return new FragmentTrxResourceManageUnfreezeBinding((LinearLayout) rootView, containerLayout,
          contentLayout, actionLayout, amountInput, amountLabel, startGuideline, endGuideline,
          iconImage, balanceText, resourceText, energyText, bandwidthText, unfreezeTimeText,
          unfreezeAmountText, unfreezeHintText, confirmText, divider);
    }
    // getResourceName gives the package:type/name form, for example
    // com.dallavan.wallet:id/divider, so the message names the id as it appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
