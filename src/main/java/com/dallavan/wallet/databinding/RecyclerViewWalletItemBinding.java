/*
 * Binds the recycler_view_wallet_item layout, whose root must be a RelativeLayout, together with
 * one image view and two text views. Each inflate overload inflates the layout and passes its root
 * to bind. bind casts the root, then looks up three descendants by id and builds the binding only
 * when all are found. The containerLayout field is not looked up at all; it is the root itself.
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

public final class RecyclerViewWalletItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView balanceText;

  /**
   * containerLayout and rootView are passed separately, but bind always gives both the same
   * object.
   */
  public RecyclerViewWalletItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull ImageView iconImage,
      @NonNull TextView nameText, @NonNull TextView balanceText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.balanceText = balanceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWalletItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewWalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; a non-null parent only supplies layout params, and
    // attachment is left to the step below.
    View root = inflater.inflate(R.layout.recycler_view_wallet_item, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewWalletItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // here, before id is ever assigned, and no missing-view message is built.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.icon_image_view;
      // Lookups cover descendants only, which is why the root is taken by the cast above instead
      // of a lookup.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.price;
      // nameText is filled from the view with id price, and balanceText below from the view with
      // id time; either must be a TextView or a subclass.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.time;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      return new RecyclerViewWalletItemBinding((RelativeLayout) rootView, containerLayout,
          iconImage, nameText, balanceText);
    }
    // Reached only when one of the three lookups returned null, and names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
