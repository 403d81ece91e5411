/*
 * Binds the dialog_sort_select_nft layout: its LinearLayout root and fourteen children, namely
 * three label and icon pairs, an options container, three RelativeLayouts (nameSort, numSort,
 * rlManagerSort), and the txCancel and txEdit texts. inflate builds the layout and passes its root
 * to bind. bind resolves each id in constructor order and builds the binding only when all of them
 * exist. Several of these ids, such as label_text, name_sort and tx_cancel, also appear in
 * dialog_sort_select. R.id constants are app-wide, so each layout must give that id to a view of
 * the type expected here.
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

public final class DialogSortSelectNftBinding implements ViewBinding {
  /**
   * This field is not looked up by id. It is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final RelativeLayout optionsLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final RelativeLayout nameSort;

  @NonNull
  public final RelativeLayout numSort;

  @NonNull
  public final RelativeLayout rlManagerSort;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final TextView txEdit;

  /**
   * Parameter order equals the field order, and bind must pass its arguments in the same sequence.
   * The three adjacent RelativeLayouts are interchangeable to the compiler, so a swap would bind
   * the wrong container without any error.
   */
  public DialogSortSelectNftBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull ImageView labelIcon, @NonNull TextView secondLabel, @NonNull ImageView secondIcon,
      @NonNull TextView thirdLabel, @NonNull ImageView thirdIcon,
      @NonNull RelativeLayout optionsLayout, @NonNull TextView titleText,
      @NonNull TextView optionText, @NonNull RelativeLayout nameSort, @NonNull RelativeLayout numSort, @NonNull RelativeLayout rlManagerSort, @NonNull TextView txCancel, @NonNull TextView txEdit) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelIcon = labelIcon;
    this.secondLabel = secondLabel;
    this.secondIcon = secondIcon;
    this.thirdLabel = thirdLabel;
    this.thirdIcon = thirdIcon;
    this.optionsLayout = optionsLayout;
    this.titleText = titleText;
    this.optionText = optionText;
    this.nameSort = nameSort;
    this.numSort = numSort;
    this.rlManagerSort = rlManagerSort;
    this.txCancel = txCancel;
    this.txEdit = txEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSortSelectNftBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived from a container and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSortSelectNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false lets the inflater size the layout params for parent,
    // yet it returns the inflated root. Only the explicit addView attaches it.
    View root = inflater.inflate(R.layout.dialog_sort_select_nft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSortSelectNftBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The first absent id in this sequence is the one reported. For example, if third_label and
      // num_sort are both missing, the message names third_label.
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_icon;
      ImageView labelIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelIcon == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      // The third label and icon are resolved right after the second pair, which keeps each
      // TextView next to its ImageView as in the constructor.
      id = R.id.third_label;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.options_layout;
      RelativeLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.option_text;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.name_sort;
      RelativeLayout nameSort = ViewBindings.findChildViewById(rootView, id);
      if (nameSort == null) {
        break missingId;
      }

      // num_sort sits between name_sort and rl_manager_sort. All three are RelativeLayouts, so
      // this position must match the constructor exactly.
      id = R.id.num_sort;
      RelativeLayout numSort = ViewBindings.findChildViewById(rootView, id);
      if (numSort == null) {
        break missingId;
      }

      id = R.id.rl_manager_sort;
      RelativeLayout rlManagerSort = ViewBindings.findChildViewById(rootView, id);
      if (rlManagerSort == null) {
        break missingId;
      }

      id = R.id.tx_cancel;
      TextView txCancel = ViewBindings.findChildViewById(rootView, id);
      if (txCancel == null) {
        break missingId;
      }

      id = R.id.tx_edit;
      TextView txEdit = ViewBindings.findChildViewById(rootView, id);
      if (txEdit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all fourteen
      // lookups have succeeded.
      return new DialogSortSelectNftBinding((LinearLayout) rootView, labelText, labelIcon,
          secondLabel, secondIcon, thirdLabel, thirdIcon, optionsLayout, titleText, optionText, nameSort, numSort, rlManagerSort, txCancel, txEdit);
    }
    // id holds the last id tried, which is always the one that failed, because this line is
    // reached only by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
