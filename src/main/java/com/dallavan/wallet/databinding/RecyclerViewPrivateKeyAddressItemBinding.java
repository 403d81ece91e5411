/*
 * Binds the recycler_view_private_key_address_item layout to a holder of its RelativeLayout root
 * and four children: an icon, a title, a custom-font address view and a value view. inflate
 * produces the tree and calls bind. bind resolves each child by id and throws a
 * NullPointerException naming the first one missing.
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
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewPrivateKeyAddressItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as TextViewWithCustomFont, so the view under key_address_text must be that class or a
   * subclass; the generic result of findChildViewById is cast to it at the assignment.
   */
  @NonNull
  public final TextViewWithCustomFont addressText;

  @NonNull
  public final TextView valueText;

  public RecyclerViewPrivateKeyAddressItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImage, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont addressText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.addressText = addressText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewPrivateKeyAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewPrivateKeyAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here supplies layout parameters only; attaching is a separate addView call
    // guarded by attachToParent.
    View root = inflater.inflate(R.layout.recycler_view_private_key_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewPrivateKeyAddressItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.key_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.key_address_text;
      TextViewWithCustomFont addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.key_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Returns only when all four lookups succeeded, and the root cast requires a RelativeLayout.
      return new RecyclerViewPrivateKeyAddressItemBinding((RelativeLayout) rootView, iconImage,
          titleText, addressText, valueText);
    }
    // Example: if icon_image and key_title_text resolve but key_address_text does not, control
    // arrives here with id equal to R.id.key_address_text, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
