/*
 * Holds typed references to the seven child views of the recycler_view_manage_nft row: one image,
 * a SlideSwitchButton, a custom-font text view and four text views. Callers either inflate the
 * layout, which passes the new tree to bind, or call bind on a view they already have. bind looks
 * up each child by ID in field order and stops at the first one it cannot find, throwing an
 * exception that names that ID. It builds the binding only when all seven resolve.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.SlideSwitchButton;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewManageNftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final SlideSwitchButton isSelect;

  @NonNull
  public final TextViewWithCustomFont tittle;

  @NonNull
  public final TextView txtAccountName;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtValue;

  @NonNull
  public final TextView value;

  public RecyclerViewManageNftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgAvatar, @NonNull SlideSwitchButton isSelect,
      @NonNull TextViewWithCustomFont tittle, @NonNull TextView txtAccountName,
      @NonNull TextView txtAmount, @NonNull TextView txtValue, @NonNull TextView value) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.isSelect = isSelect;
    this.tittle = tittle;
    this.txtAccountName = txtAccountName;
    this.txtAmount = txtAmount;
    this.txtValue = txtValue;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewManageNftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewManageNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters because attach is false here. When
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.recycler_view_manage_nft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewManageNftBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so the failure path after the labelled block can
    // report which view was absent.
    int id;
    missingId: {
      // Field names do not always match the IDs they are bound to. imgAvatar reads image_first,
      // tittle reads text_view_with_custom_font, txtAmount reads tv37 and txtValue reads
      // detail_text31, so search the layout by ID, not by field name.
      id = R.id.image_first;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.is_select;
      SlideSwitchButton isSelect = ViewBindings.findChildViewById(rootView, id);
      if (isSelect == null) {
        break missingId;
      }

      id = R.id.text_view_with_custom_font;
      TextViewWithCustomFont tittle = ViewBindings.findChildViewById(rootView, id);
      if (tittle == null) {
        break missingId;
      }

      id = R.id.txt_account_name;
      TextView txtAccountName = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountName == null) {
        break missingId;
      }

      id = R.id.tv37;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.detail_text31;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      id = R.id.value_2;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all seven children resolve. A root of
      // another type throws ClassCastException here rather than the missing-view exception.
      return new RecyclerViewManageNftBinding((RelativeLayout) rootView, imgAvatar, isSelect,
          tittle, txtAccountName, txtAmount, txtValue, value);
    }
    // Reached only through a break. The numeric ID becomes its resource name for the message, and
    // the exception type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
