/*
 * Wraps the dialog_backup_safe_notice layout, binding only its LinearLayout root and no children.
 * inflate creates the tree detached, adds it to the parent only when attachToParent is true, and
 * hands it to bind.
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

public final class DialogBackupSafeNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public DialogBackupSafeNoticeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBackupSafeNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBackupSafeNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_backup_safe_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBackupSafeNoticeBinding bind(@NonNull View rootView) {
    // The null check runs before the cast, so a null root yields a NullPointerException with
    // message rootView. A root that is not a LinearLayout fails the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogBackupSafeNoticeBinding((LinearLayout) rootView);
  }
}
