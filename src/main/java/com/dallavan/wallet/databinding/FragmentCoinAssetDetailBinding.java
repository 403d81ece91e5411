/*
 * Wraps an inflated fragment_coin_asset_detail layout and holds typed references to its views, so
 * callers use fields instead of lookups. Both inflate overloads end in bind, and an existing root
 * can also be passed to bind directly. bind finds every required view and throws if any is absent.
 * The root must be a FrameLayout, and it fills both rootView and containerFrame.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView;

public final class FragmentCoinAssetDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Same object as rootView: bind fills it from the cast root, not from an id lookup.
   */
  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LoadMoreRecyclerView historyList;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView symbolText;

  @NonNull
  public final TextView balanceText;

  /**
   * Stores the references as given, with no checks; bind proves each one non-null before calling
   * this.
   */
  public FragmentCoinAssetDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout containerFrame,
      @NonNull ImageView iconImage, @NonNull LoadMoreRecyclerView historyList,
      @NonNull TextView nameText, @NonNull TextView symbolText, @NonNull TextView balanceText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.containerFrame = containerFrame;
    this.iconImage = iconImage;
    this.historyList = historyList;
    this.nameText = nameText;
    this.symbolText = symbolText;
    this.balanceText = balanceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoinAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoinAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params from it, and adding
    // the root is left to the next step; with attachToParent true, a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_coin_asset_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoinAssetDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first view that was not
    // found; for example, if content_layout is found but icon_image is not, the message names
    // icon_image and later ids are never checked.
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      FrameLayout containerFrame = (FrameLayout) rootView;

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.history_list;
      LoadMoreRecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.symbol_text;
      TextView symbolText = ViewBindings.findChildViewById(rootView, id);
      if (symbolText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      return new FragmentCoinAssetDetailBinding((FrameLayout) rootView, contentLayout,
          containerFrame, iconImage, historyList, nameText, symbolText, balanceText);
    }
    // getResourceName turns the numeric id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
