/*
 * Binds the activity_private_key_address_list layout: a hint text, an included list whose inner
 * views get their own FragmentBaseRecyclerViewBinding, an add icon, a header container and a
 * title. bind resolves each view by id in order and builds the binding only when all are present.
 * If one is missing, it throws with that id's resource name.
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

public final class ActivityPrivateKeyAddressListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView hintText;

  /**
   * A nested binding for the included base_recycler_view layout, not a view. Reach its inner views
   * through this object's fields.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding listContainer;

  @NonNull
  public final ImageView addButtonIcon;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  public ActivityPrivateKeyAddressListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintText, @NonNull FragmentBaseRecyclerViewBinding listContainer,
      @NonNull ImageView addButtonIcon, @NonNull LinearLayout headerLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.listContainer = listContainer;
    this.addButtonIcon = addButtonIcon;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateKeyAddressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateKeyAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the inflated root as the return value for bind. Attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_private_key_address_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateKeyAddressListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // hintText is bound to custom_edit_text, headerLayout to content_container, and titleText to
      // address_text.
      id = R.id.custom_edit_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.base_recycler_view;
      // The include is null-checked as a plain View first. Only then is it passed to the nested
      // binding's bind.
      View listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }
      FragmentBaseRecyclerViewBinding binding_listContainer = FragmentBaseRecyclerViewBinding.bind(listContainer);

      id = R.id.add_button_icon;
      ImageView addButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (addButtonIcon == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Hands over the nested binding object, not the container view, for the listContainer field.
      return new ActivityPrivateKeyAddressListBinding((LinearLayout) rootView, hintText,
          binding_listContainer, addButtonIcon, headerLayout, titleText);
    }
    // For example, a missing add_button_icon makes the message end in id/add_button_icon. No
    // lookup after it is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
