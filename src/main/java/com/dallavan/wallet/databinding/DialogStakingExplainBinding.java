/*
 * Binds the dialog_staking_explain layout: a LinearLayout root holding a FrameLayout, a
 * ProgressBar, two TextViews and a WebView. inflate builds the layout and calls bind. bind checks
 * the five ids in constructor order and returns a binding only if all five resolve, otherwise it
 * throws with the missing id's name. The WebView is held only as a reference, and nothing here
 * loads content into it.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class DialogStakingExplainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final WebView webView;

  /**
   * The parameter order (contentFrame, progressBar, headingText, descriptionText, webView) differs
   * from the field declaration order, and bind follows the parameters. headingText and
   * descriptionText are both TextViews, so swapping them compiles and puts each text in the
   * other's field.
   */
  public DialogStakingExplainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull ProgressBar progressBar,
      @NonNull TextView headingText, @NonNull TextView descriptionText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.progressBar = progressBar;
    this.headingText = headingText;
    this.descriptionText = descriptionText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStakingExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStakingExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params and the layout's own root is
    // returned. Attaching is decided by the check below.
    View root = inflater.inflate(R.layout.dialog_staking_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStakingExplainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups run in parameter order. If, for example, progress_bar and web_view are both
      // absent, the break happens at progress_bar and that is the id reported.
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.heading_text;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The generic lookup casts to WebView at this assignment, so another view type under
      // web_view throws ClassCastException instead of being treated as missing.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all five children were found.
      return new DialogStakingExplainBinding((LinearLayout) rootView, contentFrame, progressBar,
          headingText, descriptionText, webView);
    }
    // Only a failed lookup breaks out of the block, so id names the first missing view in the
    // order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
