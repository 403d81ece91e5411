/*
 * Holds typed references to the views of the head_activity_single_no_token layout, so callers can
 * reach them without their own findViewById calls. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up every required child by ID in a fixed order and stops at
 * the first one that is absent, throwing an exception that names it. Only when all 32 children are
 * found does bind call the constructor, so an instance obtained through bind has every field set.
 * The fields are final and are set once, in the constructor.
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
import com.dallavan.wallet.module.wallet.assetdetail.base.StakingAmountView;

/**
 * Each call to bind or inflate makes a new instance and nothing is cached, so binding the same
 * tree twice gives two instances that point at the same views.
 */
public final class HeadActivitySingleNoTokenBinding implements ViewBinding {
  /**
   * The root of the bound tree is not looked up by ID; it is the view given to bind, cast to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each child field keeps the exact class that bind asked for. If the layout puts a different
   * class under that ID, the assignment in bind throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout actionCard;

  @NonNull
  public final ConstraintLayout balanceCard;

  @NonNull
  public final ImageView brandIcon;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final LinearLayout column1;

  @NonNull
  public final LinearLayout column2;

  @NonNull
  public final LinearLayout column3;

  @NonNull
  public final LinearLayout column4;

  @NonNull
  public final RelativeLayout headerBar;

  @NonNull
  public final StakingAmountView leftAmount;

  @NonNull
  public final TextViewWithCustomFont leftTitle;

  @NonNull
  public final TextViewWithCustomFont leftValue;

  @NonNull
  public final TextView leftLabelLow;

  @NonNull
  public final TextView leftLabelProgress;

  @NonNull
  public final TextView leftLabelUp;

  @NonNull
  public final TextWithDrawableView leftValueLow;

  @NonNull
  public final TextView leftValueProgress;

  @NonNull
  public final TextView leftValueUp;

  @NonNull
  public final StakingAmountView midAmountLow;

  @NonNull
  public final TextView midAmountProgress;

  @NonNull
  public final TextView midAmountUp;

  @NonNull
  public final StakingAmountView midTitleLow;

  @NonNull
  public final StakingAmountView midValueProgress;

  @NonNull
  public final TextView midValueUp;

  @NonNull
  public final StakingAmountView rightAmount;

  @NonNull
  public final TextView rightLabel;

  @NonNull
  public final TextViewWithCustomFont rightNote;

  @NonNull
  public final TextView rightTitle;

  @NonNull
  public final TextWithDrawableView rightValue;

  @NonNull
  public final TextView rightValueLow;

  @NonNull
  public final StakingAmountView rightValueProgress;

  @NonNull
  public final TextView rightValueUp;

  public HeadActivitySingleNoTokenBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout actionCard, @NonNull ConstraintLayout balanceCard,
      @NonNull ImageView brandIcon, @NonNull ConstraintLayout cardContainer,
      @NonNull LinearLayout column1, @NonNull LinearLayout column2, @NonNull LinearLayout column3,
      @NonNull LinearLayout column4, @NonNull RelativeLayout headerBar,
      @NonNull StakingAmountView leftAmount, @NonNull TextViewWithCustomFont leftTitle,
      @NonNull TextViewWithCustomFont leftValue, @NonNull TextView leftLabelLow,
      @NonNull TextView leftLabelProgress, @NonNull TextView leftLabelUp,
      @NonNull TextWithDrawableView leftValueLow, @NonNull TextView leftValueProgress,
      @NonNull TextView leftValueUp, @NonNull StakingAmountView midAmountLow,
      @NonNull TextView midAmountProgress, @NonNull TextView midAmountUp,
      @NonNull StakingAmountView midTitleLow, @NonNull StakingAmountView midValueProgress,
      @NonNull TextView midValueUp, @NonNull StakingAmountView rightAmount,
      @NonNull TextView rightLabel, @NonNull TextViewWithCustomFont rightNote,
      @NonNull TextView rightTitle, @NonNull TextWithDrawableView rightValue,
      @NonNull TextView rightValueLow, @NonNull StakingAmountView rightValueProgress,
      @NonNull TextView rightValueUp) {
    this.rootView = rootView;
    this.actionCard = actionCard;
    this.balanceCard = balanceCard;
    this.brandIcon = brandIcon;
    this.cardContainer = cardContainer;
    this.column1 = column1;
    this.column2 = column2;
    this.column3 = column3;
    this.column4 = column4;
    this.headerBar = headerBar;
    this.leftAmount = leftAmount;
    this.leftTitle = leftTitle;
    this.leftValue = leftValue;
    this.leftLabelLow = leftLabelLow;
    this.leftLabelProgress = leftLabelProgress;
    this.leftLabelUp = leftLabelUp;
    this.leftValueLow = leftValueLow;
    this.leftValueProgress = leftValueProgress;
    this.leftValueUp = leftValueUp;
    this.midAmountLow = midAmountLow;
    this.midAmountProgress = midAmountProgress;
    this.midAmountUp = midAmountUp;
    this.midTitleLow = midTitleLow;
    this.midValueProgress = midValueProgress;
    this.midValueUp = midValueUp;
    this.rightAmount = rightAmount;
    this.rightLabel = rightLabel;
    this.rightNote = rightNote;
    this.rightTitle = rightTitle;
    this.rightValue = rightValue;
    this.rightValueLow = rightValueLow;
    this.rightValueProgress = rightValueProgress;
    this.rightValueUp = rightValueUp;
  }

  /**
   * Returns the same LinearLayout on every call; the return type is narrower than View, so callers
   * can use it as a LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere until the caller adds it.
   */
  @NonNull
  public static HeadActivitySingleNoTokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent supplies layout parameters for the root, and attachToParent true also adds the
   * root as the parent's last child. attachToParent true therefore needs a non-null parent, since
   * parent.addView is called on it.
   */
  @NonNull
  public static HeadActivitySingleNoTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand below, so the call returns the new root
    // itself rather than the parent, which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.head_activity_single_no_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Searches beneath rootView for each ID in the order of the field list. The lookup helper is
   * generic, so the cast to each local's class happens at the assignment. Example: if brand_icon
   * is absent, action_card and balance_card are found, id is left holding R.id.brand_icon, and the
   * break skips every later lookup and the constructor call.
   */
  @NonNull
  public static HeadActivitySingleNoTokenBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The block ends in a return, so the code after it is reached only through a break, and id
    // then holds the ID that was set last.
    missingId: {
      id = R.id.action_card;
      ConstraintLayout actionCard = ViewBindings.findChildViewById(rootView, id);
      if (actionCard == null) {
        break missingId;
      }

      id = R.id.balance_card;
      ConstraintLayout balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.brand_icon;
      ImageView brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
        break missingId;
      }

