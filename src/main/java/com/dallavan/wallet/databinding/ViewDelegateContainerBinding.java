/*
 * Wraps the view tree inflated from R.layout.view_delegate_container, with a RelativeLayout root
 * and thirty child views kept as public final fields so callers need no lookups of their own.
 * Callers either use one of the two inflate methods, which end in bind, or call bind directly on a
 * tree they already have. bind looks up each child by id in a fixed order and passes the results
 * positionally to the constructor. The first id that finds nothing stops the build with a
 * NullPointerException naming that id. Once built, the object holds only these view references and
 * no other state.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.R;
import android.widget.ImageView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout; every field is final and is set once by the constructor.
 */
public final class ViewDelegateContainerBinding implements ViewBinding {
  /**
   * bind casts the passed view to RelativeLayout, so a root of any other type fails with
   * ClassCastException, and only after all child lookups have succeeded.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The four container fields come from ids top_layout, center_layout, button_layout and
   * bottom_layout; each field type must match the widget class in the layout, because a mismatch
   * surfaces as ClassCastException inside bind rather than as a null.
   */
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout centerLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Bound from first_drawable_text; the other TextWithDrawableView fields follow the same
   * ordinal-to-id naming, second through sixth.
   */
  @NonNull
  public final TextWithDrawableView firstDrawableText;

  /**
   * firstValueText through fourthValueText are TextViewWithCustomFont and map to first_value_text
   * through fourth_value_text.
   */
  @NonNull
  public final TextViewWithCustomFont firstValueText;

  @NonNull
  public final TextView firstLabelText;

  @NonNull
  public final TextWithDrawableView secondDrawableText;

  @NonNull
  public final TextViewWithCustomFont secondValueText;

  @NonNull
  public final TextViewWithCustomFont thirdValueText;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final TextWithDrawableView thirdDrawableText;

  @NonNull
  public final TextWithDrawableView fourthDrawableText;

  @NonNull
  public final TextWithDrawableView fifthDrawableText;

  @NonNull
  public final TextWithDrawableView sixthDrawableText;

  @NonNull
  public final TextViewWithCustomFont fourthValueText;

  @NonNull
  public final TextView thirdLabelText;

  /**
   * Held as a plain View and bound from divider_view_7; that id, not the field name, is what must
   * exist in the layout.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final TextView lockedText;

  @NonNull
  public final TextView notRecoveredText;

  @NonNull
  public final TextView legalAmountText;

  /**
   * Typed only as View, so any chart-specific API needs a cast by the caller.
   */
  @NonNull
  public final View chartView;

  /**
   * The five button fields are declared as TextView rather than Button, so only TextView and View
   * methods are reachable without a cast.
   */
  @NonNull
  public final TextView delegateButton;

  @NonNull
  public final TextView beginRedelegateButton;

  @NonNull
  public final TextView redelegateButton;

  @NonNull
  public final TextView undelegateButton;

  @NonNull
  public final TextView withdrawRewardButton;

  /**
   * Declared as a TextView and bound from locked_list_view, so callers get TextView methods only.
   */
  @NonNull
  public final TextView lockedListView;

  /**
   * Bound from profit_tips_icon, the last id in bind's lookup order, so it is checked only after
   * every other child was found.
   */
  @NonNull
  public final ImageView profitTipsIcon;

