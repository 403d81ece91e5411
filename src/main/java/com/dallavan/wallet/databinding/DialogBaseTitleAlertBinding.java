/*
 * Gives typed access to the dialog_base_title_alert layout: four text views and a divider. The
 * inflate overloads create the tree and hand its root to bind. bind looks up title_text, divider,
 * confirm_text, content_text and coin_name_tv in that order and builds the holder only when all
 * five are present. Any absent child stops the search and raises a NullPointerException naming
 * that id.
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

public final class DialogBaseTitleAlertBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView firstTextView;

  /**
   * Kept as a plain View, so a view of any class carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  public DialogBaseTitleAlertBinding(@NonNull LinearLayout rootView,
      @NonNull TextView firstTextView, @NonNull View dividerView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView,
      @NonNull TextView fourthTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.dividerView = dividerView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseTitleAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseTitleAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value the new root; with attachToParent true, parent
    // must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.dialog_base_title_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseTitleAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // If confirm_text is found but content_text is not, the break leaves id at content_text and
      // coin_name_tv is never searched.
      id = R.id.content_text;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, else a ClassCastException is thrown.
      return new DialogBaseTitleAlertBinding((LinearLayout) rootView, firstTextView, dividerView,
          secondTextView, thirdTextView, fourthTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
