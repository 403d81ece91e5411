/*
 * Binds binder_coin, a LinearLayout root holding an arrow ImageView, an inner LinearLayout, a coin
 * ImageView and a name TextView. bind resolves the four child ids in order and throws naming the
 * first one absent. The root is not looked up but cast from the view passed in, and that one
 * object fills both rootView and rootLayout.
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

public final class BinderCoinBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final ImageView coinIv;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Always the same object as rootView when built by bind, which passes the cast root for both
   * parameters.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView coinNameTv;

  /**
   * Takes rootView and rootLayout separately but does not check that they match; only bind
   * guarantees they are the same view.
   */
  public BinderCoinBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIv,
      @NonNull LinearLayout contentView, @NonNull LinearLayout rootLayout,
      @NonNull ImageView coinIv, @NonNull TextView coinNameTv) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.coinIv = coinIv;
    this.contentView = contentView;
    this.rootLayout = rootLayout;
    this.coinNameTv = coinNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BinderCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BinderCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.binder_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BinderCoinBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // This cast runs before coin_iv and coin_name_tv are looked up. So a root that is not a
      // LinearLayout throws ClassCastException here, even when those later views are also missing.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.coin_iv;
      ImageView coinIv = ViewBindings.findChildViewById(rootView, id);
      if (coinIv == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView coinNameTv = ViewBindings.findChildViewById(rootView, id);
      if (coinNameTv == null) {
        break missingId;
      }

      // rootLayout is passed twice: first as the binding root, then as the rootLayout field.
      return new BinderCoinBinding(rootLayout, arrowIv, contentView, rootLayout, coinIv,
          coinNameTv);
    }
    // Example: if coin_iv is absent, arrow_iv and content_view have passed, and the message ends
    // in id/coin_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
