/*
 * Binds the activity_export_private_key_address_list layout, whose LinearLayout root holds a list,
 * an empty-state view, a search container and a nested indicator layout. Both inflate methods end
 * in bind, which finds each child by id in a fixed order and throws, naming the first id it cannot
 * find. The indicator child is not kept as a plain view. bind wraps it in its own
 * IndicatorNum3Binding, so callers reach its inner views through indicatorView.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.WalletEmptyView;

public final class ActivityExportPrivateKeyAddressListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WalletEmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the view with id custom_edit_text, typed here as a TextView.
   */
  @NonNull
  public final TextView textFirst;

  /**
   * Holds the nested binding built from the view with id indicator_view_2, not that view itself.
   */
  @NonNull
  public final IndicatorNum3Binding indicatorView;

  /**
   * Holds the view with id add_button_icon.
   */
  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Holds the view with id address_text.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout llSearchInputContainer;

  /**
   * Takes the indicator as an IndicatorNum3Binding, so a caller must bind the nested layout before
   * constructing this object.
   */
  public ActivityExportPrivateKeyAddressListBinding(@NonNull LinearLayout rootView,
      @NonNull WalletEmptyView emptyView, @NonNull RecyclerView recyclerView,
      @NonNull TextView textFirst, @NonNull IndicatorNum3Binding indicatorView,
      @NonNull ImageView imageFirst, @NonNull LinearLayout contentLayout,
      @NonNull TextView textView, @NonNull LinearLayout llSearchInputContainer) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.textFirst = textFirst;
    this.indicatorView = indicatorView;
    this.imageFirst = imageFirst;
    this.contentLayout = contentLayout;
    this.textView = textView;
    this.llSearchInputContainer = llSearchInputContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportPrivateKeyAddressListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportPrivateKeyAddressListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root LayoutParams that suit parent.
    // Adding it is left to the check below.
    View root = inflater.inflate(R.layout.activity_export_private_key_address_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportPrivateKeyAddressListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // Checks run from empty_view down to llSearchInputContainer. When several views are absent,
    // the earliest in this order is the one reported.
    missingId: {
      id = R.id.empty_view;
      WalletEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.custom_edit_text;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.indicator_view_2;
      View indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }
      // The indicator is wrapped as soon as it is found, before add_button_icon is looked up. So
      // the nested bind has already run even if a later lookup fails.
      IndicatorNum3Binding bindingIndicatorView = IndicatorNum3Binding.bind(indicatorView);

      id = R.id.add_button_icon;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.llSearchInputContainer;
      LinearLayout llSearchInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSearchInputContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityExportPrivateKeyAddressListBinding((LinearLayout) rootView, emptyView,
          recyclerView, textFirst, bindingIndicatorView, imageFirst, contentLayout, textView, llSearchInputContainer);
    }
    // Produces the full resource name for the failed id; a missing list gives a name ending in
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
