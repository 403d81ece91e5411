/*
 * Wraps the activity_nft_manage layout in a binding with typed references to a title text, back
 * and action images, an included list as a nested binding, top and bottom LinearLayouts and an
 * empty-state text under a LinearLayout root. inflate inflates the layout and calls bind, and bind
 * may also be used on its own. bind resolves the seven children in a fixed order. It throws with
 * the resource name of the first id it cannot find.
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

public final class ActivityNftManageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id top_text, not from an id matching the field name.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final FragmentBaseRecyclerViewBinding listBinding;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView emptyText;

  public ActivityNftManageBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView backImage, @NonNull FragmentBaseRecyclerViewBinding listBinding,
      @NonNull ImageView actionImage, @NonNull LinearLayout topLayout,
      @NonNull LinearLayout bottomLayout, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.backImage = backImage;
    this.listBinding = listBinding;
    this.actionImage = actionImage;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNftManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNftManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to build the root's layout params. The view is attached only in the
    // branch below.
    View root = inflater.inflate(R.layout.activity_nft_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNftManageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // The sequence is top_text, back_image, list_binding, action_image, top_layout, bottom_layout,
    // empty_text. Only the first absent one reaches the error message.
    missingId: {
      // The id top_text is typed as TextView here. In ActivityNodeChooseBinding the same id is
      // cast to EditText, so each layout decides what widget carries it.
      id = R.id.top_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.list_binding;
      View listBinding = ViewBindings.findChildViewById(rootView, id);
      if (listBinding == null) {
        break missingId;
      }
      // The included list view is wrapped in its nested binding before the remaining lookups run.
      FragmentBaseRecyclerViewBinding binding_listBinding = FragmentBaseRecyclerViewBinding.bind(listBinding);

      id = R.id.action_image;
      ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. The remaining arguments follow the constructor's
      // parameter order.
      return new ActivityNftManageBinding((LinearLayout) rootView, titleText, backImage,
          binding_listBinding, actionImage, topLayout, bottomLayout, emptyText);
    }
    // id holds the value assigned just before the null check that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
