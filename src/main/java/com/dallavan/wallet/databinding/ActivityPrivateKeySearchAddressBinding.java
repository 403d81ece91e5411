/*
 * Holds typed references to the views of the private-key address search layout and fills them in
 * one pass. Callers either use inflate, which builds the layout and then calls bind, or pass an
 * existing root straight to bind. bind looks up each required child by id in a fixed order. It
 * then either returns a fully populated binding or throws an exception naming the first id it
 * could not find. The list section is wrapped in its own FragmentBaseRecyclerViewBinding, not kept
 * as a raw view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityPrivateKeySearchAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FragmentBaseRecyclerViewBinding list;

  /**
   * Filled from the view with id close_image, so this field name does not match the layout id.
   */
  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Filled from search_content_layout, and titleText below from search_title_text, not from ids
   * matching the field names.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView titleText;

  public ActivityPrivateKeySearchAddressBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchInput, @NonNull FragmentBaseRecyclerViewBinding list,
      @NonNull ImageView clearImage, @NonNull ImageView searchIcon,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout emptyLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.list = list;
    this.clearImage = clearImage;
    this.searchIcon = searchIcon;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateKeySearchAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateKeySearchAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout params here and the
    // addView below does the attaching; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_private_key_search_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateKeySearchAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each null lookup breaks out of this labelled block, which skips the constructor and reaches
    // the throw; if both search_input and list are missing, only search_input is reported.
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.list;
      View list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      // list marks an included layout, so its root is handed to that layout's own binding and the
      // field stores the binding rather than the view.
      FragmentBaseRecyclerViewBinding binding_list = FragmentBaseRecyclerViewBinding.bind(list);

      id = R.id.close_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.search_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even though
      // every lookup succeeded.
      return new ActivityPrivateKeySearchAddressBinding((LinearLayout) rootView, searchInput,
          binding_list, clearImage, searchIcon, contentLayout, emptyLayout, titleText);
    }
    // Reached only through a break; getResourceName turns the last tried int id into a readable
    // name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
