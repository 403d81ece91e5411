/*
 * Gives typed access to the nineteen child views of the dialog_select_chain layout, including a
 * RecyclerView, an EditText, a ProgressBar and several icons, texts and containers, plus its
 * LinearLayout root. inflate builds the layout and always ends in bind. bind looks up each id in a
 * fixed sequence and creates the binding only after every lookup succeeds. A single missing id
 * aborts the whole bind with an exception that names it, so no caller ever sees a partly filled
 * binding.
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

public final class DialogSelectChainBinding implements ViewBinding {
  /**
   * The root is not looked up by id. bind takes it as the View it was given and casts it to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RecyclerView chainList;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAddCustomNet;

  @NonNull
  public final TextView txCancel;

  @NonNull
  public final TextView txNoDataTip;

  /**
   * The parameter order is not the field declaration order. It groups the views by type
   * (RecyclerView, EditText, ImageViews, LinearLayouts, ProgressBar, RelativeLayouts, TextViews)
   * and then ends with ivClose, llAddCustomNet, txCancel and txNoDataTip. bind passes its
   * arguments by position, so it must follow this list. Runs of the same type, such as the five
   * TextViews from emptyText to confirmText, would still compile if swapped and would put the
   * wrong view in a field.
   */
  public DialogSelectChainBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chainList, @NonNull EditText searchInput,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout filterLayout, @NonNull ProgressBar loadingBar,
      @NonNull RelativeLayout bottomLayout, @NonNull RelativeLayout topLayout,
      @NonNull TextView emptyText, @NonNull TextView titleText, @NonNull TextView actionText,
      @NonNull TextView subtitleText, @NonNull TextView confirmText, @NonNull ImageView ivClose, @NonNull LinearLayout llAddCustomNet, @NonNull TextView txCancel, @NonNull TextView txNoDataTip) {
    this.rootView = rootView;
    this.chainList = chainList;
    this.searchInput = searchInput;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.filterLayout = filterLayout;
    this.loadingBar = loadingBar;
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.emptyText = emptyText;
    this.titleText = titleText;
    this.actionText = actionText;
    this.subtitleText = subtitleText;
    this.confirmText = confirmText;
    this.ivClose = ivClose;
    this.llAddCustomNet = llAddCustomNet;
    this.txCancel = txCancel;
    this.txNoDataTip = txNoDataTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectChainBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params derived from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectChainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the inflater produce layout params suited to
    // parent while still returning the layout root itself, not parent. Attaching is left to the
    // attachToParent check.
    View root = inflater.inflate(R.layout.dialog_select_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectChainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups run in constructor parameter order, so the first gap in this sequence decides
      // which id is reported. For example, if search_input and tx_no_data_tip are both absent, the
      // break happens at search_input and the later lookups never run.
      id = R.id.chain_list;
      // findChildViewById is generic, so the cast to RecyclerView happens at this assignment. A
      // view of another type under this id throws ClassCastException instead of taking the
      // missing-view path.
      RecyclerView chainList = ViewBindings.findChildViewById(rootView, id);
      if (chainList == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.filter_layout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      // The ProgressBar comes after all the LinearLayouts because the constructor lists them in
      // that order. A new view must be inserted here and in the constructor at matching positions.
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // The last four lookups break the type grouping used above. They match the tail of the
      // constructor list, iv_close, ll_add_custom_net, tx_cancel and tx_no_data_tip, in that
      // order.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_add_custom_net;
      LinearLayout llAddCustomNet = ViewBindings.findChildViewById(rootView, id);
      if (llAddCustomNet == null) {
        break missingId;
      }

      id = R.id.tx_cancel;
      TextView txCancel = ViewBindings.findChildViewById(rootView, id);
      if (txCancel == null) {
        break missingId;
      }

      // This is the last required child. Getting past this check means all nineteen lookups
      // returned a view.
      id = R.id.tx_no_data_tip;
      TextView txNoDataTip = ViewBindings.findChildViewById(rootView, id);
      if (txNoDataTip == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. Any other root type fails here with
      // ClassCastException, even after every child was found.
      return new DialogSelectChainBinding((LinearLayout) rootView, chainList, searchInput,
          leftIcon, rightIcon, contentLayout, headerLayout, filterLayout, loadingBar,
          bottomLayout, topLayout, emptyText, titleText, actionText, subtitleText, confirmText, ivClose, llAddCustomNet, txCancel, txNoDataTip);
    }
    // Only a break reaches this point, so id is the first id in lookup order that had no view.
    // getResourceName expands it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
