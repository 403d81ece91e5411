/*
 * Gives typed access to the dialog_choose_nft_chain layout: a RecyclerViewMaxHeight list, a title
 * text and a divider. The inflate overloads create the tree and hand its root to bind. bind
 * resolves recycler_view, title_text and divider_view in that order and builds the holder only
 * when all three exist. The first missing id is named in a thrown NullPointerException.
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
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewMaxHeight;

public final class DialogChooseNftChainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerViewMaxHeight recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View dividerView;

  public DialogChooseNftChainBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerViewMaxHeight recyclerView, @NonNull TextView textView,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseNftChainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseNftChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root; with attachToParent true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_choose_nft_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseNftChainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the current lookup, so a break reports the right name; with
    // recycler_view and title_text present but divider_view absent, the message ends in
    // id/divider_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerViewMaxHeight recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else this cast throws a ClassCastException.
      return new DialogChooseNftChainBinding((LinearLayout) rootView, recyclerView, textView,
          dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
