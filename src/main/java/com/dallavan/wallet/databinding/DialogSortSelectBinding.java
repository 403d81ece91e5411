/*
 * Gives typed access to the dialog_sort_select layout: its LinearLayout root and eighteen
 * children, namely label, text and icon views, an options container, four RelativeLayouts
 * (marketSort, nameSort, valueSort, rlManagerSort), and the txCancel and txEdit texts. inflate
 * creates the layout and delegates to bind. bind looks up the ids in constructor order and returns
 * a binding only if every one resolves. The first unresolved id ends the process with an exception
 * naming it, so a returned binding never has an absent view.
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

public final class DialogSortSelectBinding implements ViewBinding {
  /**
   * This field is the root passed to bind and cast to LinearLayout. It is not found by id like the
   * other fields.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final RelativeLayout optionsLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final RelativeLayout marketSort;

  @NonNull
  public final RelativeLayout nameSort;

  @NonNull
  public final RelativeLayout valueSort;

  @NonNull
  public final RelativeLayout rlManagerSort;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final TextView txEdit;

  @NonNull
  public final ImageView thirdIcon;

  /**
   * Here the parameter order matches the field declarations, and bind passes its arguments in the
   * same order. The four consecutive RelativeLayouts and the adjacent txCancel and txEdit share
   * types, so swapping them would compile and bind the wrong views.
   */
  public DialogSortSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull ImageView labelIcon, @NonNull TextView headerText, @NonNull ImageView headerIcon,
      @NonNull TextView secondLabel, @NonNull ImageView secondIcon,
      @NonNull RelativeLayout optionsLayout, @NonNull TextView titleText,
      @NonNull TextView optionText, @NonNull TextView footerText, @NonNull ImageView footerIcon, @NonNull RelativeLayout marketSort, @NonNull RelativeLayout nameSort, @NonNull RelativeLayout valueSort, @NonNull RelativeLayout rlManagerSort, @NonNull TextView txCancel, @NonNull TextView txEdit, @NonNull ImageView thirdIcon) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelIcon = labelIcon;
    this.headerText = headerText;
    this.headerIcon = headerIcon;
    this.secondLabel = secondLabel;
    this.secondIcon = secondIcon;
    this.optionsLayout = optionsLayout;
    this.titleText = titleText;
    this.optionText = optionText;
    this.footerText = footerText;
    this.footerIcon = footerIcon;
    this.marketSort = marketSort;
    this.nameSort = nameSort;
    this.valueSort = valueSort;
    this.rlManagerSort = rlManagerSort;
    this.txCancel = txCancel;
    this.txEdit = txEdit;
    this.thirdIcon = thirdIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSortSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSortSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater still uses parent to build layout params but returns
    // the layout root. The addView below then attaches it only when attachToParent is set.
    View root = inflater.inflate(R.layout.dialog_sort_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSortSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups follow constructor order. If, for example, label_icon and tx_edit are both
      // missing, the block stops at label_icon and the message reports only that id.
      id = R.id.label_text;
      // The generic lookup casts at this assignment, so a view under label_text that is not a
      // TextView throws ClassCastException rather than going through the missing-view path.
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_icon;
      ImageView labelIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelIcon == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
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

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.footer_icon;
      ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      // These four RelativeLayout lookups happen back to back. Reordering them here without also
      // reordering the constructor parameters would still compile but would put, for example, the
      // name_sort view into marketSort.
      id = R.id.market_sort;
      RelativeLayout marketSort = ViewBindings.findChildViewById(rootView, id);
      if (marketSort == null) {
        break missingId;
      }

      id = R.id.name_sort;
      RelativeLayout nameSort = ViewBindings.findChildViewById(rootView, id);
      if (nameSort == null) {
        break missingId;
      }

      id = R.id.value_sort;
      RelativeLayout valueSort = ViewBindings.findChildViewById(rootView, id);
      if (valueSort == null) {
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

      // third_icon comes last, after tx_edit, because thirdIcon is the final constructor
      // parameter, not because it belongs next to the other icons.
      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. Any other type throws
      // ClassCastException here after all eighteen lookups have succeeded.
      return new DialogSortSelectBinding((LinearLayout) rootView, labelText, labelIcon,
          headerText, headerIcon, secondLabel, secondIcon, optionsLayout, titleText, optionText,
          footerText, footerIcon, marketSort, nameSort, valueSort, rlManagerSort, txCancel, txEdit, thirdIcon);
    }
    // Only a break reaches this line, so id is the first id in lookup order with no view.
    // getResourceName renders it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