  public ViewDelegateContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout topLayout, @NonNull ConstraintLayout centerLayout,
      @NonNull LinearLayout buttonLayout, @NonNull ConstraintLayout bottomLayout,
      @NonNull TextWithDrawableView firstDrawableText,
      @NonNull TextViewWithCustomFont firstValueText, @NonNull TextView firstLabelText,
      @NonNull TextWithDrawableView secondDrawableText,
      @NonNull TextViewWithCustomFont secondValueText,
      @NonNull TextViewWithCustomFont thirdValueText, @NonNull TextView secondLabelText,
      @NonNull TextWithDrawableView thirdDrawableText,
      @NonNull TextWithDrawableView fourthDrawableText,
      @NonNull TextWithDrawableView fifthDrawableText,
      @NonNull TextWithDrawableView sixthDrawableText,
      @NonNull TextViewWithCustomFont fourthValueText, @NonNull TextView thirdLabelText,
      @NonNull View dividerView,
      @NonNull TextView shareText, @NonNull TextView lockedText, @NonNull TextView notRecoveredText,
      @NonNull TextView legalAmountText, @NonNull View chartView, @NonNull TextView delegateButton,
      @NonNull TextView beginRedelegateButton, @NonNull TextView redelegateButton,
      @NonNull TextView undelegateButton, @NonNull TextView withdrawRewardButton,
      @NonNull TextView lockedListView, @NonNull ImageView profitTipsIcon) {
    // Plain reference assignments: each field points at the same view instance that sits in the
    // tree under rootView.
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.centerLayout = centerLayout;
    this.buttonLayout = buttonLayout;
    this.bottomLayout = bottomLayout;
    this.firstDrawableText = firstDrawableText;
    this.firstValueText = firstValueText;
    this.firstLabelText = firstLabelText;
    this.secondDrawableText = secondDrawableText;
    this.secondValueText = secondValueText;
    this.thirdValueText = thirdValueText;
    this.secondLabelText = secondLabelText;
    this.thirdDrawableText = thirdDrawableText;
    this.fourthDrawableText = fourthDrawableText;
    this.fifthDrawableText = fifthDrawableText;
    this.sixthDrawableText = sixthDrawableText;
    this.fourthValueText = fourthValueText;
    this.thirdLabelText = thirdLabelText;
    this.dividerView = dividerView;
    this.shareText = shareText;
    this.lockedText = lockedText;
    this.notRecoveredText = notRecoveredText;
    this.legalAmountText = legalAmountText;
    this.chartView = chartView;
    this.delegateButton = delegateButton;
    this.beginRedelegateButton = beginRedelegateButton;
    this.redelegateButton = redelegateButton;
    this.undelegateButton = undelegateButton;
    this.withdrawRewardButton = withdrawRewardButton;
    this.lockedListView = lockedListView;
    this.profitTipsIcon = profitTipsIcon;
  }

  /**
   * Returns the object held in rootView, typed as RelativeLayout so callers need no cast, although
   * ViewBinding only requires a View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent-derived layout params
   * and the caller must add the view to a container itself.
   */
  @NonNull
  public static ViewDelegateContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false even when attachment is wanted, so the inflater still builds layout
   * params from parent but returns the layout root instead of parent. The root is then added by
   * hand and bound. When attachToParent is true, parent must be non-null because addView is called
   * on it directly.
   */
  @NonNull
  public static ViewDelegateContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_delegate_container, parent, false);
    // Attaching happens before bind, so if bind then throws for a missing id, the root has already
    // been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an existing tree without inflating anything. Lookups stop at the first
   * null, so when several ids are absent only the earliest in this order is reported.
   */
  @NonNull
  public static ViewDelegateContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one exit: break skips the constructor call and
    // lands on the error path below, with id still holding the failed lookup's id.
    missingId: {
      id = R.id.top_layout;
      // findChildViewById returns null when no view with this id exists beneath rootView; its
      // generic result is assigned without an explicit cast, so a view of another class under this
      // id throws ClassCastException here instead of returning null.
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.center_layout;
      ConstraintLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.first_drawable_text;
      TextWithDrawableView firstDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (firstDrawableText == null) {
        break missingId;
      }

      id = R.id.first_value_text;
      TextViewWithCustomFont firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = R.id.first_label_text;
      TextView firstLabelText = ViewBindings.findChildViewById(rootView, id);
      if (firstLabelText == null) {
        break missingId;
      }

      id = R.id.second_drawable_text;
      TextWithDrawableView secondDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (secondDrawableText == null) {
        break missingId;
      }

      id = R.id.second_value_text;
      TextViewWithCustomFont secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = R.id.third_value_text;
      TextViewWithCustomFont thirdValueText = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueText == null) {
        break missingId;
      }

      id = R.id.second_label_text;
      TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.third_drawable_text;
      TextWithDrawableView thirdDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (thirdDrawableText == null) {
        break missingId;
      }

      id = R.id.fourth_drawable_text;
      TextWithDrawableView fourthDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (fourthDrawableText == null) {
        break missingId;
      }

      id = R.id.fifth_drawable_text;
      TextWithDrawableView fifthDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (fifthDrawableText == null) {
        break missingId;
      }

      id = R.id.sixth_drawable_text;
      TextWithDrawableView sixthDrawableText = ViewBindings.findChildViewById(rootView, id);
      if (sixthDrawableText == null) {
        break missingId;
      }

      id = R.id.fourth_value_text;
      TextViewWithCustomFont fourthValueText = ViewBindings.findChildViewById(rootView, id);
      if (fourthValueText == null) {
        break missingId;
      }

      id = R.id.third_label_text;
      TextView thirdLabelText = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabelText == null) {
        break missingId;
      }

      id = R.id.divider_view_7;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Example: if the layout lacks share_text, the eighteen lookups before this one succeed, id
      // is left at R.id.share_text, the break fires, and the exception message ends in
      // id/share_text.
      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.locked_text;
      TextView lockedText = ViewBindings.findChildViewById(rootView, id);
      if (lockedText == null) {
        break missingId;
      }

      id = R.id.not_recovered_text;
      TextView notRecoveredText = ViewBindings.findChildViewById(rootView, id);
      if (notRecoveredText == null) {
        break missingId;
      }

      id = R.id.legal_amount_text;
      TextView legalAmountText = ViewBindings.findChildViewById(rootView, id);
      if (legalAmountText == null) {
        break missingId;
      }

      id = R.id.chart_view;
      View chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.delegate_button;
      TextView delegateButton = ViewBindings.findChildViewById(rootView, id);
      if (delegateButton == null) {
        break missingId;
      }

      id = R.id.begin_redelegate_button;
      TextView beginRedelegateButton = ViewBindings.findChildViewById(rootView, id);
      if (beginRedelegateButton == null) {
        break missingId;
      }

      id = R.id.redelegate_button;
      TextView redelegateButton = ViewBindings.findChildViewById(rootView, id);
      if (redelegateButton == null) {
        break missingId;
      }

      id = R.id.undelegate_button;
      TextView undelegateButton = ViewBindings.findChildViewById(rootView, id);
      if (undelegateButton == null) {
        break missingId;
      }

      id = R.id.withdraw_reward_button;
      TextView withdrawRewardButton = ViewBindings.findChildViewById(rootView, id);
      if (withdrawRewardButton == null) {
        break missingId;
      }

      id = R.id.locked_list_view;
      TextView lockedListView = ViewBindings.findChildViewById(rootView, id);
      if (lockedListView == null) {
        break missingId;
      }

      id = R.id.profit_tips_icon;
      ImageView profitTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (profitTipsIcon == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the argument order must match the
      // constructor's parameter order exactly.
      return new ViewDelegateContainerBinding((RelativeLayout) rootView, topLayout, centerLayout,
          buttonLayout, bottomLayout, firstDrawableText, firstValueText, firstLabelText,
          secondDrawableText, secondValueText, thirdValueText, secondLabelText,
          thirdDrawableText, fourthDrawableText, fifthDrawableText, sixthDrawableText,
          fourthValueText, thirdLabelText, dividerView,
          shareText, lockedText, notRecoveredText, legalAmountText, chartView, delegateButton,
          beginRedelegateButton, redelegateButton, undelegateButton, withdrawRewardButton,
          lockedListView, profitTipsIcon);
    }
    // getResourceName turns the numeric id into a package:type/entry name so the message can be
    // read without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a layout missing any required view always ends here with an
    // unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
