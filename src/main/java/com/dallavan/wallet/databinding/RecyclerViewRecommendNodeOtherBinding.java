/*
 * Binds the recycler_view_recommend_node_other layout: a ConstraintLayout root with ten required
 * children, including a ConstraintLayout Group and a TextViewWithCustomFont. Both inflate
 * overloads lead into bind, which looks up the children by id one after another and builds the
 * binding only once all ten are found. Field names do not always match the ids they are bound to;
 * for example, arrowImage holds R.id.nft_tittle_start and nameText holds R.id.address_text_2.
 * Check bind to see which view a field refers to.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewRecommendNodeOtherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  /**
   * A Group is a ConstraintLayout helper view that refers to other views in the same layout. It is
   * still looked up like any other child and must be present, or bind throws.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView valueText;

  /**
   * Filled through a generic lookup, so the view declared under custom_font_text_4 must really be
   * a TextViewWithCustomFont, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont customFontText;

  @NonNull
  public final TextView detailText;

  public RecyclerViewRecommendNodeOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull Group contentGroup,
      @NonNull ImageView iconImage, @NonNull ImageView statusImage, @NonNull ImageView arrowImage,
      @NonNull TextView nameText, @NonNull TextView addressText, @NonNull TextView valueText,
      @NonNull TextViewWithCustomFont customFontText, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.contentGroup = contentGroup;
    this.iconImage = iconImage;
    this.statusImage = statusImage;
    this.arrowImage = arrowImage;
    this.nameText = nameText;
    this.addressText = addressText;
    this.valueText = valueText;
    this.customFontText = customFontText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewRecommendNodeOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the root is returned detached and without
    // parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewRecommendNodeOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater build matching
    // LayoutParams; adding to the parent happens only through the addView below, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_recommend_node_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewRecommendNodeOtherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is reassigned before each lookup, so the break path reports whichever of the ten ids
    // failed first in this order. If header_layout is missing, the report names header_layout even
    // when later views are also absent.
    missingId: {
      id = R.id.header_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.content_group;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.copy_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.nft_tittle_start;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.address_text_2;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.address_text_3;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.value_text_4;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.custom_font_text_4;
      TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
      if (customFontText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The cast requires the layout's root
      // to be a ConstraintLayout.
      return new RecyclerViewRecommendNodeOtherBinding((ConstraintLayout) rootView, containerLayout,
          contentGroup, iconImage, statusImage, arrowImage, nameText, addressText, valueText,
          customFontText, detailText);
    }
    // Builds a readable message from the last id tried, in package:type/entry form such as one
    // ending in id/status_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
