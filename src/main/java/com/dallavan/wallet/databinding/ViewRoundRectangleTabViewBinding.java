/*
 * Binds the two-tab round-rectangle view: bind uses the RelativeLayout root as both rootView and
 * container, then looks up the two tab labels by id. A missing tab exits the labelled block, which
 * throws a NullPointerException with that tab's resource name.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ViewRoundRectangleTabViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * When built by bind, this is the same object as rootView, so changes made through one are seen
   * through the other.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  public ViewRoundRectangleTabViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView tab1, @NonNull TextView tab2) {
    this.rootView = rootView;
    this.container = container;
    this.tab1 = tab1;
    this.tab2 = tab2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoundRectangleTabViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoundRectangleTabViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the tab view itself as the result; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_round_rectangle_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoundRectangleTabViewBinding bind(@NonNull View rootView) {
    // The root layout itself serves as the container.
    RelativeLayout container = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.tab_1;
      TextView tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab_2;
      TextView tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the earlier container cast throws before any tab
      // lookup, so a wrong root type is reported ahead of any missing tab.
      return new ViewRoundRectangleTabViewBinding((RelativeLayout) rootView, container, tab1,
          tab2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
