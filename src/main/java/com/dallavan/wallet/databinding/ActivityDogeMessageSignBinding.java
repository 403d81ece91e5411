/*
 * Binds the activity_doge_message_sign layout, a LinearLayout root holding a CustomEditText, a
 * RelativeLayout, two TextViews and a TextViewWithCustomFont, to final fields. Callers inflate
 * through either overload or bind an existing tree; bind resolves the five ids in order and throws
 * for the first missing one.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;

public final class ActivityDogeMessageSignBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CustomEditText customEditText;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextViewWithCustomFont textViewWithCustomFont;

  @NonNull
  public final TextView secondTextView;

  public ActivityDogeMessageSignBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditText customEditText, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView textView, @NonNull TextViewWithCustomFont textViewWithCustomFont,
      @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.customEditText = customEditText;
    this.relativeLayout = relativeLayout;
    this.textView = textView;
    this.textViewWithCustomFont = textViewWithCustomFont;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDogeMessageSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDogeMessageSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching afterwards keeps the inflated root as
    // the view bind receives, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_doge_message_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDogeMessageSignBinding bind(@NonNull View rootView) {
    // A missing view stores its id and breaks out to the error below.
    int id;
    missingId: {
      // customEditText is bound to custom_edit_text_2, not to the custom_edit_text id used by the
      // search layout binding.
      CustomEditText customEditText = ViewBindings.findChildViewById(rootView, R.id.custom_edit_text_2);
      if (customEditText == null) {
        id = R.id.custom_edit_text_2;
        break missingId;
      }

      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, R.id.relative_layout);
      if (relativeLayout == null) {
        id = R.id.relative_layout;
        break missingId;
      }

      // textView maps to warning_text and secondTextView to chain_text, so the field names do not
      // reveal which text each holds.
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.warning_text);
      if (textView == null) {
        id = R.id.warning_text;
        break missingId;
      }

      TextViewWithCustomFont textViewWithCustomFont = ViewBindings.findChildViewById(rootView, R.id.text_view_with_custom_font);
      if (textViewWithCustomFont == null) {
        id = R.id.text_view_with_custom_font;
        break missingId;
      }

      TextView secondTextView = ViewBindings.findChildViewById(rootView, R.id.chain_text);
      if (secondTextView == null) {
        id = R.id.chain_text;
        break missingId;
      }

      // Reached only after all five lookups succeed; the root must be a LinearLayout or the cast
      // throws.
      return new ActivityDogeMessageSignBinding((LinearLayout) rootView, customEditText,
          relativeLayout, textView, textViewWithCustomFont, secondTextView);
    }
    // A layout lacking chain_text, for example, fails here with a message ending in id/chain_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
