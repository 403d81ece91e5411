/*
 * Binds the recycler_view_select_address layout, a LinearLayout root with one image and one text
 * view. inflate inflates the layout and calls bind, which finds both children by id or throws with
 * the missing id's name. It looks up the same two ids as RecyclerViewResolvedAddressBinding, but
 * against its own layout.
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

public final class RecyclerViewSelectAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView addressText;

  public RecyclerViewSelectAddressBinding(@NonNull LinearLayout rootView,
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
  public static RecyclerViewSelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewSelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for LayoutParams only; attaching is done by addView, so parent
    // must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_select_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSelectAddressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before each of the two lookups. A missing icon_image_10 stops the search at once,
    // and the message names it rather than address_text_4.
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

      // Both children are non-null at this point, and the root must be a LinearLayout for the cast
      // to succeed.
      return new RecyclerViewSelectAddressBinding((LinearLayout) rootView, iconImage, addressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
