/*
 * Wraps the activity_nft_grid layout in a binding whose root is a FrameLayout. It exposes two
 * nested bindings, for an included list and an action bar, along with an image, two LinearLayouts
 * and four TextViews. inflate produces the tree and bind resolves each child by id in a set order.
 * bind throws with the resource name of the first id it cannot find. The contentLayout field has
 * no lookup of its own: bind fills it with the same root view as rootView.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityNftGridBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the same FrameLayout object as rootView when the instance comes from bind.
   */
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerViewBinding;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LayoutActionbarNewBinding actionBarBinding;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView footerText;

  public ActivityNftGridBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerViewBinding,
      @NonNull ImageView imageView, @NonNull LayoutActionbarNewBinding actionBarBinding,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.baseRecyclerViewBinding = baseRecyclerViewBinding;
    this.imageView = imageView;
    this.actionBarBinding = actionBarBinding;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNftGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNftGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to parent separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_nft_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNftGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // The nested list binding is created as soon as its view is found, before the image and later
    // lookups run. The action bar binding is created between the image and the layouts.
    missingId: {
      id = R.id.base_recycler_view_binding;
      View baseRecyclerViewBinding = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerViewBinding == null) {
        break missingId;
      }
      // Wrapping happens only after the null check above, so a missing include is reported by id
      // rather than inside the nested bind.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerViewBinding = FragmentBaseRecyclerViewBinding.bind(baseRecyclerViewBinding);

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.action_bar_binding;
      // The include is fetched as a plain View, because its binding class, not a widget type,
      // gives its typed fields.
      View actionBarBinding = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBinding == null) {
        break missingId;
      }
      LayoutActionbarNewBinding binding_actionBarBinding = LayoutActionbarNewBinding.bind(actionBarBinding);

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // footer_text is checked last. Reaching the return means all eight ids resolved.
      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout twice, once for rootView and once for contentLayout, so
      // both fields refer to one view. A root of another type throws ClassCastException here.
      return new ActivityNftGridBinding((FrameLayout) rootView, (FrameLayout) rootView,
          binding_baseRecyclerViewBinding, imageView, binding_actionBarBinding, firstLayout,
          secondLayout, titleText, subtitleText, valueText, footerText);
    }
    // If image_view were the first missing view, id would still be R.id.image_view here, and the
    // message would end with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
