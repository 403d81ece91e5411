/*
 * Binds the views of the activity_export_private_key_1 layout into final fields. There are five
 * numbered rows, each made up of a RelativeLayout, an AppCompatCheckBox and a TextView sharing the
 * row's number, plus textLine6, a hint and a confirm view. inflate builds the tree and passes its
 * root to bind. bind looks up every ID in a fixed order and either constructs the binding or
 * throws an exception naming the first ID not found. The root has to be a LinearLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * All fields are final and set once in the constructor, so the binding stays tied to the tree it
 * was bound from.
 */
public final class ActivityExportPrivateKey1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Fields with the same number belong together: cb_item_3_checkbox fills cbItem3Checkbox,
   * rl_item_3 fills rlItem3 and tx_item_3_text fills txItem3Text.
   */
  @NonNull
  public final AppCompatCheckBox cbItem1Checkbox;

  @NonNull
  public final AppCompatCheckBox cbItem2Checkbox;

  @NonNull
  public final AppCompatCheckBox cbItem3Checkbox;

  @NonNull
  public final AppCompatCheckBox cbItem4Checkbox;

  @NonNull
  public final AppCompatCheckBox cbItem5Checkbox;

  @NonNull
  public final RelativeLayout rlItem1;

  @NonNull
  public final RelativeLayout rlItem2;

  @NonNull
  public final RelativeLayout rlItem3;

  @NonNull
  public final RelativeLayout rlItem4;

  @NonNull
  public final RelativeLayout rlItem5;

  @NonNull
  public final TextView txItem1Text;

  @NonNull
  public final TextView txItem2Text;

  @NonNull
  public final TextView txItem3Text;

  @NonNull
  public final TextView txItem4Text;

  @NonNull
  public final TextView txItem5Text;

  /**
   * Bound from text_line6; it has no checkbox or row layout field with the same number.
   */
  @NonNull
  public final TextView textLine6;

  @NonNull
  public final TextView textHint;

  /**
   * Bound from the camel-case ID txConfirm, unlike the snake-case IDs of the other views; the
   * lookup must match the layout's spelling exactly.
   */
  @NonNull
  public final TextView txConfirm;

  /**
   * Assigns the arguments without null checks; bind is the path that ensures each one is non-null.
   */
  public ActivityExportPrivateKey1Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbItem1Checkbox, @NonNull AppCompatCheckBox cbItem2Checkbox,
      @NonNull AppCompatCheckBox cbItem3Checkbox, @NonNull AppCompatCheckBox cbItem4Checkbox,
      @NonNull AppCompatCheckBox cbItem5Checkbox, @NonNull RelativeLayout rlItem1,
      @NonNull RelativeLayout rlItem2, @NonNull RelativeLayout rlItem3,
      @NonNull RelativeLayout rlItem4, @NonNull RelativeLayout rlItem5,
      @NonNull TextView txItem1Text, @NonNull TextView txItem2Text, @NonNull TextView txItem3Text,
      @NonNull TextView txItem4Text, @NonNull TextView txItem5Text, @NonNull TextView textLine6,
      @NonNull TextView textHint, @NonNull TextView txConfirm) {
    this.rootView = rootView;
    this.cbItem1Checkbox = cbItem1Checkbox;
    this.cbItem2Checkbox = cbItem2Checkbox;
    this.cbItem3Checkbox = cbItem3Checkbox;
    this.cbItem4Checkbox = cbItem4Checkbox;
    this.cbItem5Checkbox = cbItem5Checkbox;
    this.rlItem1 = rlItem1;
    this.rlItem2 = rlItem2;
    this.rlItem3 = rlItem3;
    this.rlItem4 = rlItem4;
    this.rlItem5 = rlItem5;
    this.txItem1Text = txItem1Text;
    this.txItem2Text = txItem2Text;
    this.txItem3Text = txItem3Text;
    this.txItem4Text = txItem4Text;
    this.txItem5Text = txItem5Text;
    this.textLine6 = textLine6;
    this.textHint = textHint;
    this.txConfirm = txConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's layout_* attributes are ignored until it is attached
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout's own root, which
    // bind needs, while the parent still provides matching LayoutParams.
    View root = inflater.inflate(R.layout.activity_export_private_key_1, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so it names the absent view once the block is left by a break.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, reaching the
    // exception below.
    missingId: {
      // The five checkboxes are checked first, then the five row layouts, then the texts. If both
      // cb_item_2_checkbox and rl_item_1 are absent, only the checkbox is reported.
      id = R.id.cb_item_1_checkbox;
      AppCompatCheckBox cbItem1Checkbox = ViewBindings.findChildViewById(rootView, id);
      if (cbItem1Checkbox == null) {
        break missingId;
      }

      id = R.id.cb_item_2_checkbox;
      AppCompatCheckBox cbItem2Checkbox = ViewBindings.findChildViewById(rootView, id);
      if (cbItem2Checkbox == null) {
        break missingId;
      }

      id = R.id.cb_item_3_checkbox;
      AppCompatCheckBox cbItem3Checkbox = ViewBindings.findChildViewById(rootView, id);
      if (cbItem3Checkbox == null) {
        break missingId;
      }

      id = R.id.cb_item_4_checkbox;
      AppCompatCheckBox cbItem4Checkbox = ViewBindings.findChildViewById(rootView, id);
      if (cbItem4Checkbox == null) {
        break missingId;
      }

      id = R.id.cb_item_5_checkbox;
      AppCompatCheckBox cbItem5Checkbox = ViewBindings.findChildViewById(rootView, id);
      if (cbItem5Checkbox == null) {
        break missingId;
      }

      id = R.id.rl_item_1;
      RelativeLayout rlItem1 = ViewBindings.findChildViewById(rootView, id);
      if (rlItem1 == null) {
        break missingId;
      }

      id = R.id.rl_item_2;
      RelativeLayout rlItem2 = ViewBindings.findChildViewById(rootView, id);
      if (rlItem2 == null) {
        break missingId;
      }

      id = R.id.rl_item_3;
      RelativeLayout rlItem3 = ViewBindings.findChildViewById(rootView, id);
      if (rlItem3 == null) {
        break missingId;
      }

      id = R.id.rl_item_4;
      RelativeLayout rlItem4 = ViewBindings.findChildViewById(rootView, id);
      if (rlItem4 == null) {
        break missingId;
      }

      id = R.id.rl_item_5;
      RelativeLayout rlItem5 = ViewBindings.findChildViewById(rootView, id);
      if (rlItem5 == null) {
        break missingId;
      }

      // The field txItem1Text is filled from the view with ID tx_item_1_text. Renaming either ID in the
      // layout must keep this lookup matching.
      id = R.id.tx_item_1_text;
      TextView txItem1Text = ViewBindings.findChildViewById(rootView, id);
      if (txItem1Text == null) {
        break missingId;
      }

      id = R.id.tx_item_2_text;
      TextView txItem2Text = ViewBindings.findChildViewById(rootView, id);
      if (txItem2Text == null) {
        break missingId;
      }

      id = R.id.tx_item_3_text;
      TextView txItem3Text = ViewBindings.findChildViewById(rootView, id);
      if (txItem3Text == null) {
        break missingId;
      }

      id = R.id.tx_item_4_text;
      TextView txItem4Text = ViewBindings.findChildViewById(rootView, id);
      if (txItem4Text == null) {
        break missingId;
      }

      id = R.id.tx_item_5_text;
      TextView txItem5Text = ViewBindings.findChildViewById(rootView, id);
      if (txItem5Text == null) {
        break missingId;
      }

      id = R.id.text_line6;
      TextView textLine6 = ViewBindings.findChildViewById(rootView, id);
      if (textLine6 == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      // This camel-case ID is the one lookup whose spelling differs in style from the rest;
      // renaming it in the layout must change it here too.
      id = R.id.txConfirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Arguments must follow the constructor's parameter
      // order, because swapping same-typed views still compiles but fills the wrong fields.
      return new ActivityExportPrivateKey1Binding((LinearLayout) rootView, cbItem1Checkbox, cbItem2Checkbox,
          cbItem3Checkbox, cbItem4Checkbox, cbItem5Checkbox, rlItem1, rlItem2, rlItem3, rlItem4,
          rlItem5, txItem1Text, txItem2Text, txItem3Text, txItem4Text, txItem5Text, textLine6, textHint, txConfirm);
    }
    // getResourceName returns the package:type/entry form, so an absent text_hint is reported with
    // a name ending in id/text_hint.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first absent view only; views later in the order are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
