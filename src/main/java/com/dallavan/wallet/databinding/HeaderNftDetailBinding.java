/*
 * Holds the inflated header_nft_detail tree: a LinearLayout root plus sixteen child views, so
 * callers read fields instead of searching the hierarchy again. Both inflate overloads end in
 * bind, which resolves every child by id in a fixed order and hands them all to the constructor.
 * Each field is final and set once, so a binding belongs to exactly one inflated tree. Field names
 * do not always match their ids, and bind is the only place that records which id feeds which
 * field.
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
import com.dallavan.wallet.widget.MTextView;
import com.dallavan.wallet.widget.RoundTextView;

public final class HeaderNftDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  /**
   * Filled from the words_layout id, not a third_layout id, so renaming either the field or the
   * layout id means editing bind to match.
   */
  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final TextView labelText;

  /**
   * Because the field is typed MTextView, the view under value_text_3 must be that class or a
   * subclass. Otherwise the assignment in bind throws ClassCastException instead of reporting a
   * missing view.
   */
  @NonNull
  public final MTextView valueText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final RoundTextView actionButton;

  @NonNull
  public final View dividerView;

  public HeaderNftDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout thirdLayout, @NonNull TextView labelText,
      @NonNull MTextView valueText, @NonNull TextView detailText, @NonNull TextView subtitleText,
      @NonNull TextView statusText, @NonNull TextView timeText, @NonNull TextView addressText,
      @NonNull TextView amountText, @NonNull RoundTextView actionButton,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.labelText = labelText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.addressText = addressText;
    this.amountText = amountText;
    this.actionButton = actionButton;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderNftDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams for the root, so any layout_ attributes
    // on the root element in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderNftDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater can derive LayoutParams from parent without
    // adding the root to it. Attaching is done by hand below, which lets bind receive the same
    // root view in both cases.
    View root = inflater.inflate(R.layout.header_nft_detail, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, the root is already inside parent before bind runs. A missing child
    // therefore throws while the view stays added.
    return bind(root);
  }

  @NonNull
  public static HeaderNftDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break skips the return and falls to the error code with id still holding the failed
    // lookup. For example, if first_image and second_image_2 are found but third_image_2 is not,
    // id equals R.id.third_image_2 and the message names that resource.
    missingId: {
      // The id is assigned before its lookup so the error path can read it; swapping the two lines
      // would report the previous view's id.
      id = R.id.first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image_2;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image_2;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.words_layout;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_text_3;
      MTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detail_text06;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.subtitle_text_2;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.status_text_2;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.time_text_2;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.address_text_5;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.amount_text_2;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.action_button;
      RoundTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.divider_view_7;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after every child was found.
      return new HeaderNftDetailBinding((LinearLayout) rootView, firstImage, secondImage,
          thirdImage, firstLayout, secondLayout, thirdLayout, labelText, valueText, detailText,
          subtitleText, statusText, timeText, addressText, amountText, actionButton, dividerView);
    }
    // getResourceName turns the numeric id into its package:type/entry name to make the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
