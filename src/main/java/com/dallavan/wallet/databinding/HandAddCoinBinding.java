/*
 * Binds hand_add_coin, whose only bound view is its LinearLayout root, exposed both as rootView
 * and as content. bind does no id lookups, so it fails only on a null root or a root that is not a
 * LinearLayout.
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

public final class HandAddCoinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  public HandAddCoinBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandAddCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandAddCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below performs the attach, and a null parent there throws.
    View root = inflater.inflate(R.layout.hand_add_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandAddCoinBinding bind(@NonNull View rootView) {
    // An explicit check is needed because the casts below let null through. Without it, both
    // fields would silently be null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // content is the root itself, so both fields hold the same view. A root of another type throws
    // ClassCastException here.
    LinearLayout content = (LinearLayout) rootView;

    return new HandAddCoinBinding((LinearLayout) rootView, content);
  }
}
