/*
 * Holds typed references to the views of the activity_node_detail layout so callers can reach them
 * without repeated id lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each required view by id, wraps the delegate_container view in its own nested
 * binding, and hands everything to the constructor. Every field is final and set once in the
 * constructor. If any required view is absent, bind throws rather than returning a partly filled
 * binding.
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
import androidx.biometric.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Implements ViewBinding so that code working with any binding can reach the inflated tree through
 * getRoot.
 */
public final class ActivityNodeDetailBinding implements ViewBinding {
  /**
   * Top-level view of the layout. bind casts whatever root it receives to RelativeLayout, so the
   * layout's outermost element must be of that class.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout actionBar;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView qrIcon;

  @NonNull
  public final ImageView copyIcon;

  @NonNull
  public final ImageView moreIcon;

  /**
   * This is a nested binding, not a view. bind builds it from the delegate_container view, and it
   * gives access to the views inside that included layout.
   */
  @NonNull
  public final ViewDelegateContainerBinding delegateContainer;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LoadMoreRecyclerView recyclerView;

  @NonNull
  public final TextWithDrawableView textWithDrawable;

  @NonNull
  public final TextViewWithCustomFont customFontText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextViewWithCustomFont balanceText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextViewWithCustomFont feeText;

  @NonNull
  public final TextView heightText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView hashText;

  @NonNull
  public final View dividerView;

  /**
   * Only stores its arguments and checks nothing. Anyone calling it directly must supply views
   * that come from the same inflated tree.
   */
  public ActivityNodeDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout actionBar, @NonNull ConstraintLayout headerLayout,
      @NonNull Group group, @NonNull ImageView backIcon, @NonNull ImageView shareIcon,
      @NonNull ImageView qrIcon, @NonNull ImageView copyIcon, @NonNull ImageView moreIcon,
      @NonNull ViewDelegateContainerBinding delegateContainer,
      @NonNull LinearLayout listContainer, @NonNull LoadMoreRecyclerView recyclerView,
      @NonNull TextWithDrawableView textWithDrawable,
      @NonNull TextViewWithCustomFont customFontText, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextViewWithCustomFont balanceText,
      @NonNull TextView nameText, @NonNull TextView addressText, @NonNull TextView statusText,
      @NonNull TextView typeText, @NonNull TextViewWithCustomFont amountText,
      @NonNull TextView timeText, @NonNull TextViewWithCustomFont feeText,
      @NonNull TextView heightText, @NonNull TextView confirmText, @NonNull TextView hashText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.headerLayout = headerLayout;
    this.group = group;
    this.backIcon = backIcon;
    this.shareIcon = shareIcon;
    this.qrIcon = qrIcon;
    this.copyIcon = copyIcon;
    this.moreIcon = moreIcon;
    this.delegateContainer = delegateContainer;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
    this.textWithDrawable = textWithDrawable;
    this.customFontText = customFontText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.balanceText = balanceText;
    this.nameText = nameText;
    this.addressText = addressText;
    this.statusText = statusText;
    this.typeText = typeText;
    this.amountText = amountText;
    this.timeText = timeText;
    this.feeText = feeText;
    this.heightText = heightText;
    this.confirmText = confirmText;
    this.hashText = hashText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true. With attachment it
    // would return the parent instead of the inflated root, and bind needs the root itself. The
    // parent is still passed so that its layout params apply to the root.
    View root = inflater.inflate(com.dallavan.wallet.R.layout.activity_node_detail, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding exactly the id that
    // failed. Reaching the return at the end of the block means every view was found.
    missingId: {
      // This id is read from the androidx.biometric R class imported at the top. Every other id in
      // this method is qualified with the app's own R.
      id = R.id.action_bar;
      // findChildViewById searches the children of rootView and infers the result type from the
      // variable. A view that has this id but a different class fails with ClassCastException on
      // this line instead of being reported as missing.
      ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      // Field names here do not always match layout ids; for example, backIcon is bound to
      // left_image. Go by the id assigned just above each lookup when tracing a field to the
      // layout.
      id = com.dallavan.wallet.R.id.left_image;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.qr_icon;
      ImageView qrIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrIcon == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.copy_icon;
      ImageView copyIcon = ViewBindings.findChildViewById(rootView, id);
      if (copyIcon == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.more_icon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.delegate_container;
      // The included container is first looked up as a plain View and null-checked here like any
      // other required view.
      View delegateContainer = ViewBindings.findChildViewById(rootView, id);
      if (delegateContainer == null) {
        break missingId;
      }
      // The container is bound by ViewDelegateContainerBinding right away. Its own bind runs
      // before any later id in this method is checked.
      ViewDelegateContainerBinding binding_delegateContainer = ViewDelegateContainerBinding.bind(delegateContainer);

      id = com.dallavan.wallet.R.id.list_container_2;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.recycler_view_6;
      LoadMoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.left_action;
      TextWithDrawableView textWithDrawable = ViewBindings.findChildViewById(rootView, id);
      if (textWithDrawable == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.custom_font_text;
      TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
      if (customFontText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.title_text_6;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.balance_text_2;
      TextViewWithCustomFont balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.name_text_3;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.address_text_2;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // typeText is bound to price_desc, and amountText below is bound to wallets. Edit the layout
      // ids, not the field names, when changing which view fills a field.
      id = com.dallavan.wallet.R.id.price_desc;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.wallets;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.fee_text_2;
      TextViewWithCustomFont feeText = ViewBindings.findChildViewById(rootView, id);
      if (feeText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.height_text;
      TextView heightText = ViewBindings.findChildViewById(rootView, id);
      if (heightText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.third_text_5;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.hash_text_3;
      TextView hashText = ViewBindings.findChildViewById(rootView, id);
      if (hashText == null) {
        break missingId;
      }

      id = com.dallavan.wallet.R.id.divider_view_6;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root. The arguments must follow the constructor's
      // parameter order exactly, because many neighbours share a type (several TextView and
      // ImageView in a row), so a swap would still compile.
      return new ActivityNodeDetailBinding((RelativeLayout) rootView, actionBar, headerLayout,
          group, backIcon, shareIcon, qrIcon, copyIcon, moreIcon, binding_delegateContainer,
          listContainer, recyclerView, textWithDrawable, customFontText, titleText, subtitleText,
          balanceText, nameText, addressText, statusText, typeText, amountText, timeText, feeText,
          heightText, confirmText, hashText, dividerView);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name, so
    // if header_layout is missing the message ends in id/header_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return promise, so callers never receive a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
