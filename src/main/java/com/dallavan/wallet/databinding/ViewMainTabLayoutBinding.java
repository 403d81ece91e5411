/*
 * Binds the view_main_tab_layout layout, a LinearLayout root with four TabWidget children. inflate
 * produces the root and delegates to bind. bind looks up tab1 through tab4 in order and returns a
 * holder only when all four are present.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.tab.TabWidget;

public final class ViewMainTabLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabWidget tab1;

  @NonNull
  public final TabWidget tab2;

  @NonNull
  public final TabWidget tab3;

  @NonNull
  public final TabWidget tab4;

  public ViewMainTabLayoutBinding(@NonNull LinearLayout rootView, @NonNull TabWidget tab1,
      @NonNull TabWidget tab2, @NonNull TabWidget tab3, @NonNull TabWidget tab4) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.tab4 = tab4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; the root is not attached here. Attaching
    // happens in the next step and only if asked, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_main_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its ID first. A null result breaks out of the labeled block with id
    // still naming that view, so if tab2 and tab4 are both missing, the message names tab2.
    missingId: {
      id = R.id.tab1;
      TabWidget tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      TabWidget tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      TabWidget tab3 = ViewBindings.findChildViewById(rootView, id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.tab4;
      TabWidget tab4 = ViewBindings.findChildViewById(rootView, id);
      if (tab4 == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout. Any other root type throws ClassCastException here,
      // after all four children were found.
      return new ViewMainTabLayoutBinding((LinearLayout) rootView, tab1, tab2, tab3, tab4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
