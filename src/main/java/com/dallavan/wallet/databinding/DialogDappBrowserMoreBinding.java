/*
 * Wraps an inflated dialog_dapp_browser_more layout: a LinearLayout root plus six TextViews found
 * by id. Both inflate overloads lead into bind, the only code that builds the binding, and bind
 * refuses to build it unless all six views are present. Callers reach the views through the public
 * final fields and reach the root through getRoot.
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

/**
 * Binds dialog_dapp_browser_more: the DApp browser's menu of page actions.
 */
public final class DialogDappBrowserMoreBinding implements ViewBinding {
  /**
   * The root is private and final and is exposed only by getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txCollectedAction;

  @NonNull
  public final TextView txFloatWindow;

  @NonNull
  public final TextView txRefresh;

  @NonNull
  public final TextView txCopyLink;

  @NonNull
  public final TextView txShare;

  @NonNull
  public final TextView txSwitchWallet;

  /**
   * Parameter order follows the lookup order in bind. All six are TextViews, so if the two orders
   * drift apart, fields get the wrong views without any compile error.
   */
  private DialogDappBrowserMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView txCollectedAction, @NonNull TextView txFloatWindow, @NonNull TextView txRefresh, @NonNull TextView txCopyLink, @NonNull TextView txShare, @NonNull TextView txSwitchWallet) {
    this.rootView = rootView;
    this.txCollectedAction = txCollectedAction;
    this.txFloatWindow = txFloatWindow;
    this.txRefresh = txRefresh;
    this.txCopyLink = txCopyLink;
    this.txShare = txShare;
    this.txSwitchWallet = txSwitchWallet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDappBrowserMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and layout params declared on the root in XML are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDappBrowserMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches only on request. If attachToParent is true and parent is
    // null, the call throws at addView.
    View root = inflater.inflate(R.layout.dialog_dapp_browser_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDappBrowserMoreBinding bind(@NonNull View rootView) {
    // Each lookup is checked before the next one runs, so the exception names only the first
    // missing id in this order. For example, a layout lacking both txRefresh and txShare reports
    // txRefresh.
    TextView txCollectedAction = ViewBindings.findChildViewById(rootView, R.id.txCollectedAction);
    if (txCollectedAction == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txCollectedAction));
    }
    TextView txFloatWindow = ViewBindings.findChildViewById(rootView, R.id.txFloatWindow);
    if (txFloatWindow == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txFloatWindow));
    }
    TextView txRefresh = ViewBindings.findChildViewById(rootView, R.id.txRefresh);
    if (txRefresh == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txRefresh));
    }
    TextView txCopyLink = ViewBindings.findChildViewById(rootView, R.id.txCopyLink);
    if (txCopyLink == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txCopyLink));
    }
    TextView txShare = ViewBindings.findChildViewById(rootView, R.id.txShare);
    if (txShare == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txShare));
    }
    TextView txSwitchWallet = ViewBindings.findChildViewById(rootView, R.id.txSwitchWallet);
    if (txSwitchWallet == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txSwitchWallet));
    }
    // The cast expects a LinearLayout root. A different root type throws ClassCastException even
    // though every child was found.
    return new DialogDappBrowserMoreBinding((LinearLayout) rootView, txCollectedAction, txFloatWindow, txRefresh, txCopyLink, txShare, txSwitchWallet);
  }
}
