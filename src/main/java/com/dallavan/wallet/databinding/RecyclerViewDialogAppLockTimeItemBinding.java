/*
 * Wraps the app-lock time row layout in typed view references: inflate builds the row and passes
 * it to bind, which finds each required child by id and fails with a NullPointerException naming
 * the first absent id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewDialogAppLockTimeItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Holds the child whose id is R.id.divider; the field name and the id name differ.
   */
  @NonNull
  public final View marker;

  @NonNull
  public final TextView tvTime;

  public RecyclerViewDialogAppLockTimeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View marker, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.marker = marker;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewDialogAppLockTimeItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewDialogAppLockTimeItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row itself rather than parent, while parent
    // still supplies layout params; addView below does any attaching and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_dialog_app_lock_time_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewDialogAppLockTimeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new RecyclerViewDialogAppLockTimeItemBinding((RelativeLayout) rootView, marker,
          tvTime);
    }
    // id still holds the id whose lookup returned null, so the message names the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
