/*
 * Holds typed references to the five required child views of the activity_update4_mult_wallets
 * layout, plus its LinearLayout root. The inflate methods build the view tree and pass it to bind,
 * and bind can also be called on a tree inflated elsewhere. bind checks each child in turn and
 * throws a NullPointerException naming the first absent ID, so a returned instance always has
 * every field set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class ActivityUpdate4MultWalletsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final RecyclerView walletRecyclerView;

  @NonNull
  public final AppCompatCheckBox selectAllCheckBox;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Stores the references without checks; bind is the path that verifies each view exists.
   */
  public ActivityUpdate4MultWalletsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout listContainer, @NonNull RecyclerView walletRecyclerView,
      @NonNull AppCompatCheckBox selectAllCheckBox, @NonNull TextView titleTextView,
      @NonNull TextView descriptionTextView) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.walletRecyclerView = walletRecyclerView;
    this.selectAllCheckBox = selectAllCheckBox;
    this.titleTextView = titleTextView;
    this.descriptionTextView = descriptionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdate4MultWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdate4MultWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only lends layout parameters; attachment happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_update4_mult_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdate4MultWalletsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below and skips the return; a full
    // pass returns from inside it.
    missingId: {
      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.wallet_recycler_view;
      RecyclerView walletRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (walletRecyclerView == null) {
        break missingId;
      }

      id = R.id.select_all_check_box;
      AppCompatCheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckBox == null) {
        break missingId;
      }

      // Filled from title_text_view_2, while R.id.title_text_view is a separate ID that another
      // binding uses.
      id = R.id.title_text_view_2;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new ActivityUpdate4MultWalletsBinding((LinearLayout) rootView, listContainer,
          walletRecyclerView, selectAllCheckBox, titleTextView, descriptionTextView);
    }
    // Example: if select_all_check_box is absent, the first two lookups succeed, id is set to
    // R.id.select_all_check_box, the check fails, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
