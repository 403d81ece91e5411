/*
 * Binds the recycler_common_item_load_more_view layout to an object holding its LinearLayout root
 * and the TextView under the text id. bind does the one lookup and breaks out of the labelled
 * block if it fails; otherwise it wraps both views.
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

public final class RecyclerCommonItemLoadMoreViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  public RecyclerCommonItemLoadMoreViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerCommonItemLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view whose own layout params are not resolved against any container. Use
    // the three-argument form to inflate against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerCommonItemLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_common_item_load_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerCommonItemLoadMoreViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The text view may sit at any depth beneath the root, since the lookup searches its
      // descendants.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new RecyclerCommonItemLoadMoreViewBinding((LinearLayout) rootView, text);
    }
    // Only the failed-lookup path gets here, and the message then names the text id in full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
