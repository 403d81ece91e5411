/*
 * Binds the activity_address_book layout to typed fields: a LinearLayout root, a ConstraintLayout
 * container, a swipeable list included through FragmentBaseSwipeRecyclerViewBinding, two images,
 * two nested containers, two TextWithDrawableView actions and a title. inflate creates the tree
 * and passes it to bind. bind resolves each child by ID in the order of the fields and constructs
 * the binding only if all nine are present; the first one missing ends the search with a
 * NullPointerException naming it.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;

public final class ActivityAddressBookBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final FragmentBaseSwipeRecyclerViewBinding swipeListBinding;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final TextWithDrawableView firstActionView;

  @NonNull
  public final TextWithDrawableView secondActionView;

  @NonNull
  public final TextView titleView;

  public ActivityAddressBookBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerLayout,
      @NonNull FragmentBaseSwipeRecyclerViewBinding swipeListBinding,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull LinearLayout linearContainer, @NonNull RelativeLayout relativeContainer,
      @NonNull TextWithDrawableView firstActionView,
      @NonNull TextWithDrawableView secondActionView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.swipeListBinding = swipeListBinding;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.linearContainer = linearContainer;
    this.relativeContainer = relativeContainer;
    this.firstActionView = firstActionView;
    this.secondActionView = secondActionView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the layout is inflated with no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the tree; when attachToParent is true the root is added
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_address_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressBookBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null sets id and breaks out of this labelled block, so later
    // lookups are skipped and control drops to the throw.
    missingId: {
      // findChildViewById searches the root's descendants and its result is cast to the declared
      // type, so a view of another class under this ID throws ClassCastException.
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, R.id.container_layout);
      if (containerLayout == null) {
        id = R.id.container_layout;
        break missingId;
      }

      View swipeListBinding = ViewBindings.findChildViewById(rootView, R.id.swipe_list_binding);
      if (swipeListBinding == null) {
        id = R.id.swipe_list_binding;
        break missingId;
      }
      // The included root is wrapped by its own binding class before the next lookup runs; the
      // field keeps that binding, not the raw view.
      FragmentBaseSwipeRecyclerViewBinding binding_swipeListBinding = FragmentBaseSwipeRecyclerViewBinding.bind(swipeListBinding);

      ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.first_image);
      if (firstImage == null) {
        id = R.id.first_image;
        break missingId;
      }

      ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
      if (secondImage == null) {
        id = R.id.second_image;
        break missingId;
      }

      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, R.id.linear_container);
      if (linearContainer == null) {
        id = R.id.linear_container;
        break missingId;
      }

      RelativeLayout relativeContainer = ViewBindings.findChildViewById(rootView, R.id.relative_container);
      if (relativeContainer == null) {
        id = R.id.relative_container;
        break missingId;
      }

      TextWithDrawableView firstActionView = ViewBindings.findChildViewById(rootView, R.id.first_action_view);
      if (firstActionView == null) {
        id = R.id.first_action_view;
        break missingId;
      }

      TextWithDrawableView secondActionView = ViewBindings.findChildViewById(rootView, R.id.second_action_view);
      if (secondActionView == null) {
        id = R.id.second_action_view;
        break missingId;
      }

      TextView titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
      if (titleView == null) {
        id = R.id.title_view;
        break missingId;
      }

      // rootView is cast to LinearLayout unchecked, since bind verified only its children.
      return new ActivityAddressBookBinding((LinearLayout) rootView, containerLayout,
          binding_swipeListBinding, firstImage, secondImage, linearContainer, relativeContainer,
          firstActionView, secondActionView, titleView);
    }
    // The stored ID is turned into its resource name, e.g. one ending in id/title_view, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
