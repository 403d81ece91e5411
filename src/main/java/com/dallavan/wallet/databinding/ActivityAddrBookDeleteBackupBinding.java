/*
 * Binds the views of activity_addr_book_delete_backup, which has the same shape as the backup
 * screen: a LinearLayout root holding an included list, exposed through
 * FragmentBaseRecyclerViewBinding, and a TextView. The inflate methods create the tree and
 * delegate to bind. bind resolves each child by ID in order and throws NullPointerException on the
 * first one absent.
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

public final class ActivityAddrBookDeleteBackupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding includedListBinding;

  @NonNull
  public final TextView textView;

  public ActivityAddrBookDeleteBackupBinding(@NonNull LinearLayout rootView,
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
  public static ActivityAddrBookDeleteBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddrBookDeleteBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout params but not attached; attaching
    // happens only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_addr_book_delete_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddrBookDeleteBackupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      View includedListBinding = ViewBindings.findChildViewById(rootView, R.id.included_list_binding);
      if (includedListBinding == null) {
        id = R.id.included_list_binding;
        break missingId;
      }
      // The included layout's root is wrapped in its own binding before text_view is looked up,
      // and the field keeps that binding rather than the raw view.
      FragmentBaseRecyclerViewBinding binding_includedListBinding = FragmentBaseRecyclerViewBinding.bind(includedListBinding);

      TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
      if (textView == null) {
        id = R.id.text_view;
        break missingId;
      }

      return new ActivityAddrBookDeleteBackupBinding((LinearLayout) rootView, binding_includedListBinding,
          textView);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
