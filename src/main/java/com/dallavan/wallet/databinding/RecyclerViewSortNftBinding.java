/*
 * Binds the NFT sort row layout: an icon, a content area with an arrow, a sort switch and its
 * label, an autofit custom-font title, a rounded action button, and count and description texts.
 * inflate builds the tree and calls bind. bind resolves all nine children in a fixed order, casts
 * the root to RelativeLayout and returns one holder. A missing child ends binding with a
 * NullPointerException naming its id.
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
import com.dallavan.wallet.base.widget.SlideSwitchButton;
import com.dallavan.wallet.base.widget.textview.AutofitTextViewWithCustomFont;
import com.dallavan.wallet.widget.RoundTextView;

/**
 * Fields mix platform views with the app's own widget types, and each must match what the layout
 * declares under its id for bind to succeed.
 */
public final class RecyclerViewSortNftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * The view under sort_switch must be a SlideSwitchButton or a subclass; any other type makes the
   * assignment in bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final SlideSwitchButton sortSwitch;

  @NonNull
  public final TextView sortLabel;

  @NonNull
  public final AutofitTextViewWithCustomFont titleText;

  @NonNull
  public final RoundTextView actionButton;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView descText;

  public RecyclerViewSortNftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView leftIcon, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView arrowIcon, @NonNull SlideSwitchButton sortSwitch,
      @NonNull TextView sortLabel, @NonNull AutofitTextViewWithCustomFont titleText,
      @NonNull RoundTextView actionButton, @NonNull TextView countText,
      @NonNull TextView descText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.contentLayout = contentLayout;
    this.arrowIcon = arrowIcon;
    this.sortSwitch = sortSwitch;
    this.sortLabel = sortLabel;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.countText = countText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no parent-derived layout params and stays unattached.
   */
  @NonNull
  public static RecyclerViewSortNftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation; the root is added to it
   * afterwards, and only when attachToParent is true.
   */
  @NonNull
  public static RecyclerViewSortNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_sort_nft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSortNftBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Worked case: if arrow_icon is absent, left_icon and sort_content_layout resolve, the arrow
    // lookup returns null, the break leaves id at arrow_icon, and sort_switch through desc_text
    // are never searched.
    missingId: {
      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.sort_content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.sort_switch;
      SlideSwitchButton sortSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sortSwitch == null) {
        break missingId;
      }

      id = R.id.sort_label;
      TextView sortLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortLabel == null) {
        break missingId;
      }

      // Filled from nft_title_text, so this field is tied to that id, not to a generic title id.
      id = R.id.nft_title_text;
      AutofitTextViewWithCustomFont titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root cast is the last check and throws
      // ClassCastException for a root of another type.
      return new RecyclerViewSortNftBinding((RelativeLayout) rootView, leftIcon, contentLayout,
          arrowIcon, sortSwitch, sortLabel, titleText, actionButton, countText, descText);
    }
    // The numeric id is turned into its resource name so the exception text identifies the missing
    // child by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
