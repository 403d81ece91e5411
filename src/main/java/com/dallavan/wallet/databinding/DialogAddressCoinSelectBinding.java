/*
 * Binds dialog_address_coin_select, a LinearLayout root holding a RecyclerView, a title TextView,
 * an EditText and an ImageView. inflate builds the tree and hands the root to bind. bind looks up
 * recycler_view, title_text, custom_edit_text and image_view in that order and throws on the first
 * one absent. Field names differ from the ids, so coinList, titleTv, searchEt and iconRemove are
 * tied to their ids only in bind.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class DialogAddressCoinSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView coinList;

  @NonNull
  public final ImageView iconRemove;

  @NonNull
  public final EditText searchEt;

  @NonNull
  public final TextView titleTv;

  /**
   * Parameter order follows the lookup order in bind, not field order. All four child types
   * differ, so a misordered call fails to compile.
   */
  public DialogAddressCoinSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView coinList, @NonNull TextView titleTv, @NonNull EditText searchEt,
      @NonNull ImageView iconRemove) {
    this.rootView = rootView;
    this.coinList = coinList;
    this.iconRemove = iconRemove;
    this.searchEt = searchEt;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressCoinSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressCoinSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; attaching, if asked, happens in the next step.
    View root = inflater.inflate(R.layout.dialog_address_coin_select, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressCoinSelectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView coinList = ViewBindings.findChildViewById(rootView, id);
      if (coinList == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.custom_edit_text;
      // The view at custom_edit_text must be an EditText or a subclass, or the assignment throws
      // ClassCastException.
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView iconRemove = ViewBindings.findChildViewById(rootView, id);
      if (iconRemove == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four lookups
      // succeeded.
      return new DialogAddressCoinSelectBinding((LinearLayout) rootView, coinList, titleTv,
          searchEt, iconRemove);
    }
    // Example: if recycler_view is absent, no later id is tried and the message ends in
    // id/recycler_view, whatever else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
