/*
 * Gives typed access to the seven text views of the dialog_browser_more layout, three of them with
 * ids that match their field names. The inflate overloads create the tree and pass its root to
 * bind. bind resolves title_text, second_text_view_3, third_text_view_3, fourth_text_view_4,
 * txRefresh, txCopyLink and txShare in that order. Only when all seven are found is the holder
 * built; the first missing one stops the search and is named in a thrown NullPointerException.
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

public final class DialogBrowserMoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView txRefresh;

  @NonNull
  public final TextView txCopyLink;

  @NonNull
  public final TextView txShare;

  public DialogBrowserMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView,
      @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
      @NonNull TextView txRefresh, @NonNull TextView txCopyLink, @NonNull TextView txShare) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.txRefresh = txRefresh;
    this.txCopyLink = txCopyLink;
    this.txShare = txShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBrowserMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBrowserMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the result is the new root; attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_browser_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBrowserMoreBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that after a break it still holds the missing child's
    // id. For example, if the first four are found but txRefresh is not, the message names
    // txRefresh, and txCopyLink and txShare are never searched.
    missingId: {
      id = R.id.title_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.second_text_view_3;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.third_text_view_3;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.fourth_text_view_4;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.txRefresh;
      TextView txRefresh = ViewBindings.findChildViewById(rootView, id);
      if (txRefresh == null) {
        break missingId;
      }

      id = R.id.txCopyLink;
      TextView txCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (txCopyLink == null) {
        break missingId;
      }

      id = R.id.txShare;
      TextView txShare = ViewBindings.findChildViewById(rootView, id);
      if (txShare == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw a ClassCastException.
      return new DialogBrowserMoreBinding((LinearLayout) rootView, firstTextView, secondTextView,
          thirdTextView, fourthTextView, txRefresh, txCopyLink, txShare);
    }
    // getResourceName turns the numeric id back into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
