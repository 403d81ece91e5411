/*
 * Binds dapp_activity, whose root element is itself the FragmentContainerView. bind therefore does
 * no child lookups, and rootView and fragmentContainer always refer to the same object. inflate
 * builds the tree and passes its root to bind.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.dallavan.wallet.R;

public final class DappActivityBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Does not check that the two arguments match; bind always supplies the same view for both.
   */
  public DappActivityBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DappActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DappActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; when attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.dapp_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DappActivityBinding bind(@NonNull View rootView) {
    // Casting null does not throw. Without this check, a null argument would produce a binding
    // whose @NonNull fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FragmentContainerView; this layout has no
    // missing-view error path.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new DappActivityBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
