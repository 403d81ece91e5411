/*
 * Ties the address-selection row layout to typed fields so callers can reach its views without
 * repeated id lookups. Both inflate overloads build the layout and hand its root to bind. bind can
 * also wrap a root inflated elsewhere: it finds four children by id, casts the root to
 * RelativeLayout and returns one holder, or throws naming the first child it could not find.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Every field is final and set once by the constructor, so a holder always points at the views it
 * was built with.
 */
public final class RecyclerViewSelectAddressItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextViewWithCustomFont nameText;

  @NonNull
  public final TextView subtitleText;

  public RecyclerViewSelectAddressItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icon, @NonNull TextView titleText,
      @NonNull TextViewWithCustomFont nameText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewSelectAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false so the root still gets layout params
   * sized for that parent; it is added by hand only when attachToParent is true, which then needs
   * a non-null parent.
   */
  @NonNull
  public static RecyclerViewSelectAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_view_select_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSelectAddressItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The success path returns inside this labeled block, so the code after it runs only when a
    // break fired, and id then holds the first id that was not found; ids after it are never
    // searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextViewWithCustomFont nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast comes only after all four lookups succeed, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new RecyclerViewSelectAddressItemBinding((RelativeLayout) rootView, icon, titleText,
          nameText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
