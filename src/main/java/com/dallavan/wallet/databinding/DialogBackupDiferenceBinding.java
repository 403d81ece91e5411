/*
 * Wraps the dialog_backup_diference layout, whose LinearLayout root is the only view bound, so
 * bind does no child lookups. inflate builds the tree detached, adds it to the parent when asked,
 * then calls bind.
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

public final class DialogBackupDiferenceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public DialogBackupDiferenceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBackupDiferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBackupDiferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_backup_diference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBackupDiferenceBinding bind(@NonNull View rootView) {
    // A null root is rejected here with a NullPointerException naming rootView. This check comes
    // before the cast, which fails with ClassCastException for a root that is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogBackupDiferenceBinding((LinearLayout) rootView);
  }
}
