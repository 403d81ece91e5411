/*
 * Binds the view_setting_switch_item layout, a ConstraintLayout root holding a SlideSwitchButton
 * and a TextView. inflate creates the views and hands the root to bind. bind looks up both
 * children and builds the holder, throwing for the first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.SlideSwitchButton;

public final class ViewSettingSwitchItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SlideSwitchButton switchButton;

  @NonNull
  public final TextView title;

  public ViewSettingSwitchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlideSwitchButton switchButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation and only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_setting_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingSwitchItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the exception below names whichever view was found missing
    // first.
    missingId: {
      id = R.id.switch_button;
      SlideSwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // The title field is read from the subtitle ID, the same ID ViewSettingItemBinding uses for
      // its subtitle field.
      id = R.id.subtitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewSettingSwitchItemBinding((ConstraintLayout) rootView, switchButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
