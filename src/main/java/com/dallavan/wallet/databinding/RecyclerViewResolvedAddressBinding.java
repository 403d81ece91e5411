/*
 * Binds the recycler_view_resolved_address layout, a LinearLayout root holding one image and one
 * text view. The inflate overloads inflate the layout and pass it to bind. bind finds both
 * children by id and either returns the binding or throws with the missing id's resource name.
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

public final class RecyclerViewResolvedAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView addressText;

  public RecyclerViewResolvedAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView addressText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.addressText = addressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewResolvedAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewResolvedAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape LayoutParams; attachment is done manually afterwards, and a
    // null parent with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.recycler_view_resolved_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewResolvedAddressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The two lookups run in order, and id always holds the one being tried. If icon_image_10 is
    // missing, address_text_4 is never looked up and the message names icon_image_10.
    missingId: {
      id = R.id.icon_image_10;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.address_text_4;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The same two ids are also resolved by
      // RecyclerViewSelectAddressBinding against its own layout.
      return new RecyclerViewResolvedAddressBinding((LinearLayout) rootView, iconImage, addressText);
    }
    // Turns the failed numeric id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
