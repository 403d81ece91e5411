/*
 * Maps the recycler_view_recommend_auth_nodes layout onto a holder of its ConstraintLayout root
 * and six descendants, among them a LinearLayout exposed as listLayout. inflate builds the tree
 * and passes it to bind. bind looks up list_layout, auth_icon_image, status_image,
 * auth_title_text, auth_font_text and subtitle_text in that order. Success returns the holder; the
 * first lookup that finds nothing aborts with a NullPointerException naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewRecommendAuthNodesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final ImageView iconImage;

  /**
   * Holds the view with id status_image.
   */
  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextViewWithCustomFont fontText;

  @NonNull
  public final TextView subtitleText;

  public RecyclerViewRecommendAuthNodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout listLayout, @NonNull ImageView iconImage,
      @NonNull ImageView arrowImage, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont fontText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.titleText = titleText;
    this.fontText = fontText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewRecommendAuthNodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewRecommendAuthNodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater read the root's layout_ attributes
    // against the parent's type. The addView below then attaches the view only on request, and it
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_view_recommend_auth_nodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewRecommendAuthNodesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.list_layout;
      // findChildViewById searches below the root, so an id placed on the root view itself would
      // not be found here.
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.auth_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.auth_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.auth_font_text;
      TextViewWithCustomFont fontText = ViewBindings.findChildViewById(rootView, id);
      if (fontText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type surfaces as ClassCastException only after
      // every child was found.
      return new RecyclerViewRecommendAuthNodesBinding((ConstraintLayout) rootView, listLayout,
          iconImage, arrowImage, titleText, fontText, subtitleText);
    }
    // Example: if status_image is absent, id holds R.id.status_image and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
