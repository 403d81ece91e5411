/*
 * Gives typed access to the activity_addr_book_backup layout: a LinearLayout root, an included
 * list wrapped in its own FragmentBaseRecyclerViewBinding, and a TextView. Either inflate overload
 * builds the view tree and hands it to bind. bind looks up each required child by ID in a fixed
 * order and either returns a complete binding or throws naming the first missing ID.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityAddrBookBackupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding includedListBinding;

  @NonNull
  public final TextView textView;

  public ActivityAddrBookBackupBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding includedListBinding,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.includedListBinding = includedListBinding;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddrBookBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddrBookBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root itself when asked; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_addr_book_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddrBookBackupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup stores its ID and breaks out of this block, skipping the constructor and
    // reaching the exception.
    missingId: {
      View includedListBinding = ViewBindings.findChildViewById(rootView, R.id.included_list_binding);
      if (includedListBinding == null) {
        id = R.id.included_list_binding;
        break missingId;
      }
      FragmentBaseRecyclerViewBinding binding_includedListBinding = FragmentBaseRecyclerViewBinding.bind(includedListBinding);

      TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
      if (textView == null) {
        id = R.id.text_view;
        break missingId;
      }

      // The root is cast without a check, so a root that isn't a LinearLayout throws
      // ClassCastException.
      return new ActivityAddrBookBackupBinding((LinearLayout) rootView, binding_includedListBinding,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
