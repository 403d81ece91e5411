/*
 * Maps the recycler_view_nft_a row, whose root is a ConstraintLayout, onto seven typed child
 * fields: a plain View, two images, a RelativeLayout, a custom-font text view and two text views.
 * inflate and bind form one path. inflate builds the tree, and bind looks up every child by ID in
 * declaration order. It returns the binding only when all are present and otherwise throws with
 * the first missing ID's name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewNftABinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View container;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextViewWithCustomFont owner;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView value;

  public RecyclerViewNftABinding(@NonNull ConstraintLayout rootView, @NonNull View container,
      @NonNull ImageView imgAvatar, @NonNull ImageView imgLogo, @NonNull RelativeLayout layout,
      @NonNull TextViewWithCustomFont owner, @NonNull TextView type, @NonNull TextView value) {
    this.rootView = rootView;
    this.container = container;
    this.imgAvatar = imgAvatar;
    this.imgLogo = imgLogo;
    this.layout = layout;
    this.owner = owner;
    this.type = type;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNftABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNftABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; when attachToParent is true the view is added by hand below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_nft_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNftABinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is typed as a plain View and bound to divider_view, so any view class with that
      // ID satisfies it. For the other IDs, a view of a different class would fail with
      // ClassCastException at its assignment.
      id = R.id.divider_view;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.copy_image;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // layout is the RelativeLayout found by layout_first, a child, not the root.
      id = R.id.layout_first;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.owner;
      TextViewWithCustomFont owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      // type and value read detail_text31 and detail_text32. Each lookup searches only under this
      // row's rootView, so the same IDs used in another layout do not collide here.
      id = R.id.detail_text31;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.detail_text32;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven children are found; another root
      // type throws ClassCastException here.
      return new RecyclerViewNftABinding((ConstraintLayout) rootView, container, imgAvatar, imgLogo,
          layout, owner, type, value);
    }
    // Example: if divider_view and img_avatar resolve but copy_image does not, id holds
    // copy_image's ID and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
