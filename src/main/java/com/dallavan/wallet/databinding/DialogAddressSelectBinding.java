/*
 * Gives typed access to the views of the dialog_address_select layout: a title text and a nested
 * recycler section. Both inflate overloads create the view tree and pass its root to bind, which
 * looks up each required child by id in a fixed order and builds the holder only when all are
 * found. bind can also be used on a tree that was inflated elsewhere.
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

public final class DialogAddressSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  /**
   * Wraps the view with id base_recycler_view in its own binding, so that section's children are
   * reached through it rather than through this class.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding includedRecycler;

  public DialogAddressSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView textView,
      @NonNull FragmentBaseRecyclerViewBinding includedRecycler) {
    this.rootView = rootView;
    this.textView = textView;
    this.includedRecycler = includedRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_address_select, parent, false);
    // The layout is inflated unattached above so the returned view is its own root; with
    // attachToParent true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.base_recycler_view;
      View includedRecycler = ViewBindings.findChildViewById(rootView, id);
      if (includedRecycler == null) {
        break missingId;
      }
      FragmentBaseRecyclerViewBinding binding_includedRecycler = FragmentBaseRecyclerViewBinding.bind(includedRecycler);

      return new DialogAddressSelectBinding((LinearLayout) rootView, textView,
          binding_includedRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
