/*
 * Binds the ll_select_chain layout, whose LinearLayout root holds an image and a text view. bind
 * looks up icon_4 and then tip_five beneath the root, exposes them as icon and name, and exposes
 * the root a second time as llSelectChain. A failed lookup breaks out to a NullPointerException
 * that names the id.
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

public final class LlSelectChainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout llSelectChain;

  @NonNull
  public final TextView name;

  public LlSelectChainBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout llSelectChain, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.llSelectChain = llSelectChain;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LlSelectChainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LlSelectChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ll_select_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LlSelectChainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon_4;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // llSelectChain needs no lookup: it is the root cast to LinearLayout, so it and rootView are
      // the same object.
      LinearLayout llSelectChain = (LinearLayout) rootView;

      // If icon_4 was found but this lookup fails, id now holds tip_five, so the exception names
      // that id.
      id = R.id.tip_five;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new LlSelectChainBinding((LinearLayout) rootView, icon, llSelectChain, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
