/*
 * Holds the inflated header_trx_vote tree: a ConstraintLayout root and seventeen children, one
 * Guideline and sixteen text views. Some of the text views are TextViewWithCustomFont. inflate
 * creates the views and bind finds each child by id, in declaration order, before building the
 * immutable binding. If one id cannot be found, the whole bind fails and no partly filled binding
 * is ever returned.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class HeaderTrxVoteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper that other views are positioned against. It is held
   * here only so code can reach it, and it is looked up first, so its absence is reported before
   * any text view.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  /**
   * The views under first_font_text through fourth_font_text must inflate to
   * TextViewWithCustomFont or a subclass. A plain TextView under one of those ids fails with
   * ClassCastException in bind rather than the missing-view error.
   */
  @NonNull
  public final TextViewWithCustomFont firstFontText;

  @NonNull
  public final TextViewWithCustomFont secondFontText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextViewWithCustomFont thirdFontText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextViewWithCustomFont fourthFontText;

  /**
   * The six tv fields map one to one to the ids tv_balance, tv_vote_count, tv_reward,
   * tv_available_power, tv_vote and tv_withdraw, and they are resolved last.
   */
  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvVoteCount;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvAvailablePower;

  @NonNull
  public final TextView tvVote;

  @NonNull
  public final TextView tvWithdraw;

  /**
   * Assigns the eighteen references unchanged and performs no validation of its own. Passing views
   * from two different inflated trees here would produce a binding that bind itself never creates.
   */
  public HeaderTrxVoteBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull TextView fourthText, @NonNull TextViewWithCustomFont firstFontText,
      @NonNull TextViewWithCustomFont secondFontText, @NonNull TextView fifthText,
      @NonNull TextViewWithCustomFont thirdFontText, @NonNull TextView sixthText,
      @NonNull TextViewWithCustomFont fourthFontText,
      @NonNull TextView tvBalance, @NonNull TextView tvVoteCount, @NonNull TextView tvReward,
      @NonNull TextView tvAvailablePower, @NonNull TextView tvVote, @NonNull TextView tvWithdraw) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.firstFontText = firstFontText;
    this.secondFontText = secondFontText;
    this.fifthText = fifthText;
    this.thirdFontText = thirdFontText;
    this.sixthText = sixthText;
    this.fourthFontText = fourthFontText;
    this.tvBalance = tvBalance;
    this.tvVoteCount = tvVoteCount;
    this.tvReward = tvReward;
    this.tvAvailablePower = tvAvailablePower;
    this.tvVote = tvVote;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to the constructor, which is the view to insert into a
    // hierarchy.
    return rootView;
  }

  @NonNull
  public static HeaderTrxVoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and has no
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderTrxVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater even when attachToParent is true. This keeps the
    // inflated view, not parent, as the returned root that bind inspects.
    View root = inflater.inflate(R.layout.header_trx_vote, parent, false);
    // The caller must supply a non-null parent whenever attachToParent is true, because addView is
    // invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderTrxVoteBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Breaking out of the labeled block leaves id at the lookup that returned null. For example,
    // if the guideline and first_text through sixth_text resolve but tv_reward does not, id is
    // R.id.tv_reward and tv_available_power onward are never searched.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.first_font_text;
      TextViewWithCustomFont firstFontText = ViewBindings.findChildViewById(rootView, id);
      if (firstFontText == null) {
        break missingId;
      }

      id = R.id.second_font_text;
      TextViewWithCustomFont secondFontText = ViewBindings.findChildViewById(rootView, id);
      if (secondFontText == null) {
        break missingId;
      }

      id = R.id.fifth_text;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.third_font_text;
      TextViewWithCustomFont thirdFontText = ViewBindings.findChildViewById(rootView, id);
      if (thirdFontText == null) {
        break missingId;
      }

      id = R.id.sixth_text;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = R.id.fourth_font_text;
      TextViewWithCustomFont fourthFontText = ViewBindings.findChildViewById(rootView, id);
      if (fourthFontText == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_vote_count;
      TextView tvVoteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVoteCount == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView tvReward = ViewBindings.findChildViewById(rootView, id);
      if (tvReward == null) {
        break missingId;
      }

      id = R.id.tv_available_power;
      TextView tvAvailablePower = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailablePower == null) {
        break missingId;
      }

      id = R.id.tv_vote;
      TextView tvVote = ViewBindings.findChildViewById(rootView, id);
      if (tvVote == null) {
        break missingId;
      }

      id = R.id.tv_withdraw;
      TextView tvWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (tvWithdraw == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; it runs only after
      // all seventeen children were found.
      return new HeaderTrxVoteBinding((ConstraintLayout) rootView, guideline, firstText, secondText,
          thirdText, fourthText, firstFontText, secondFontText, fifthText, thirdFontText, sixthText,
          fourthFontText,
          tvBalance, tvVoteCount, tvReward, tvAvailablePower, tvVote, tvWithdraw);
    }
    // The resource name replaces the bare integer in the exception so the missing id can be read
    // in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
