/*
 * Binds recycler_view_trx_dialog_vote_item, rooted at a RelativeLayout, to typed fields for an
 * EditText, an icon and a name label. Both inflate overloads pass the inflated root to bind, which
 * resolves input, icon_6 and tv37 in that order. It throws, naming the first ID that is not found.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class RecyclerViewTrxDialogVoteItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  public RecyclerViewTrxDialogVoteItemBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText input, @NonNull ImageView icon, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.input = input;
    this.icon = icon;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTrxDialogVoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTrxDialogVoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params; the view returned for bind is
    // always the item root.
    View root = inflater.inflate(R.layout.recycler_view_trx_dialog_vote_item, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTrxDialogVoteItemBinding bind(@NonNull View rootView) {
    // After a break, id still holds the ID whose lookup returned null, which the exception message
    // uses.
    int id;
    missingId: {
      id = R.id.input;
      // The result is cast to EditText on assignment, so a view of another type carrying the input
      // ID throws ClassCastException here rather than reaching the null check.
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.icon_6;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // tv37 is also the ID that RecyclerViewTrxVoteConfirmBinding reads as valueText. Each bind
      // searches only within its own rootView, so the shared ID does not mix up the two layouts.
      id = R.id.tv37;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast fails.
      return new RecyclerViewTrxDialogVoteItemBinding((RelativeLayout) rootView, input, icon,
          nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
