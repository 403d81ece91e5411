/*
 * Binds the sign-message detail layout: a LinearLayout root holding three label and value pairs
 * for title, content and extra. The two inflate methods and bind share one path, ending in bind's
 * id lookups. bind builds an instance only when all six children are found, otherwise it throws
 * naming the missing one. The references are final, so an instance always points at the views it
 * was built with.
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
import com.dallavan.wallet.widget.MTextView;

public final class ActivitySignMessageDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView contentLabel;

  @NonNull
  public final MTextView contentText;

  @NonNull
  public final TextView extraLabel;

  @NonNull
  public final MTextView extraText;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final MTextView titleText;

  /**
   * Parameters come in value-then-label pairs, each an MTextView followed by a TextView. Passing a
   * label where a value is expected fails to compile only when the types differ, so keep the pairs
   * in this order.
   */
  public ActivitySignMessageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MTextView contentText, @NonNull TextView contentLabel, @NonNull MTextView extraText,
      @NonNull TextView extraLabel, @NonNull MTextView titleText, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.contentLabel = contentLabel;
    this.contentText = contentText;
    this.extraLabel = extraLabel;
    this.extraText = extraText;
    this.titleLabel = titleLabel;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams even when not attaching. attachToParent set to true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_sign_message_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignMessageDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The lookups run value first, then label, for content, extra and title. A failure breaks out
    // with id pointing at the view that was absent.
    missingId: {
      id = R.id.contentText;
      MTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.contentLabel;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.extraText;
      MTextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.extraLabel;
      TextView extraLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraLabel == null) {
        break missingId;
      }

      id = R.id.titleText;
      MTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or the cast throws.
      return new ActivitySignMessageDetailBinding((LinearLayout) rootView, contentText,
          contentLabel, extraText, extraLabel, titleText, titleLabel);
    }
    // The message carries the full resource name, for example com.dallavan.wallet:id/extraLabel,
    // rather than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
