/*
 * Binds the recycler_view_mult_wallets row to fields for two images and three text views, with the
 * RelativeLayout root exposed twice, as rootView and as layout. inflate creates the tree and hands
 * it to bind. bind checks each child ID in turn and throws on the first that is absent, so a
 * returned binding always holds five non-null children.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewMultWalletsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView next;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  public RecyclerViewMultWalletsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull ImageView logo, @NonNull ImageView next,
      @NonNull TextView price, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.layout = layout;
    this.logo = logo;
    this.next = next;
    this.price = price;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewMultWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewMultWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation; a true attachToParent is honoured by addView afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_mult_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewMultWalletsBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException even if every child exists. layout and rootView end up as the same
    // object.
    RelativeLayout layout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.icon_image_view;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // next is bound to image_first and title to seventh_text_view_3. These IDs, not the field
      // names, are what the layout must define.
      id = R.id.image_first;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.seventh_text_view_3;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RecyclerViewMultWalletsBinding((RelativeLayout) rootView, layout, logo, next,
          price, time, title);
    }
    // id holds the ID of the lookup that broke out. For example, if price resolved but time did
    // not, the message carries the resource name of time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
