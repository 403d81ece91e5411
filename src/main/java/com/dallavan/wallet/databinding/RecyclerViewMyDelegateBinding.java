/*
 * Gives typed access to ten views inside the recycler_view_my_delegate row, whose root is a
 * LinearLayout: a ConstraintLayout header, a Group, three image views and five text views of three
 * classes. inflate produces the tree and passes it to bind. bind resolves the children one by one
 * in the listed order and fails fast on the first missing ID. Here layout is a child found by ID,
 * not the root itself.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewMyDelegateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Group nftTittle;

  @NonNull
  public final ImageView nftTittleEnd;

  @NonNull
  public final ImageView nftTittleIcon;

  @NonNull
  public final ImageView nftTittleStart;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceDesc;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextViewWithCustomFont wallets;

  @NonNull
  public final AutofitTextView walletsValue;

  public RecyclerViewMyDelegateBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull Group nftTittle, @NonNull ImageView nftTittleEnd,
      @NonNull ImageView nftTittleIcon, @NonNull ImageView nftTittleStart,
      @NonNull TextView price, @NonNull TextView priceDesc, @NonNull TextView title,
      @NonNull TextViewWithCustomFont wallets, @NonNull AutofitTextView walletsValue) {
    this.rootView = rootView;
    this.layout = layout;
    this.nftTittle = nftTittle;
    this.nftTittleEnd = nftTittleEnd;
    this.nftTittleIcon = nftTittleIcon;
    this.nftTittleStart = nftTittleStart;
    this.price = price;
    this.priceDesc = priceDesc;
    this.title = title;
    this.wallets = wallets;
    this.walletsValue = walletsValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewMyDelegateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewMyDelegateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout parameters during inflation. Attaching happens
    // through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_view_my_delegate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewMyDelegateBinding bind(@NonNull View rootView) {
    // id is overwritten before each of the ten lookups, so after a break it identifies exactly the
    // view that was not found.
    int id;
    missingId: {
      // layout is the distinct child header_layout, so getRoot and layout return different views
      // in this binding.
      id = R.id.header_layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // A constraint Group is a helper that controls the visibility of the views it references. It
      // still has to carry this ID in the layout like any drawn view, or bind throws.
      id = R.id.group;
      Group nftTittle = ViewBindings.findChildViewById(rootView, id);
      if (nftTittle == null) {
        break missingId;
      }

      // The three nftTittle image fields map to copy_icon, more_icon and nft_tittle_start, and
      // price maps to address_text_2. Keep these IDs when editing the layout.
      id = R.id.copy_icon;
      ImageView nftTittleEnd = ViewBindings.findChildViewById(rootView, id);
      if (nftTittleEnd == null) {
        break missingId;
      }

      id = R.id.more_icon;
      ImageView nftTittleIcon = ViewBindings.findChildViewById(rootView, id);
      if (nftTittleIcon == null) {
        break missingId;
      }

      id = R.id.nft_tittle_start;
      ImageView nftTittleStart = ViewBindings.findChildViewById(rootView, id);
      if (nftTittleStart == null) {
        break missingId;
      }

      id = R.id.address_text_2;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_desc;
      TextView priceDesc = ViewBindings.findChildViewById(rootView, id);
      if (priceDesc == null) {
        break missingId;
      }

      id = R.id.title_5;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wallets;
      TextViewWithCustomFont wallets = ViewBindings.findChildViewById(rootView, id);
      if (wallets == null) {
        break missingId;
      }

      id = R.id.wallets_value;
      AutofitTextView walletsValue = ViewBindings.findChildViewById(rootView, id);
      if (walletsValue == null) {
        break missingId;
      }

      // All ten lookups must succeed before the root is cast to LinearLayout. A root of another
      // type fails here with ClassCastException.
      return new RecyclerViewMyDelegateBinding((LinearLayout) rootView, layout, nftTittle,
          nftTittleEnd, nftTittleIcon, nftTittleStart, price, priceDesc, title, wallets,
          walletsValue);
    }
    // Example: with header_layout and group present but copy_icon absent, id holds copy_icon's ID
    // when the break fires, so the message names copy_icon and the later seven IDs are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
