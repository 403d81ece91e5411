/*
 * Binds the staking screen: a FrameLayout root holding a RecyclerView and a TextWithDrawableView.
 * Callers inflate through either inflate overload or pass an existing root to bind. bind finds
 * both children by id and builds an immutable holder, or throws naming the first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class ActivityStakingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextWithDrawableView textWithDrawable;

  /**
   * The two children have different types, so the compiler rejects swapped arguments.
   */
  public ActivityStakingBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextWithDrawableView textWithDrawable) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textWithDrawable = textWithDrawable;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStakingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root stays detached and its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching yields correct LayoutParams; addView follows only
    // when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_staking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStakingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The recycler view is checked before the text view, so if both are missing the error names
    // recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textWithDrawable;
      TextWithDrawableView textWithDrawable = ViewBindings.findChildViewById(rootView, id);
      if (textWithDrawable == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here.
      return new ActivityStakingBinding((FrameLayout) rootView, recyclerView, textWithDrawable);
    }
    // Reports the failing id by resource name, and bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
