/*
 * Wraps an inflated activity_order layout, whose top view must be a ConstraintLayout, and exposes
 * only that root. Both inflate overloads end in bind, which is the one place the wrapper is built.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

/**
 * Binding whose root is the layout field; getRoot returns it as is.
 */
public final class ActivityOrderBinding implements ViewBinding {
  /**
   * This field is public and not final, so getRoot returns whatever view was last assigned here,
   * which may differ from the one bind stored.
   */
  @NonNull
  public ConstraintLayout rootLayout;

  private ActivityOrderBinding(@NonNull ConstraintLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params. The view is then attached
    // below only when asked, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    // This layout binds no children, so the root is the only thing bind checks.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityOrderBinding((ConstraintLayout) rootView);
  }
}
