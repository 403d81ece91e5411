/*
 * Gives the NFT search screen a typed holder for its inflated root and seven children, one of them
 * a nested binding for an included recycler layout. Both inflate methods funnel into bind, which
 * also accepts a root inflated elsewhere. bind checks each child by id in a fixed order and throws
 * on the first one missing, so no field of a built instance is null. The fields are final and
 * never change after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivitySearchNftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final LinearLayout chainLayout;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final RecyclerView nftRecyclerView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchIcon;

  /**
   * Argument order mirrors the lookup order in bind. clearIcon and searchIcon are both ImageView,
   * so swapping them is not caught by the compiler.
   */
  public ActivitySearchNftBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEdit,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerView, @NonNull ImageView clearIcon,
      @NonNull ImageView searchIcon, @NonNull RecyclerView nftRecyclerView,
      @NonNull LinearLayout chainLayout, @NonNull TextView cancelText) {
    this.rootView = rootView;
    this.baseRecyclerView = baseRecyclerView;
    this.cancelText = cancelText;
    this.chainLayout = chainLayout;
    this.clearIcon = clearIcon;
    this.nftRecyclerView = nftRecyclerView;
    this.searchEdit = searchEdit;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchNftBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root whose layout_ attributes are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root proper LayoutParams. addView
    // then runs only on request, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_search_nft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchNftBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break from this labeled block skips the return and lands on the error path with id set to
    // the failed lookup.
    missingId: {
      id = R.id.searchEdit;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      // The lookup id here is nftBaseRecyclerView, while the field and local keep the name
      // baseRecyclerView. Renaming either side needs the layout id and this line kept in step.
      id = R.id.nftBaseRecyclerView;
      View baseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerView == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, which gives the included layout its
      // own typed references.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerView = FragmentBaseRecyclerViewBinding.bind(baseRecyclerView);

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

      id = R.id.nftRecyclerView;
      RecyclerView nftRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nftRecyclerView == null) {
        break missingId;
      }

      id = R.id.chainLayout;
      LinearLayout chainLayout = ViewBindings.findChildViewById(rootView, id);
      if (chainLayout == null) {
        break missingId;
      }

      id = R.id.cancelText;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySearchNftBinding((LinearLayout) rootView, searchEdit,
          binding_baseRecyclerView, clearIcon, searchIcon, nftRecyclerView, chainLayout,
          cancelText);
    }
    // The resource name of the last id tried identifies which required view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
