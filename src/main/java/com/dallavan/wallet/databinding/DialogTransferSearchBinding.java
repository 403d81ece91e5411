/*
 * Gives typed references to the LinearLayout root of the dialog_transfer_search layout and its
 * seventeen children: a list, a search field, icons, state layouts, a progress bar and text
 * labels. inflate builds the tree and passes it to bind. bind finds each child by id in a fixed
 * order and calls the constructor only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id. All fields are final and set once. The binding
 * keeps no state beyond these references, so which of the loading, empty and content layouts is
 * visible is decided elsewhere.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class DialogTransferSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A RecyclerView shows rows only after it has a layout manager and an adapter, and this binding
   * sets neither.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout topBarLayout;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * Filled from R.id.searchTitleText, not R.id.titleText; the field name and the layout id differ,
   * so a change to either must be matched in bind.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView hintText;

  /**
   * ivClose and closeIcon are separate fields read from different ids (iv_close and closeIcon), so
   * the layout must contain both views for bind to succeed.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final TextView txNoDataTip;

  /**
   * Stores each argument unchanged and checks nothing; bind is the path that ensures none of them
   * is null.
   */
  public DialogTransferSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull EditText searchInput,
      @NonNull ImageView closeIcon, @NonNull ImageView searchIcon,
      @NonNull LinearLayout emptyStateLayout, @NonNull LinearLayout loadingLayout,
      @NonNull LinearLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout topBarLayout, @NonNull RelativeLayout bottomLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView emptyText,
      @NonNull TextView hintText, @NonNull ImageView ivClose, @NonNull TextView txCancel, @NonNull TextView txNoDataTip) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.closeIcon = closeIcon;
    this.searchIcon = searchIcon;
    this.emptyStateLayout = emptyStateLayout;
    this.loadingLayout = loadingLayout;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.topBarLayout = topBarLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyText = emptyText;
    this.hintText = hintText;
    this.ivClose = ivClose;
    this.txCancel = txCancel;
    this.txNoDataTip = txNoDataTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTransferSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent given, the root is inflated with that parent's layout params but is added to it
   * only when attachToParent is true; passing true with a null parent fails at addView.
   */
  @NonNull
  public static DialogTransferSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself, which is the view
    // bind must search.
    View root = inflater.inflate(R.layout.dialog_transfer_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order from recyclerView to txNoDataTip, so when several ids are missing
   * the earliest is reported; the root is cast to LinearLayout only after all seventeen lookups
   * succeed.
   */
  @NonNull
  public static DialogTransferSearchBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      RelativeLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.searchTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // iv_close, tx_cancel and tx_no_data_tip are checked last, so a missing one is reported only
      // when every earlier child was found.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tx_cancel;
      TextView txCancel = ViewBindings.findChildViewById(rootView, id);
      if (txCancel == null) {
        break missingId;
      }

      id = R.id.tx_no_data_tip;
      TextView txNoDataTip = ViewBindings.findChildViewById(rootView, id);
      if (txNoDataTip == null) {
        break missingId;
      }

      return new DialogTransferSearchBinding((LinearLayout) rootView, recyclerView, searchInput,
          closeIcon, searchIcon, emptyStateLayout, loadingLayout, contentLayout, progressBar,
          topBarLayout, bottomLayout, titleText, subtitleText, emptyText, hintText, ivClose, txCancel, txNoDataTip);
    }
    // id still holds the value assigned just before the lookup that returned null, because break
    // skips every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
