/*
 * Holds typed references to the six child views of the recycler_view_node_detail_normal layout
 * under its ConstraintLayout root. Callers either inflate the layout, which always ends in bind,
 * or call bind on an existing root. bind looks the children up one by one in a fixed order and
 * builds the holder only when all are found. The first missing child stops the search, and its id
 * is turned into a resource name for the exception message.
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
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewNodeDetailNormalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the child with id status_image, not one named after the field.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextViewWithCustomFont customFontText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amountText;

  public RecyclerViewNodeDetailNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextViewWithCustomFont customFontText,
      @NonNull TextView titleText, @NonNull TextView nameText, @NonNull TextView addressText,
      @NonNull TextView amountText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.customFontText = customFontText;
    this.titleText = titleText;
    this.nameText = nameText;
    this.addressText = addressText;
    this.amountText = amountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNodeDetailNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNodeDetailNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves the root's layout parameters here; attaching happens below, so
    // passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.recycler_view_node_detail_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNodeDetailNormalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still holding the id just tried, which
    // skips the return at the end of the block.
    missingId: {
      id = R.id.status_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.custom_font_text;
      TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
      if (customFontText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      return new RecyclerViewNodeDetailNormalBinding((ConstraintLayout) rootView, imageView,
          customFontText, titleText, nameText, addressText, amountText);
    }
    // Example: if status_image and custom_font_text are found but title_text is not, id equals
    // R.id.title_text here and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
