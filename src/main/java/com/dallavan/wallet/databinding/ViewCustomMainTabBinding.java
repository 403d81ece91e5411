/*
 * Binding for view_custom_main_tab that keeps only its LinearLayout root. A fresh tree comes from
 * inflate, and an existing one goes straight to bind; both share the null check and the cast.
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

public final class ViewCustomMainTabBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  private ViewCustomMainTabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must not be null, as it is the receiver of addView; the
    // inflater never attaches on its own.
    View root = inflater.inflate(R.layout.view_custom_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomMainTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root other than a LinearLayout throws ClassCastException.
    return new ViewCustomMainTabBinding((LinearLayout) rootView);
  }
}
