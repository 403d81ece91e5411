/*
 * Holds typed references to the views of the head_wallet layout, whose root is a ConstraintLayout.
 * The inflate overloads create the layout and pass its root to bind. bind finds each of the 22
 * required children by ID in declaration order and throws an exception naming the first one it
 * cannot find. Otherwise it builds the instance through the constructor, and the final fields are
 * never reassigned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

/**
 * Every bind call makes a new instance and none is cached, so two binds of one tree give two
 * instances sharing the same views.
 */
public final class HeadWalletBinding implements ViewBinding {
  /**
   * Not looked up by ID: it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionBar;

  /**
   * Typed with the custom CustomEditText class. If the view under title_input is of another class,
   * the assignment in bind throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final CustomEditText titleInput;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout contentPanel;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final RelativeLayout infoPanel;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextWithDrawableView addressAction;

  @NonNull
  public final TextView balanceText;

  /**
   * Several IDs here, such as card_container, left_value_low and right_note, also appear in
   * HeadActivitySingleNoTokenBinding. R.id constants are shared across the app, but each bind
   * searches only beneath the root it is given.
   */
  @NonNull
  public final TextWithDrawableView leftValueLow;

  @NonNull
  public final TextView leftValueUp;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextViewWithCustomFont rightNote;

  @NonNull
  public final TextWithDrawableView rightValue;

  @NonNull
  public final TextView rightValueLow;

  public HeadWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionBar, @NonNull CustomEditText titleInput,
      @NonNull ImageView avatarImage, @NonNull ImageView backButton, @NonNull ImageView moreButton,
      @NonNull ConstraintLayout cardContainer, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout contentPanel, @NonNull ImageView logoImage,
      @NonNull RelativeLayout infoPanel, @NonNull TextView addressText,
      @NonNull TextView amountText, @NonNull TextWithDrawableView addressAction,
      @NonNull TextView balanceText, @NonNull TextWithDrawableView leftValueLow,
      @NonNull TextView leftValueUp, @NonNull TextView changeText, @NonNull TextView copyButton,
      @NonNull TextView nameText, @NonNull TextViewWithCustomFont rightNote,
      @NonNull TextWithDrawableView rightValue, @NonNull TextView rightValueLow) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.titleInput = titleInput;
    this.avatarImage = avatarImage;
    this.backButton = backButton;
    this.moreButton = moreButton;
    this.cardContainer = cardContainer;
    this.contentLayout = contentLayout;
    this.contentPanel = contentPanel;
    this.logoImage = logoImage;
    this.infoPanel = infoPanel;
    this.addressText = addressText;
    this.amountText = amountText;
    this.addressAction = addressAction;
    this.balanceText = balanceText;
    this.leftValueLow = leftValueLow;
    this.leftValueUp = leftValueUp;
    this.changeText = changeText;
    this.copyButton = copyButton;
    this.nameText = nameText;
    this.rightNote = rightNote;
    this.rightValue = rightValue;
    this.rightValueLow = rightValueLow;
  }

  /**
   * Returns the ConstraintLayout root; the narrowed return type spares callers a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no container layout parameters and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static HeadWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is then called on it; a
   * parent given with false only supplies layout parameters.
   */
  @NonNull
  public static HeadWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout root itself, not
    // the parent; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.head_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  /**
   * Example: if action_bar and title_input are found but avatar_image is not, id still holds
   * R.id.avatar_image when the break leaves the block. The lookups after it are skipped, and the
   * message names avatar_image.
   */
  @NonNull
  public static HeadWalletBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A break here skips the return and lands on the error code after the block; that code is
    // reachable no other way.
    missingId: {
      id = R.id.action_bar;
      ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.title_input;
      CustomEditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.card_container;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_panel;
      RelativeLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.info_panel;
      RelativeLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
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

      id = R.id.address_action;
      TextWithDrawableView addressAction = ViewBindings.findChildViewById(rootView, id);
      if (addressAction == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.left_value_low;
      TextWithDrawableView leftValueLow = ViewBindings.findChildViewById(rootView, id);
      if (leftValueLow == null) {
        break missingId;
      }

      id = R.id.left_value_up;
      TextView leftValueUp = ViewBindings.findChildViewById(rootView, id);
      if (leftValueUp == null) {
        break missingId;
      }

      id = R.id.change_text;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.copy_button;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.right_note;
      TextViewWithCustomFont rightNote = ViewBindings.findChildViewById(rootView, id);
      if (rightNote == null) {
        break missingId;
      }

      id = R.id.right_value;
      TextWithDrawableView rightValue = ViewBindings.findChildViewById(rootView, id);
      if (rightValue == null) {
        break missingId;
      }

      id = R.id.right_value_low;
      TextView rightValueLow = ViewBindings.findChildViewById(rootView, id);
      if (rightValueLow == null) {
        break missingId;
      }

      // Reached only after all 22 lookups succeed. The cast requires head_wallet's root to be a
      // ConstraintLayout, otherwise ClassCastException is thrown here.
      return new HeadWalletBinding((ConstraintLayout) rootView, actionBar, titleInput,
          avatarImage, backButton, moreButton, cardContainer, contentLayout, contentPanel,
          logoImage, infoPanel, addressText, amountText, addressAction, balanceText, leftValueLow,
          leftValueUp, changeText, copyButton, nameText, rightNote, rightValue, rightValueLow);
    }
    // getResourceName gives the full package:id/entry name, so the message identifies the missing
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The throw ends bind, so no partly filled binding escapes; callers receive a
    // NullPointerException for any layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
