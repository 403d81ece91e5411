/*
 * Wraps the search-asset screen's inflated view tree in an object with typed, non-null references
 * to the root and eight children. Two of the children, the recycler area and the chain selector,
 * are held as nested bindings for included layouts. Both inflate methods end in bind, and bind can
 * also be given an already-inflated root. bind looks up every child by id and throws if any is
 * missing, so a returned instance always has all fields set. Every field is final and is assigned
 * once in the constructor.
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

public final class ActivitySearchAssetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final ImageView chainIcon;

  @NonNull
  public final LinearLayout chainLayout;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final LlSelectChainBinding selectChainLayout;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Parameters follow the order in which bind finds the views, not the field order. Three
   * ImageView arguments sit side by side, so swapping chainIcon, clearIcon or searchIcon still
   * compiles and silently binds the wrong view.
   */
  public ActivitySearchAssetBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEdit,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerView, @NonNull ImageView chainIcon,
      @NonNull ImageView clearIcon, @NonNull ImageView searchIcon,
      @NonNull LinearLayout chainLayout, @NonNull LlSelectChainBinding selectChainLayout,
      @NonNull TextView cancelText) {
    this.rootView = rootView;
    this.baseRecyclerView = baseRecyclerView;
    this.cancelText = cancelText;
    this.chainIcon = chainIcon;
    this.chainLayout = chainLayout;
    this.clearIcon = clearIcon;
    this.selectChainLayout = selectChainLayout;
    this.searchEdit = searchEdit;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build LayoutParams from, and
    // the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets LayoutParams from it, but attaching is left to the
    // next step. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_search_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchAssetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block sends every failed lookup to the single error path below, with id still
    // holding the id that failed. Reaching the return means all eight lookups succeeded.
    missingId: {
      id = R.id.searchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.baseRecyclerView;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // The included layout becomes its own binding here, so its inner views are reached through
      // baseRecyclerView rather than as fields of this class.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

      id = R.id.chainIcon;
      ImageView chainIcon = ViewBindings.findChildViewById(rootView, id);
      if (chainIcon == null) {
        break missingId;
      }

      id = R.id.clearIcon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.chainLayout;
      LinearLayout chainLayout = ViewBindings.findChildViewById(rootView, id);
      if (chainLayout == null) {
        break missingId;
      }

      id = R.id.selectChainLayout;
      View selectChainLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectChainLayout == null) {
        break missingId;
      }
      // Same pattern as the recycler area: the chain selector's inner views are reached through
      // selectChainLayout.
      LlSelectChainBinding binding_selectChainLayout = LlSelectChainBinding.bind(selectChainLayout);

      id = R.id.cancelText;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException rather than the missing-view error.
      return new ActivitySearchAssetBinding((LinearLayout) rootView, searchEdit,
          binding_baseRecyclerView, chainIcon, clearIcon, searchIcon, chainLayout,
          binding_selectChainLayout, cancelText);
    }
    // Turns the numeric id into a name such as com.dallavan.wallet:id/cancelText so the message
    // names the absent view. bind never returns null; it throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
