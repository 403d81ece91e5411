/*
 * Binds recycler_view_trx_super_node, rooted at a ConstraintLayout, to typed fields for three
 * separator views and six text views, one of them a TextViewWithCustomFont. Both inflate overloads
 * hand the inflated root to bind, which looks up all nine children in declaration order. It either
 * returns a fully populated binding or throws, naming the first ID it could not resolve. Nothing
 * is cached between calls, so each bind call repeats every lookup; keeping the returned binding
 * avoids doing that again.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewTrxSuperNodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View separatorTop;

  @NonNull
  public final View separatorMiddle;

  @NonNull
  public final View separatorBottom;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextViewWithCustomFont customText;

  @NonNull
  public final TextView votesText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView rewardText;

  /**
   * Assigns the views without checking them; bind is the path that guarantees each one is
   * non-null.
   */
  public RecyclerViewTrxSuperNodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View separatorTop, @NonNull View separatorMiddle, @NonNull View separatorBottom,
      @NonNull TextView nameText, @NonNull TextView rankText,
      @NonNull TextViewWithCustomFont customText, @NonNull TextView votesText,
      @NonNull TextView percentText, @NonNull TextView rewardText) {
    this.rootView = rootView;
    this.separatorTop = separatorTop;
    this.separatorMiddle = separatorMiddle;
    this.separatorBottom = separatorBottom;
    this.nameText = nameText;
    this.rankText = rankText;
    this.customText = customText;
    this.votesText = votesText;
    this.percentText = percentText;
    this.rewardText = rewardText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTrxSuperNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTrxSuperNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item's ConstraintLayout root, which bind
    // expects, instead of the parent.
    View root = inflater.inflate(R.layout.recycler_view_trx_super_node, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTrxSuperNodeBinding bind(@NonNull View rootView) {
    // Keeps the ID of the most recent lookup so the failure message can name the view that was
    // missing.
    int id;
    // The three separators are checked first. For example, a tree lacking both separator_middle
    // and rank_text reports separator_middle, because the block exits at the first null.
    missingId: {
      id = R.id.separator_top;
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.separator_middle;
      View separatorMiddle = ViewBindings.findChildViewById(rootView, id);
      if (separatorMiddle == null) {
        break missingId;
      }

      id = R.id.separator_bottom;
      View separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.name_text_2;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.rank_text;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.custom_text;
      // The assignment casts to TextViewWithCustomFont, so a view with this ID must be that class
      // or a subclass; a plain TextView here throws ClassCastException.
      TextViewWithCustomFont customText = ViewBindings.findChildViewById(rootView, id);
      if (customText == null) {
        break missingId;
      }

      id = R.id.votes_text;
      TextView votesText = ViewBindings.findChildViewById(rootView, id);
      if (votesText == null) {
        break missingId;
      }

      // percentText is read from the view with ID coin_name_tv; the field name and the ID differ,
      // so search layouts by the ID when editing.
      id = R.id.coin_name_tv;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.reward_text;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws after all lookups have
      // passed.
      return new RecyclerViewTrxSuperNodeBinding((ConstraintLayout) rootView, separatorTop,
          separatorMiddle, separatorBottom, nameText, rankText, customText, votesText, percentText,
          rewardText);
    }
    // Only a break leads here, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
