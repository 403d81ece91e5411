/*
 * Gives typed access to the views of R.layout.activity_trx_confirm_vote_list. inflate builds the
 * view tree and passes its root to bind, which finds each required child by id, wraps the included
 * recycler-view section in its own binding, and hands everything to the constructor. A missing id
 * stops bind with a NullPointerException that names it.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class ActivityTrxConfirmVoteListBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts its root argument to that class, and a root of
   * another class throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a view: bind passes the view found under baseRecyclerView
   * to FragmentBaseRecyclerViewBinding.bind, and the included layout's children are reached
   * through this object.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerViewBinding;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextViewWithCustomFont tvTotal;

  public ActivityTrxConfirmVoteListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerViewBinding, @NonNull TextView textView,
      @NonNull TextViewWithCustomFont tvTotal) {
    this.rootView = rootView;
    this.baseRecyclerViewBinding = baseRecyclerViewBinding;
    this.textView = textView;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrxConfirmVoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrxConfirmVoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, because inflating with true would return
    // the parent instead of the new root that bind needs. The parent still supplies layout params,
    // and attaching is done by addView.
    View root = inflater.inflate(R.layout.activity_trx_confirm_vote_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrxConfirmVoteListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.baseRecyclerView;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root view is found, before text_view and
      // tv_total are checked.
      FragmentBaseRecyclerViewBinding baseRecyclerViewBinding = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextViewWithCustomFont tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      return new ActivityTrxConfirmVoteListBinding((LinearLayout) rootView, baseRecyclerViewBinding,
          textView, tvTotal);
    }
    // id still holds the lookup that failed. For example, an absent tv_total leaves id equal to
    // R.id.tv_total, so the message ends with a name of the form package:id/tv_total.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
