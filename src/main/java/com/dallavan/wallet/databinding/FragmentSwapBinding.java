/*
 * Binds R.layout.fragment_swap, whose root is itself a ComposeView. rootView and contentView
 * therefore refer to the same object, and bind has no child lookups that can fail.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class FragmentSwapBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  @NonNull
  public final ComposeView contentView;

  public FragmentSwapBinding(@NonNull ComposeView rootView, @NonNull ComposeView contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_swap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwapBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is what rejects a null view, and it runs
    // before the casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and the content view are one object. Any root that is not a ComposeView throws
    // ClassCastException here.
    ComposeView contentView = (ComposeView) rootView;

    return new FragmentSwapBinding((ComposeView) rootView, contentView);
  }
}
