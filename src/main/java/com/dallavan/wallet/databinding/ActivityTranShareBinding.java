/*
 * Binds the activity_tran_share layout, whose root is a RelativeLayout, to typed fields and nests
 * a second binding for an included sub-layout. inflate builds the layout and passes its root to
 * bind. bind looks up each child by ID, stops at the first missing one with a NullPointerException
 * that names it, and otherwise binds the included view through ActivityTransShareBinding.bind and
 * stores that result.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityTranShareBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Not a separate child: bind fills it with rootView itself, so this field and rootView refer to
   * the same object.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  /**
   * Built from the view found under included_layout, so its own fields come only from that
   * subtree.
   */
  @NonNull
  public final ActivityTransShareBinding includedBinding;

  public ActivityTranShareBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout containerLayout, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull ActivityTransShareBinding includedBinding) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.containerLayout = containerLayout;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the new root rather than parent; the optional
    // addView then attaches it.
    View root = inflater.inflate(R.layout.activity_tran_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // There is no lookup or null check here because the container is the root itself, so this
      // step cannot break out.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      // The text fields are read from share_text_first and share_text_second, not from IDs that
      // match their field names.
      id = R.id.share_text_first;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.share_text_second;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.included_layout;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // Runs only after included_layout was found; any failure inside comes from that binding's
      // own lookups, not from this missingId block.
      ActivityTransShareBinding includedBinding = ActivityTransShareBinding.bind(includedLayout);

      return new ActivityTranShareBinding((RelativeLayout) rootView, imageView, contentLayout,
          containerLayout, textFirst, textSecond, includedBinding);
    }
    // id still holds whichever lookup broke out, so the message names the first missing view in
    // the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
