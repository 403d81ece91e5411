/*
 * Gives typed access to the recycler_view_check_words layout, a LinearLayout root holding two text
 * views. inflate builds the view tree and passes the root to bind, which finds first_text and then
 * second_text beneath it. bind returns an instance only when both views exist; otherwise it throws
 * NullPointerException naming the first id it could not find.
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

public final class RecyclerViewCheckWordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * firstText and secondText always refer to views found under rootView with ids first_text and
   * second_text; bind never leaves either null.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  public RecyclerViewCheckWordsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewCheckWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives default layout params instead of ones derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewCheckWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is false the caller decides
    // where the root goes; when it is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.recycler_view_check_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewCheckWordsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set.
    int id;
    missingId: {
      // first_text is checked before second_text, so if both are missing, the exception names
      // first_text and second_text is never looked up.
      TextView firstText = ViewBindings.findChildViewById(rootView, R.id.first_text);
      if (firstText == null) {
        id = R.id.first_text;
        break missingId;
      }

      TextView secondText = ViewBindings.findChildViewById(rootView, R.id.second_text);
      if (secondText == null) {
        id = R.id.second_text;
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new RecyclerViewCheckWordsBinding((LinearLayout) rootView, firstText, secondText);
    }
    // id is set by whichever check failed, and getResourceName turns it into a name ending in
    // id/first_text or id/second_text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
