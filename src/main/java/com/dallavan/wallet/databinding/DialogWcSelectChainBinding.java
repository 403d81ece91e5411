/*
 * Gives typed access to a list and two text views of the dialog_wc_select_chain layout. inflate
 * builds the tree, and bind finds the three children by ID, throwing if any is absent.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogWcSelectChainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView chainList;

  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView titleView;

  public DialogWcSelectChainBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chainList, @NonNull TextView closeView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.chainList = chainList;
    this.closeView = closeView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWcSelectChainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and has no container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWcSelectChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since the root is added to it by hand
    // after inflating.
    View root = inflater.inflate(R.layout.dialog_wc_select_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWcSelectChainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list, then close view, then title. The first one that returns null decides the
    // ID named in the exception.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView chainList = ViewBindings.findChildViewById(rootView, id);
      if (chainList == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast requires a LinearLayout root.
      return new DialogWcSelectChainBinding((LinearLayout) rootView, chainList, closeView,
          titleView);
    }
    // The exception is a NullPointerException carrying the ID's resource name, not the result of a
    // null dereference.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