      id = R.id.card_container;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.column_1;
      LinearLayout column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column_2;
      LinearLayout column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.column_3;
      LinearLayout column3 = ViewBindings.findChildViewById(rootView, id);
      if (column3 == null) {
        break missingId;
      }

      id = R.id.column_4;
      LinearLayout column4 = ViewBindings.findChildViewById(rootView, id);
      if (column4 == null) {
        break missingId;
      }

      id = R.id.header_bar;
      RelativeLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.left_amount;
      StakingAmountView leftAmount = ViewBindings.findChildViewById(rootView, id);
      if (leftAmount == null) {
        break missingId;
      }

      id = R.id.left_title;
      TextViewWithCustomFont leftTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftTitle == null) {
        break missingId;
      }

      id = R.id.left_value;
      TextViewWithCustomFont leftValue = ViewBindings.findChildViewById(rootView, id);
      if (leftValue == null) {
        break missingId;
      }

      id = R.id.left_label_low;
      TextView leftLabelLow = ViewBindings.findChildViewById(rootView, id);
      if (leftLabelLow == null) {
        break missingId;
      }

      id = R.id.left_label_progress;
      TextView leftLabelProgress = ViewBindings.findChildViewById(rootView, id);
      if (leftLabelProgress == null) {
        break missingId;
      }

      id = R.id.left_label_up;
      TextView leftLabelUp = ViewBindings.findChildViewById(rootView, id);
      if (leftLabelUp == null) {
        break missingId;
      }

      id = R.id.left_value_low;
      TextWithDrawableView leftValueLow = ViewBindings.findChildViewById(rootView, id);
      if (leftValueLow == null) {
        break missingId;
      }

      id = R.id.left_value_progress;
      TextView leftValueProgress = ViewBindings.findChildViewById(rootView, id);
      if (leftValueProgress == null) {
        break missingId;
      }

      id = R.id.left_value_up;
      TextView leftValueUp = ViewBindings.findChildViewById(rootView, id);
      if (leftValueUp == null) {
        break missingId;
      }

      id = R.id.mid_amount_low;
      StakingAmountView midAmountLow = ViewBindings.findChildViewById(rootView, id);
      if (midAmountLow == null) {
        break missingId;
      }

      id = R.id.mid_amount_progress;
      TextView midAmountProgress = ViewBindings.findChildViewById(rootView, id);
      if (midAmountProgress == null) {
        break missingId;
      }

      id = R.id.mid_amount_up;
      TextView midAmountUp = ViewBindings.findChildViewById(rootView, id);
      if (midAmountUp == null) {
        break missingId;
      }

      id = R.id.mid_title_low;
      StakingAmountView midTitleLow = ViewBindings.findChildViewById(rootView, id);
      if (midTitleLow == null) {
        break missingId;
      }

      id = R.id.mid_value_progress;
      StakingAmountView midValueProgress = ViewBindings.findChildViewById(rootView, id);
      if (midValueProgress == null) {
        break missingId;
      }

      id = R.id.mid_value_up;
      TextView midValueUp = ViewBindings.findChildViewById(rootView, id);
      if (midValueUp == null) {
        break missingId;
      }

      id = R.id.right_amount;
      StakingAmountView rightAmount = ViewBindings.findChildViewById(rootView, id);
      if (rightAmount == null) {
        break missingId;
      }

      id = R.id.right_label;
      TextView rightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightLabel == null) {
        break missingId;
      }

      id = R.id.right_note;
      TextViewWithCustomFont rightNote = ViewBindings.findChildViewById(rootView, id);
      if (rightNote == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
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

      id = R.id.right_value_progress;
      StakingAmountView rightValueProgress = ViewBindings.findChildViewById(rootView, id);
      if (rightValueProgress == null) {
        break missingId;
      }

      id = R.id.right_value_up;
      TextView rightValueUp = ViewBindings.findChildViewById(rootView, id);
      if (rightValueUp == null) {
        break missingId;
      }

      // Reached only when all 32 lookups found a view. The cast requires the layout's root element
      // to be a LinearLayout; any other root class fails here with ClassCastException, after every
      // lookup has already passed.
      return new HeadActivitySingleNoTokenBinding((LinearLayout) rootView, actionCard, balanceCard,
          brandIcon, cardContainer, column1, column2, column3, column4, headerBar, leftAmount,
          leftTitle, leftValue, leftLabelLow, leftLabelProgress, leftLabelUp, leftValueLow,
          leftValueProgress, leftValueUp, midAmountLow, midAmountProgress, midAmountUp, midTitleLow,
          midValueProgress, midValueUp, rightAmount, rightLabel, rightNote, rightTitle, rightValue,
          rightValueLow, rightValueProgress, rightValueUp);
    }
    // getResourceName turns the int ID into its full name of the form package:id/entry, so in the
    // example above the message ends in id/brand_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // The throw ends bind, so no partly filled binding is ever returned; callers see a
    // NullPointerException whose message names the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
