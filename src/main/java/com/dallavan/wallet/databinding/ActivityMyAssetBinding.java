/*
 * Wraps the activity_my_asset layout in a view binding with typed references to its root
 * LinearLayout, a fragment container, an image and a nested select-chain binding. inflate builds
 * the view tree and passes it to bind, and bind can also be called on a tree that already exists.
 * bind looks up each required child by id in a fixed order. It throws with the resource name of
 * the first child it cannot find, so an instance that bind returns has every field set.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityMyAssetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LlSelectChainBinding selectChainBinding;

  public ActivityMyAssetBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView imageView,
      @NonNull LlSelectChainBinding selectChainBinding) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.imageView = imageView;
    this.selectChainBinding = selectChainBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view. Adding is done by hand afterwards, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_my_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAssetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The image field is read from back_image. If this lookup fails, id still holds
      // R.id.back_image when the break runs, so the error message names that resource.
      id = R.id.back_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.select_chain_binding;
      View selectChainBinding = ViewBindings.findChildViewById(rootView, id);
      if (selectChainBinding == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then handed to its own binding's bind.
      LlSelectChainBinding binding_selectChainBinding = LlSelectChainBinding.bind(selectChainBinding);

      // The cast requires the inflated root to be a LinearLayout, or a ClassCastException is
      // thrown.
      return new ActivityMyAssetBinding((LinearLayout) rootView, fragmentContainer, imageView,
          binding_selectChainBinding);
    }
    // Only reached through a break. getResourceName turns the last assigned id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
