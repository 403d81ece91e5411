/*
 * Binds the recycler_view_nft_mine layout, which exposes only its RelativeLayout root. bind
 * therefore performs no child lookups and can fail only on a null or wrongly typed root.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class RecyclerViewNftMineBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public RecyclerViewNftMineBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNftMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNftMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; with attachToParent true the addView below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.recycler_view_nft_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNftMineBinding bind(@NonNull View rootView) {
    // With no child IDs to check, this null test is the only validation in bind, and its exception
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    return new RecyclerViewNftMineBinding((RelativeLayout) rootView);
  }
}
