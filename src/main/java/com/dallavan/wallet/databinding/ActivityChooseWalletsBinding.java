/*
 * Binds the activity_choose_wallets layout's RecyclerView list and an empty-state TextView to
 * final fields under a LinearLayout root. inflate builds the layout and passes it to bind, which
 * requires both ids to be present before constructing the binding.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityChooseWalletsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The view at wallet_list must be a RecyclerView, or bind throws ClassCastException when
   * assigning the lookup result.
   */
  @NonNull
  public final RecyclerView walletList;

  /**
   * Required like the list itself, so bind fails if the layout lacks empty_text.
   */
  @NonNull
  public final TextView emptyText;

  public ActivityChooseWalletsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView walletList, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.walletList = walletList;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so root is the layout's top view, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_choose_wallets, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, since addView is called without a
      // null check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseWalletsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // wallet_list is checked first, so a layout missing both views reports wallet_list in the
    // exception.
    missingId: {
      id = R.id.wallet_list;
      RecyclerView walletList = ViewBindings.findChildViewById(rootView, id);
      if (walletList == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ActivityChooseWalletsBinding((LinearLayout) rootView, walletList, emptyText);
    }
    // getResourceName turns the saved id into its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
