/*
 * Binds the staking coin row layout, a ConstraintLayout root whose children are two guidelines,
 * two icons, a title, an amount in a custom-font text view and a subtitle. inflate builds the
 * tree, optionally adds it to the given parent and calls bind. bind looks up all seven children in
 * order and returns a holder exposing them as public final fields. If any child is absent, it
 * throws a NullPointerException carrying that child's resource name.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewStakingCoinsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The guidelines are required like any other child: a layout without start_guide or end_guide
   * fails to bind, even though guidelines only position other views.
   */
  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  /**
   * Must be a TextViewWithCustomFont or a subclass in the layout, otherwise the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView subtitleText;

  public RecyclerViewStakingCoinsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline startGuide, @NonNull Guideline endGuide, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont amountText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    this.amountText = amountText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewStakingCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent lets the inflater size the root for it while attach stays false; the manual
   * addView runs only for attachToParent true and then needs a non-null parent.
   */
  @NonNull
  public static RecyclerViewStakingCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_staking_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewStakingCoinsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The block is left by break on the first null lookup, with id at that lookup's value; the
    // guidelines are checked first, so a layout missing both reports start_guide.
    missingId: {
      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // The right icon and both texts use coin_-prefixed ids while the left icon uses plain
      // left_icon, so renaming either kind in the layout breaks binding.
      id = R.id.coin_right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.coin_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.coin_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout only after all seven children are found; a root of
      // another type throws ClassCastException.
      return new RecyclerViewStakingCoinsBinding((ConstraintLayout) rootView, startGuide, endGuide,
          leftIcon, rightIcon, titleText, amountText, subtitleText);
    }
    // The missing id is turned into its resource name so the error names the absent view, not a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
