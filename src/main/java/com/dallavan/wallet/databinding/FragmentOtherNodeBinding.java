/*
 * Wraps R.layout.fragment_other_node, a LinearLayout root holding one RecyclerView named nodeList.
 * inflate builds the hierarchy and optionally attaches it. bind then looks up nodeList and either
 * returns a binding or throws NullPointerException naming that id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class FragmentOtherNodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView nodeList;

  public FragmentOtherNodeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView nodeList) {
    this.rootView = rootView;
    this.nodeList = nodeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtherNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than parent. A null
    // parent with attachToParent true throws NullPointerException in the next step.
    View root = inflater.inflate(R.layout.fragment_other_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherNodeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // There is a single lookup, so the only id this block can exit with is R.id.nodeList.
    missingId: {
      id = R.id.nodeList;
      RecyclerView nodeList = ViewBindings.findChildViewById(rootView, id);
      if (nodeList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentOtherNodeBinding((LinearLayout) rootView, nodeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
