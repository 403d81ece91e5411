/*
 * Binds the activity_wallet_manage layout, a ConstraintLayout root, to twenty-three typed
 * references: twenty-two child views and one included action bar layout wrapped in
 * LayoutActionbarNewBinding. The tree mixes classic views with a ComposeView and a project
 * SettingSwitchItemView. inflate builds the tree and passes it to bind, which looks up each child
 * by ID in the order of the fields and passes them all to the constructor. The first absent ID
 * ends the lookups with a NullPointerException, so no instance ever exists with a missing view.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.SettingSwitchItemView;

public final class ActivityWalletManageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * An ordinary view in this tree; bind only finds it, and any Compose content has to be set on it
   * separately.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ImageView chevronImageView;

  /**
   * Holds the included action bar's binding, not its view, so its inner views are reached through
   * this object and its top view through its getRoot.
   */
  @NonNull
  public final LayoutActionbarNewBinding actionBar;

  @NonNull
  public final ImageView leadingIconImageView;

  @NonNull
  public final ImageView trailingIconImageView;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final RelativeLayout firstRelativeLayout;

  @NonNull
  public final RelativeLayout secondRelativeLayout;

  @NonNull
  public final RelativeLayout thirdRelativeLayout;

  @NonNull
  public final RelativeLayout fourthRelativeLayout;

  @NonNull
  public final RelativeLayout fifthRelativeLayout;

  /**
   * bind checks only that a view with the setting_switch ID exists; assigning it to this type
   * throws ClassCastException if the layout declares a different class.
   */
  @NonNull
  public final SettingSwitchItemView settingSwitch;

  @NonNull
  public final TextView primaryTextView;

  @NonNull
  public final TextView secondaryTextView;

  @NonNull
  public final TextView tertiaryTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final TextView seventhTextView;

  /**
   * The parameters are positional and many share a type, so the argument order in bind must match
   * this list exactly. Swapping two TextViews or RelativeLayouts still compiles and silently binds
   * the wrong view.
   */
  public ActivityWalletManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull FrameLayout frameContainer,
      @NonNull ImageView iconImageView, @NonNull ImageView arrowImageView,
      @NonNull ImageView chevronImageView, @NonNull LayoutActionbarNewBinding actionBar,
      @NonNull ImageView leadingIconImageView, @NonNull ImageView trailingIconImageView,
      @NonNull LinearLayout firstLinearLayout, @NonNull LinearLayout secondLinearLayout,
      @NonNull RelativeLayout firstRelativeLayout, @NonNull RelativeLayout secondRelativeLayout,
      @NonNull RelativeLayout thirdRelativeLayout, @NonNull RelativeLayout fourthRelativeLayout,
      @NonNull RelativeLayout fifthRelativeLayout, @NonNull SettingSwitchItemView settingSwitch,
      @NonNull TextView primaryTextView, @NonNull TextView secondaryTextView,
      @NonNull TextView tertiaryTextView, @NonNull TextView fourthTextView,
      @NonNull TextView fifthTextView, @NonNull TextView sixthTextView,
      @NonNull TextView seventhTextView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.frameContainer = frameContainer;
    this.iconImageView = iconImageView;
    this.arrowImageView = arrowImageView;
    this.chevronImageView = chevronImageView;
    this.actionBar = actionBar;
    this.leadingIconImageView = leadingIconImageView;
    this.trailingIconImageView = trailingIconImageView;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.firstRelativeLayout = firstRelativeLayout;
    this.secondRelativeLayout = secondRelativeLayout;
    this.thirdRelativeLayout = thirdRelativeLayout;
    this.fourthRelativeLayout = fourthRelativeLayout;
    this.fifthRelativeLayout = fifthRelativeLayout;
    this.settingSwitch = settingSwitch;
    this.primaryTextView = primaryTextView;
    this.secondaryTextView = secondaryTextView;
    this.tertiaryTextView = tertiaryTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.seventhTextView = seventhTextView;
  }

  /**
   * Returns the ConstraintLayout passed at construction, the top view that the caller places on
   * screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only provides layout parameters; addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallet_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletManageBinding bind(@NonNull View rootView) {
    // Tracks the current ID so a failed lookup can report it after the labeled block ends.
    int id;
    missingId: {
      // The lookups run in field order and stop at the first failure, so later views are never
      // searched once one is missing.
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Filled from frame_container_2; the field name carries no suffix, so the ID must not be
      // renamed to match it.
      id = R.id.frame_container_2;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.arrow_image_view;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.chevron_image_view;
      ImageView chevronImageView = ViewBindings.findChildViewById(rootView, id);
      if (chevronImageView == null) {
        break missingId;
      }

      id = R.id.action_bar;
      // Found as a plain View because only its own binding, built next, is stored.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The included layout's binding is built here, before the remaining lookups, so a failure
      // inside it surfaces ahead of any later missing ID.
      LayoutActionbarNewBinding binding_actionBar = LayoutActionbarNewBinding.bind(actionBar);

      id = R.id.leading_icon_image_view;
      ImageView leadingIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (leadingIconImageView == null) {
        break missingId;
      }

      id = R.id.trailing_icon_image_view;
      ImageView trailingIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (trailingIconImageView == null) {
        break missingId;
      }

      id = R.id.first_linear_layout;
      LinearLayout firstLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = R.id.second_linear_layout;
      LinearLayout secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = R.id.first_relative_layout;
      RelativeLayout firstRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstRelativeLayout == null) {
        break missingId;
      }

      id = R.id.second_relative_layout;
      RelativeLayout secondRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRelativeLayout == null) {
        break missingId;
      }

      id = R.id.third_relative_layout;
      RelativeLayout thirdRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdRelativeLayout == null) {
        break missingId;
      }

      id = R.id.fourth_relative_layout;
      RelativeLayout fourthRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthRelativeLayout == null) {
        break missingId;
      }

      id = R.id.fifth_relative_layout;
      RelativeLayout fifthRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthRelativeLayout == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      // Assigning the result to SettingSwitchItemView casts it, so a view of another class under
      // this ID throws ClassCastException rather than a NullPointerException.
      SettingSwitchItemView settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.primary_text_view;
      TextView primaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (primaryTextView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      id = R.id.tertiary_text_view;
      TextView tertiaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryTextView == null) {
        break missingId;
      }

      id = R.id.fourth_text_view;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.fifth_text_view;
      TextView fifthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = R.id.sixth_text_view;
      TextView sixthTextView = ViewBindings.findChildViewById(rootView, id);
      if (sixthTextView == null) {
        break missingId;
      }

      // Filled from seventh_text_view_3, an ID whose suffix the field name does not carry.
      id = R.id.seventh_text_view_3;
      TextView seventhTextView = ViewBindings.findChildViewById(rootView, id);
      if (seventhTextView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; the arguments
      // follow the constructor's order exactly.
      return new ActivityWalletManageBinding((ConstraintLayout) rootView, composeView,
          frameContainer, iconImageView, arrowImageView, chevronImageView, binding_actionBar,
          leadingIconImageView, trailingIconImageView, firstLinearLayout, secondLinearLayout,
          firstRelativeLayout, secondRelativeLayout, thirdRelativeLayout, fourthRelativeLayout,
          fifthRelativeLayout, settingSwitch, primaryTextView, secondaryTextView, tertiaryTextView,
          fourthTextView, fifthTextView, sixthTextView, seventhTextView);
    }
    // Example: if setting_switch is absent, the fifteen earlier lookups succeed, id holds
    // R.id.setting_switch, and the message ends with that ID's name; the seven text views after it
    // are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
