/*
 * Binds the recycler_view_item_address layout, whose ConstraintLayout root holds an icon and three
 * text views. bind finds each by ID in declared order. It either returns a binding with all four
 * or throws NullPointerException naming the first ID it could not find.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewItemAddressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final TextView addressExtra;

  /**
   * Stores the given views unchecked; bind is what ensures none of them is null.
   */
  public RecyclerViewItemAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addressIcon, @NonNull TextView addressLabel,
      @NonNull TextView addressValue, @NonNull TextView addressExtra) {
    this.rootView = rootView;
    this.addressIcon = addressIcon;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.addressExtra = addressExtra;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_item_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewItemAddressBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every search, so after a break it holds the failed ID. If
    // address_value is missing, the icon and label pass and the message names address_value.
    missingId: {
      id = R.id.address_icon;
      ImageView addressIcon = ViewBindings.findChildViewById(rootView, id);
      if (addressIcon == null) {
        break missingId;
      }

      id = R.id.address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.address_value;
      TextView addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.address_extra;
      TextView addressExtra = ViewBindings.findChildViewById(rootView, id);
      if (addressExtra == null) {
        break missingId;
      }

      // The ConstraintLayout cast is applied only after all four lookups succeed, so a wrong root
      // type shows up as ClassCastException, not as a missing-view error.
      return new RecyclerViewItemAddressBinding((ConstraintLayout) rootView, addressIcon,
          addressLabel, addressValue, addressExtra);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
