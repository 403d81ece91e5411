/*
 * Binds the chain-selection dialog row, a LinearLayout root with nine required children: four
 * icons, a content column, top and bottom sections, and a title and subtitle. inflate creates the
 * layout detached, optionally adds it to the parent, then passes the root to bind. bind resolves
 * the children in a fixed order and stops at the first absent one with a NullPointerException
 * naming its id. Otherwise it returns a holder whose public final fields expose each view.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Holds only references to views inside one inflated tree; the class keeps no other state and
 * never swaps a view after construction.
 */
public final class RecyclerViewSelectChainDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final ImageView chainIcon;

  /**
   * Typed as LinearLayout while the top and bottom sections are RelativeLayouts; if the layout
   * declares another type under content_layout, the assignment in bind throws ClassCastException
   * instead of reporting a missing view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Filled from chain_title_text, not title_text, so renaming that id in the layout makes bind
   * fail.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  public RecyclerViewSelectChainDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull ImageView selectIcon,
      @NonNull ImageView chainIcon, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout topLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.selectIcon = selectIcon;
    this.chainIcon = chainIcon;
    this.contentLayout = contentLayout;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root gets no parent-derived layout params and is left detached for the
   * caller to place.
   */
  @NonNull
  public static RecyclerViewSelectChainDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewSelectChainDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_select_chain_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSelectChainDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The first absent id wins: if top_layout is missing, the five earlier lookups succeed, id
    // holds top_layout when the break fires, and bottom_layout and both texts are never searched.
    missingId: {
      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.select_icon;
      ImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.chain_icon;
      ImageView chainIcon = ViewBindings.findChildViewById(rootView, id);
      if (chainIcon == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chain_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.chain_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine children are found; a root of another
      // type throws ClassCastException here.
      return new RecyclerViewSelectChainDialogBinding((LinearLayout) rootView, leftIcon, rightIcon,
          selectIcon, chainIcon, contentLayout, topLayout, bottomLayout, titleText, subtitleText);
    }
    // getResourceName turns the numeric id into its resource name, so the failure message names
    // the missing view, such as top_layout, instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
