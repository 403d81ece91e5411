/*
 * Wraps the activity_nft_detail layout in a binding with typed references to two images, an info
 * LinearLayout and six TextViews under a LinearLayout root. inflate creates the tree and delegates
 * to bind. bind checks the children one after another and stops at the first one that is absent.
 * The labelled block ends either by returning a complete binding or by breaking out, and the break
 * leaves id set to the child that failed. That id then becomes the text of a NullPointerException.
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

public final class ActivityNftDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView ownerText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView txConfirm;

  public ActivityNftDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView topImage,
      @NonNull ImageView secondImage, @NonNull LinearLayout infoLayout,
      @NonNull TextView nameText, @NonNull TextView priceText, @NonNull TextView timeText,
      @NonNull TextView ownerText, @NonNull TextView descriptionText,
      @NonNull TextView txConfirm) {
    this.rootView = rootView;
    this.topImage = topImage;
    this.secondImage = secondImage;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
    this.priceText = priceText;
    this.timeText = timeText;
    this.ownerText = ownerText;
    this.descriptionText = descriptionText;
    this.txConfirm = txConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNftDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNftDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent from the one-argument inflate, the root gets no layout params from a
    // parent.
    View root = inflater.inflate(R.layout.activity_nft_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNftDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in the order top_image, second_image, info_layout, then the five texts and
    // tx_confirm. For example, if name_text and tx_confirm were both absent, only name_text would
    // be reported, because the break happens there first.
    missingId: {
      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.info_layout;
      // findChildViewById is generic, so the cast to LinearLayout happens on assignment. A view
      // with this id but another type throws ClassCastException rather than taking the
      // missing-view path.
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.owner_text;
      TextView ownerText = ViewBindings.findChildViewById(rootView, id);
      if (ownerText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // txConfirm is the last lookup, so the constructor below runs only when all nine children
      // were found.
      id = R.id.tx_confirm;
      TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txConfirm == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which differs from nothing here
      // but must be kept in step if fields are added.
      return new ActivityNftDetailBinding((LinearLayout) rootView, topImage, secondImage,
          infoLayout, nameText, priceText, timeText, ownerText, descriptionText, txConfirm);
    }
    // id always holds the id assigned just before the failing null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
