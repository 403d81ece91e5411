/*
 * Binds the view_setting_item layout, a ConstraintLayout root holding two ImageViews, two
 * TextViews and a plain View. inflate creates the views and delegates to bind. bind resolves five
 * children by ID in order and returns the holder, or throws for the first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class ViewSettingItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Typed as plain View, so any view class found under spacer_view is accepted.
   */
  @NonNull
  public final View divider;

  public ViewSettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView arrow, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull View divider) {
    this.rootView = rootView;
    this.icon = icon;
    this.arrow = arrow;
    this.title = title;
    this.subtitle = subtitle;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. A true attachToParent adds it afterwards and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the throw names the first view not found. Some field names
    // differ from their IDs: icon comes from icon_8, arrow from coin_iv and divider from
    // spacer_view, so a layout change must keep those IDs.
    missingId: {
      id = R.id.icon_8;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.coin_iv;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.spacer_view;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five children are found, so a missing child
      // is reported before a wrong root type.
      return new ViewSettingItemBinding((ConstraintLayout) rootView, icon, arrow, title, subtitle,
          divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
