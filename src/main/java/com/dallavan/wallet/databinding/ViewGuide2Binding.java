/*
 * Binds R.layout.view_guide2, a LinearLayout root with one ImageView and three TextViews. inflate
 * builds the tree and passes it to bind, which looks up icon_image_11, confirm_text, content_text
 * and coin_name_tv in that order and throws NullPointerException naming the first one not found.
 * titleText holds the coin_name_tv view.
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

public final class ViewGuide2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from icon_image_11; as the first lookup, a missing icon is reported before any text view
   * is checked.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView titleText;

  public ViewGuide2Binding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater still uses parent for layout params and returns the
    // layout root; a true attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.view_guide2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuide2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Example: if icon_image_11 is absent, no further lookup runs, and the message names
      // icon_image_11 even when other ids are missing too.
      id = R.id.icon_image_11;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ViewGuide2Binding((LinearLayout) rootView, iconImage, firstTextView,
          secondTextView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
