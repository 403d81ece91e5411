/*
 * Binds the home NFT tail row, a LinearLayout holding one required TextView; inflate creates the
 * row and bind looks up nft_count, returning a holder or throwing a NullPointerException with the
 * id's resource name when that view is absent.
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

public final class RecyclerViewHomeNftTailItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView nftCount;

  public RecyclerViewHomeNftTailItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nftCount) {
    this.rootView = rootView;
    this.nftCount = nftCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewHomeNftTailItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewHomeNftTailItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false makes inflate return the row itself; addView then attaches it, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_home_nft_tail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewHomeNftTailItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nft_count;
      TextView nftCount = ViewBindings.findChildViewById(rootView, id);
      if (nftCount == null) {
        break missingId;
      }

      // With a single child there is one break point, so reaching here means nft_count was found;
      // the root must also be a LinearLayout for the cast.
      return new RecyclerViewHomeNftTailItemBinding((LinearLayout) rootView, nftCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
