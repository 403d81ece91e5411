/*
 * Holds the LinearLayout root of the activity_mult_wallets layout, the only view this binding
 * exposes. inflate creates the view tree and hands it to bind, which rejects null with
 * NullPointerException and casts to LinearLayout.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class ActivityMultWalletsBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  private ActivityMultWalletsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root's layout attributes resolve against that
    // parent. The addView below attaches only on request, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_mult_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultWalletsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityMultWalletsBinding((LinearLayout) rootView);
  }
}
