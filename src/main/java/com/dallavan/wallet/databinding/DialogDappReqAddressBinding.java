/*
 * Wraps an inflated dialog_dapp_req_address layout, holding its LinearLayout root and ten children
 * found by id: seven TextViews, two ImageViews and one nested LinearLayout. Both inflate overloads
 * end in bind, the only caller of the private constructor. Bind returns a binding only when all
 * ten views are present; otherwise it throws on the first absent one. Because the views are
 * fetched once, later code reads these fields instead of searching the tree again.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Binds dialog_dapp_req_address: the DApp asking for the account (logo, name, link, chain) with cancel and confirm.
 */
public final class DialogDappReqAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Bind requires both logoView and logoText, so removing either from the layout makes binding
   * fail.
   */
  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView logoText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView linkText;

  /**
   * ChainIcon and chainText are looked up from the root, not from inside chainLayout, so the
   * binding does not depend on where they sit in the view tree.
   */
  @NonNull
  public final LinearLayout chainLayout;

  @NonNull
  public final ImageView chainIcon;

  @NonNull
  public final TextView chainText;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final TextView txConfirm;

  /**
   * Parameter order mirrors the lookup order in bind. Seven of the views are TextViews, so
   * changing one order without the other would compile fine and silently swap views between
   * fields.
   */
  private DialogDappReqAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView logoView, @NonNull TextView logoText, @NonNull TextView nameText, @NonNull TextView linkText, @NonNull LinearLayout chainLayout, @NonNull ImageView chainIcon, @NonNull TextView chainText, @NonNull TextView txCancel, @NonNull TextView txConfirm) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.logoView = logoView;
    this.logoText = logoText;
    this.nameText = nameText;
    this.linkText = linkText;
    this.chainLayout = chainLayout;
    this.chainIcon = chainIcon;
    this.chainText = chainText;
    this.txCancel = txCancel;
    this.txConfirm = txConfirm;
  }

  /**
   * Returns the same root that bind received, typed as LinearLayout so callers can use it without
   * a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDappReqAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDappReqAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent supplies layout params. If attachToParent is true and parent
    // is null, the call throws at addView.
    View root = inflater.inflate(R.layout.dialog_dapp_req_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDappReqAddressBinding bind(@NonNull View rootView) {
    // Checks run top to bottom and stop at the first gap. For example, with both linkText and
    // txConfirm absent, the message names linkText. The name is resolved through the root's
    // Resources only on this failure path.
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
    }
    ImageView logoView = ViewBindings.findChildViewById(rootView, R.id.logoView);
    if (logoView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logoView));
    }
    TextView logoText = ViewBindings.findChildViewById(rootView, R.id.logoText);
    if (logoText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.logoText));
    }
    TextView nameText = ViewBindings.findChildViewById(rootView, R.id.nameText);
    if (nameText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nameText));
    }
    TextView linkText = ViewBindings.findChildViewById(rootView, R.id.linkText);
    if (linkText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linkText));
    }
    LinearLayout chainLayout = ViewBindings.findChildViewById(rootView, R.id.chainLayout);
    if (chainLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chainLayout));
    }
    ImageView chainIcon = ViewBindings.findChildViewById(rootView, R.id.chainIcon);
    if (chainIcon == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chainIcon));
    }
    TextView chainText = ViewBindings.findChildViewById(rootView, R.id.chainText);
    if (chainText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chainText));
    }
    TextView txCancel = ViewBindings.findChildViewById(rootView, R.id.txCancel);
    if (txCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txCancel));
    }
    TextView txConfirm = ViewBindings.findChildViewById(rootView, R.id.txConfirm);
    if (txConfirm == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.txConfirm));
    }
    // The cast expects a LinearLayout root. Any other root type throws ClassCastException here,
    // after all ten lookups have succeeded.
    return new DialogDappReqAddressBinding((LinearLayout) rootView, titleText, logoView, logoText, nameText, linkText, chainLayout, chainIcon, chainText, txCancel, txConfirm);
  }
}
