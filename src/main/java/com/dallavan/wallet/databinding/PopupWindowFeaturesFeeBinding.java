/*
 * Binds the popup_window_features_fee layout to one object holding its LinearLayout root and the
 * TextView found under the fee id. Both inflate overloads end in bind, which is also the entry
 * point for a view tree inflated elsewhere.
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

public final class PopupWindowFeaturesFeeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView fee;

  public PopupWindowFeaturesFeeBinding(@NonNull LinearLayout rootView, @NonNull TextView fee) {
    this.rootView = rootView;
    this.fee = fee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowFeaturesFeeBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument overload with no parent: the root is neither attached nor
    // given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowFeaturesFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_window_features_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowFeaturesFeeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fee;
      TextView fee = ViewBindings.findChildViewById(rootView, id);
      if (fee == null) {
        break missingId;
      }

      return new PopupWindowFeaturesFeeBinding((LinearLayout) rootView, fee);
    }
    // With only one lookup, id here is always fee, turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
