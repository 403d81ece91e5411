/*
 * Wraps the activity_private_key_coin_list layout, whose LinearLayout root is the only view bound,
 * so no child is looked up by id. inflate builds the tree detached, adds it to the parent only on
 * request, and then passes it to bind.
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

public final class ActivityPrivateKeyCoinListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ActivityPrivateKeyCoinListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateKeyCoinListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateKeyCoinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_private_key_coin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateKeyCoinListBinding bind(@NonNull View rootView) {
    // The explicit null check runs before the cast, so a null root gives a NullPointerException
    // naming rootView. A root that is not a LinearLayout fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityPrivateKeyCoinListBinding((LinearLayout) rootView);
  }
}
