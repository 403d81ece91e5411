/*
 * Binds the recycler_view_transaction_nft layout, whose root is a LinearLayout, to typed fields
 * for its divider, image, inner container and six text views. Both inflate overloads hand the
 * inflated root to bind, which finds each child by ID in order and constructs the binding only
 * when all nine are present. Otherwise it throws with the name of the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class RecyclerViewTransactionNftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView idText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView descText;

  public RecyclerViewTransactionNftBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView image, @NonNull LinearLayout container, @NonNull TextView nameText,
      @NonNull TextView idText, @NonNull TextView priceText, @NonNull TextView typeText,
      @NonNull TextView countText, @NonNull TextView descText) {
    this.rootView = rootView;
    this.divider = divider;
    this.image = image;
    this.container = container;
    this.nameText = nameText;
    this.idText = idText;
    this.priceText = priceText;
    this.typeText = typeText;
    this.countText = countText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewTransactionNftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewTransactionNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the item root, so bind receives it rather than the
    // parent; the parent only supplies layout params here.
    View root = inflater.inflate(R.layout.recycler_view_transaction_nft, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewTransactionNftBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup so that, after a break, the exception can report which
    // view was absent.
    int id;
    // Lookups run in field order starting with divider_view. For example, a tree missing both
    // container and price_text reports container, because it is looked up first.
    missingId: {
      id = R.id.divider_view;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container;
      // The generic lookup is cast to the declared type at this assignment, so a non-LinearLayout
      // view carrying the container ID throws ClassCastException here instead of yielding null.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.id_text;
      TextView idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.fee_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.detail_text28;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.detail_text31;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after every child lookup has already
      // succeeded.
      return new RecyclerViewTransactionNftBinding((LinearLayout) rootView, divider, image,
          container, nameText, idText, priceText, typeText, countText, descText);
    }
    // Only a break reaches this point; id then names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
