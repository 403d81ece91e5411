/*
 * Wraps the activity_node_choose layout in a binding with an EditText, a clear image and a
 * RecyclerView under a LinearLayout root. inflate creates the tree and hands it to bind. bind
 * resolves the three children in order and throws with the resource name of the first one that is
 * missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityNodeChooseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from the view with id top_text, so that view in this layout must be an EditText.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final RecyclerView nodeList;

  public ActivityNodeChooseBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchInput, @NonNull ImageView clearImage,
      @NonNull RecyclerView nodeList) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.clearImage = clearImage;
    this.nodeList = nodeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. Adding to the parent is a separate step that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_node_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeChooseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.top_text;
      // The generic lookup casts to EditText on assignment. A view with this id but of another
      // type throws ClassCastException instead of the missing-view error.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.node_list;
      // node_list is resolved last, and the RecyclerView type comes from the androidx library
      // import.
      RecyclerView nodeList = ViewBindings.findChildViewById(rootView, id);
      if (nodeList == null) {
        break missingId;
      }

      return new ActivityNodeChooseBinding((LinearLayout) rootView, searchInput, clearImage,
          nodeList);
    }
    // For example, if clear_image is absent, id is R.id.clear_image here, and its full resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
