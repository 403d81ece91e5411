/*
 * Binds activity_address_detail to typed fields: a LinearLayout root with layouts, icons, two
 * MTextView values and several TextViews. inflate builds the tree and calls bind. bind looks up
 * eleven children by ID in field order and returns a binding only when every lookup succeeds, else
 * it throws NullPointerException naming the first absent ID. Several fields are fetched under IDs
 * that differ from their field names, so the ID in each lookup, not the field name, decides which
 * view a field holds.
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
import com.dallavan.wallet.widget.MTextView;

public final class ActivityAddressDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final MTextView firstValueView;

  @NonNull
  public final TextView firstLabelView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final MTextView addressView;

  @NonNull
  public final TextView copyText;

  public ActivityAddressDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout detailLayout, @NonNull MTextView firstValueView,
      @NonNull TextView firstLabelView, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull LinearLayout infoLayout,
      @NonNull RelativeLayout actionLayout, @NonNull TextView labelView,
      @NonNull TextView valueText, @NonNull MTextView addressView, @NonNull TextView copyText) {
    this.rootView = rootView;
    this.detailLayout = detailLayout;
    this.firstValueView = firstValueView;
    this.firstLabelView = firstLabelView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.infoLayout = infoLayout;
    this.actionLayout = actionLayout;
    this.labelView = labelView;
    this.valueText = valueText;
    this.addressView = addressView;
    this.copyText = copyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView below does, and it requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_address_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block finds the first missing ID: each null result records it and breaks to the
    // throw after the block.
    missingId: {
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, R.id.detail_layout);
      if (detailLayout == null) {
        id = R.id.detail_layout;
        break missingId;
      }

      // firstValueView is the MTextView found under name_input; if the view there is of another
      // class the generic cast throws ClassCastException rather than the missing-view error.
      MTextView firstValueView = ViewBindings.findChildViewById(rootView, R.id.name_input);
      if (firstValueView == null) {
        id = R.id.name_input;
        break missingId;
      }

      // firstLabelView comes from address_input and must be a TextView or subclass.
      TextView firstLabelView = ViewBindings.findChildViewById(rootView, R.id.address_input);
      if (firstLabelView == null) {
        id = R.id.address_input;
        break missingId;
      }

      // The two icons come from name_clear_icon and scan_icon, in that order.
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, R.id.name_clear_icon);
      if (firstIcon == null) {
        id = R.id.name_clear_icon;
        break missingId;
      }

      ImageView secondIcon = ViewBindings.findChildViewById(rootView, R.id.scan_icon);
      if (secondIcon == null) {
        id = R.id.scan_icon;
        break missingId;
      }

      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, R.id.info_layout);
      if (infoLayout == null) {
        id = R.id.info_layout;
        break missingId;
      }

      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, R.id.action_layout);
      if (actionLayout == null) {
        id = R.id.action_layout;
        break missingId;
      }

      // labelView is looked up under address_label.
      TextView labelView = ViewBindings.findChildViewById(rootView, R.id.address_label);
      if (labelView == null) {
        id = R.id.address_label;
        break missingId;
      }

      // valueText is the TextView under error_text, and copyText further down is the one under
      // save_text.
      TextView valueText = ViewBindings.findChildViewById(rootView, R.id.error_text);
      if (valueText == null) {
        id = R.id.error_text;
        break missingId;
      }

      MTextView addressView = ViewBindings.findChildViewById(rootView, R.id.address_view);
      if (addressView == null) {
        id = R.id.address_view;
        break missingId;
      }

      TextView copyText = ViewBindings.findChildViewById(rootView, R.id.save_text);
      if (copyText == null) {
        id = R.id.save_text;
        break missingId;
      }

      // The root itself is cast to LinearLayout without a check, so a root of another class throws
      // ClassCastException here.
      return new ActivityAddressDetailBinding((LinearLayout) rootView, detailLayout,
          firstValueView, firstLabelView, firstIcon, secondIcon, infoLayout, actionLayout,
          labelView, valueText, addressView, copyText);
    }
    // getResourceName makes the exception name the view rather than print a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
