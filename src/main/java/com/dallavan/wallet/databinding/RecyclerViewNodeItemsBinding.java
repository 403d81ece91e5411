/*
 * Wraps the recycler_view_node_items layout, whose root is a LinearLayout, in a holder exposing
 * that root and six descendants. inflate builds the tree and delegates to bind. bind resolves
 * item_layout, the icon, the arrow, the type text and two custom text views in that order, and
 * throws a NullPointerException naming the first id it cannot find. The root is exposed twice, as
 * rootView and as rootLayout.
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
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewNodeItemsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemLayout;

  /**
   * Always the same object as rootView, since bind passes one cast root for both parameters.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Bound to the view with id type_text.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextViewWithCustomFont fontText;

  @NonNull
  public final AutofitTextView autofitText;

  public RecyclerViewNodeItemsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout rootLayout,
      @NonNull ImageView iconImage, @NonNull ImageView arrowImage, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont fontText, @NonNull AutofitTextView autofitText) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.titleText = titleText;
    this.fontText = fontText;
    this.autofitText = autofitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNodeItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNodeItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false resolves the root's layout parameters from it without attaching;
    // when attachToParent is true the view is added afterwards, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.recycler_view_node_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNodeItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      // The root is not looked up by id; it is cast directly, which throws ClassCastException
      // unless the layout's root is a LinearLayout. Because this cast runs after the item_layout
      // lookup, a missing item_layout is reported before a wrong root type.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.item_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextViewWithCustomFont fontText = ViewBindings.findChildViewById(rootView, id);
      if (fontText == null) {
        break missingId;
      }

      id = R.id.autofit_text;
      AutofitTextView autofitText = ViewBindings.findChildViewById(rootView, id);
      if (autofitText == null) {
        break missingId;
      }

      return new RecyclerViewNodeItemsBinding(rootLayout, itemLayout, rootLayout, iconImage,
          arrowImage, titleText, fontText, autofitText);
    }
    // Reached only through a break, so id names the lookup that failed; for example it is
    // R.id.arrow_image when the icon was found but the arrow was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
