/*
 * Binds layout_progress_networ_failed_view, a LinearLayout root with one message TextView. inflate
 * builds the tree and passes it to bind. bind either returns the binding or throws a
 * NullPointerException naming the missing id.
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

public final class LayoutProgressNetworFailedViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  public LayoutProgressNetworFailedViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressNetworFailedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressNetworFailedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens through addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_progress_networ_failed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressNetworFailedViewBinding bind(@NonNull View rootView) {
    // With only one required child, the failure is handled inline instead of through a labelled
    // block.
    int id = R.id.message_text_3;
    TextView messageText = ViewBindings.findChildViewById(rootView, id);
    if (messageText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The LinearLayout cast runs only after the message view is found, so a root of the wrong type
    // gives ClassCastException.
    return new LayoutProgressNetworFailedViewBinding((LinearLayout) rootView, messageText);
  }
}
