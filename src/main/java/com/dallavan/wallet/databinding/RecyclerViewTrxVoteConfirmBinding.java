/*
 * Binds recycler_view_trx_vote_confirm, rooted at a RelativeLayout, to a TextViewWithCustomFont
 * and a plain TextView. Both inflate overloads hand the inflated root to bind, which resolves
 * second_text_3 and then tv37. It throws, naming the first of those IDs that is absent.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewTrxVoteConfirmBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextViewWithCustomFont amountText;

  @NonNull
  public final TextView valueText;

  public RecyclerViewTrxVoteConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull TextViewWithCustomFont amountText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.amountText = amountText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTrxVoteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTrxVoteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the item root for bind; a parent given here only supplies layout
    // params unless attachToParent adds the root afterwards.
    View root = inflater.inflate(R.layout.recycler_view_trx_vote_confirm, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTrxVoteConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup is cast to TextViewWithCustomFont on assignment, so a plain TextView with this
      // ID throws ClassCastException rather than being reported as missing.
      id = R.id.second_text_3;
      TextViewWithCustomFont amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      // tv37 is also read by RecyclerViewTrxDialogVoteItemBinding; each lookup is confined to its
      // own rootView, so the shared ID is harmless.
      id = R.id.tv37;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast fails.
      return new RecyclerViewTrxVoteConfirmBinding((RelativeLayout) rootView, amountText, valueText);
    }
    // Reached only through a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
