/*
 * Holds direct references to the views of the recycler_view_trx_vote_item layout so a row can be
 * filled without repeated lookups. Both inflate overloads end in bind, and a caller that already
 * has an inflated root can call bind itself. bind resolves ten descendant views by id in a fixed
 * order and returns a binding only when every one is found. If a view is absent, bind throws and
 * names the first missing id. The fields are final and set once in the constructor, so each
 * binding stays tied to the one view tree it was built from.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewTrxVoteItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind fills this field from the view with id separator_top.
   */
  @NonNull
  public final View leftDivider;

  /**
   * bind fills this field from the view with id separator_middle.
   */
  @NonNull
  public final View rightDivider;

  @NonNull
  public final EditText amountInput;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextViewWithCustomFont customFontText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView balanceText;

  /**
   * Stores the references as given and checks nothing itself; bind is the path that ensures each
   * one was found and has the declared class.
   */
  public RecyclerViewTrxVoteItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View leftDivider, @NonNull View rightDivider, @NonNull EditText amountInput,
      @NonNull View separator, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextViewWithCustomFont customFontText, @NonNull TextView valueText,
      @NonNull TextView hintText, @NonNull TextView balanceText) {
    this.rootView = rootView;
    this.leftDivider = leftDivider;
    this.rightDivider = rightDivider;
    this.amountInput = amountInput;
    this.separator = separator;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.customFontText = customFontText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.balanceText = balanceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTrxVoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's layout params come from the layout file
    // alone, and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTrxVoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the item root itself rather than
    // the parent. A non-null parent is still used to build layout params that suit it.
    View root = inflater.inflate(R.layout.recycler_view_trx_vote_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTrxVoteItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this block and later ids are not searched. For example,
    // if amount_input is absent, separator_top and separator_middle have already resolved, and the
    // exception names amount_input.
    missingId: {
      id = R.id.separator_top;
      // findChildViewById searches the root's descendants. The result is cast to the declared type
      // on assignment, so a view with this id but another class throws ClassCastException instead
      // of being reported as missing.
      View leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.separator_middle;
      View rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.amount_input;
      EditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.separator_bottom;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.name_text_2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.rank_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.custom_text;
      TextViewWithCustomFont customFontText = ViewBindings.findChildViewById(rootView, id);
      if (customFontText == null) {
        break missingId;
      }

      id = R.id.votes_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.reward_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, and only after all ten lookups have succeeded.
      return new RecyclerViewTrxVoteItemBinding((ConstraintLayout) rootView, leftDivider,
          rightDivider, amountInput, separator, titleText, subtitleText, customFontText,
          valueText, hintText, balanceText);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException and no partial binding is returned, which
    // keeps every @NonNull field filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
