/*
 * Binds the recycler_view_kda_chain layout: a ConstraintLayout root, a divider, a chain icon and a
 * chain name text. bind looks each up by ID in that order and throws NullPointerException naming
 * the first absent one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewKdaChainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Set by bind to the root view itself rather than found by ID, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView chainIcon;

  @NonNull
  public final TextView chainName;

  public RecyclerViewKdaChainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider, @NonNull ImageView chainIcon,
      @NonNull TextView chainName) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.chainIcon = chainIcon;
    this.chainName = chainName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewKdaChainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewKdaChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding to it is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_kda_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewKdaChainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup; a root that is not a ConstraintLayout throws
      // ClassCastException here rather than reporting a missing ID.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.chain_icon;
      ImageView chainIcon = ViewBindings.findChildViewById(rootView, id);
      if (chainIcon == null) {
        break missingId;
      }

      // Last lookup: if chain_name is absent, divider and chain_icon pass and id still holds
      // R.id.chain_name at the break, so the message names it.
      id = R.id.chain_name;
      TextView chainName = ViewBindings.findChildViewById(rootView, id);
      if (chainName == null) {
        break missingId;
      }

      return new RecyclerViewKdaChainBinding((ConstraintLayout) rootView, contentLayout, divider,
          chainIcon, chainName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
