/*
 * View binding for recycler_view_tx_message that keeps just its ConstraintLayout root. Both
 * inflate forms end in bind after the optional addView, and bind rejects null before casting the
 * view to ConstraintLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class RecyclerViewTxMessageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  private RecyclerViewTxMessageBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTxMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTxMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so root layout attributes resolve against it. Attaching is left to the
    // explicit addView below, which fails on a null parent.
    View root = inflater.inflate(R.layout.recycler_view_tx_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTxMessageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new RecyclerViewTxMessageBinding((ConstraintLayout) rootView);
  }
}
