/*
 * Binds the two text views of the activity_private_key_export_notice layout under a LinearLayout
 * root. inflate creates the layout and passes its root to bind. bind looks up both views and
 * builds the binding, or throws naming the missing one.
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

public final class ActivityPrivateKeyExportNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  public ActivityPrivateKeyExportNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateKeyExportNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateKeyExportNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the inflated root as the value given to bind.
    View root = inflater.inflate(R.layout.activity_private_key_export_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateKeyExportNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chain_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // contentText is bound to txt_seven, the same id that ActivityPrivateKeyExportBinding uses
      // for its copyButtonText. Each layout resolves it within its own tree.
      id = R.id.txt_seven;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast.
      return new ActivityPrivateKeyExportNoticeBinding((LinearLayout) rootView, titleText,
          contentText);
    }
    // For example, if chain_text is absent, contentText is never looked up, and the message ends
    // in id/chain_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
