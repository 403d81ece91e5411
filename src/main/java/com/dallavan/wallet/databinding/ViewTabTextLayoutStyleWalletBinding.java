package com.dallavan.wallet.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding rooted at a LinearLayout; getRoot returns that root view for the host to attach.
 */
public final class ViewTabTextLayoutStyleWalletBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
