/*
 * Binds recycler_view_all_asset_new_receive rows, pairing the LinearLayout root with its
 * new_receive_text child. inflate creates the row and relies on bind both for the lookup and for
 * the failure when that child is absent.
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

public final class RecyclerViewAllAssetNewReceiveBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView newReceiveText;

  public RecyclerViewAllAssetNewReceiveBinding(@NonNull LinearLayout rootView,
      @NonNull TextView newReceiveText) {
    this.rootView = rootView;
    this.newReceiveText = newReceiveText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewAllAssetNewReceiveBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams from the root's layout attributes.
    // This form suits callers that attach and size the returned view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewAllAssetNewReceiveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_all_asset_new_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewAllAssetNewReceiveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // id is set before the lookup so that the throw below can name new_receive_text when it is
      // absent.
      id = R.id.new_receive_text;
      TextView newReceiveText = ViewBindings.findChildViewById(rootView, id);
      if (newReceiveText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, and getRoot later returns that same
      // object.
      return new RecyclerViewAllAssetNewReceiveBinding((LinearLayout) rootView, newReceiveText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
