/*
 * Holds typed references to the views of the receive address-switch list layout: a frame content
 * area, an included list section, a slide switch, a title and an empty-state text. Callers use
 * inflate, which builds the layout and calls bind, or pass an existing root to bind. bind looks up
 * the five children in a fixed order and returns a complete binding only when all exist. Otherwise
 * it throws naming the first missing id.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.SlideSwitchButton;

public final class ActivityReceiveSwitchAddressListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so the view under content_layout must be one or bind throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Stores the nested binding built from the included list layout rather than the view itself.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding list;

  /**
   * The view under switch_btn must be a SlideSwitchButton for the assignment in bind to succeed.
   */
  @NonNull
  public final SlideSwitchButton switchBtn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvEmpty;

  public ActivityReceiveSwitchAddressListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull FragmentBaseRecyclerViewBinding list,
      @NonNull SlideSwitchButton switchBtn, @NonNull TextView titleText,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.list = list;
    this.switchBtn = switchBtn;
    this.titleText = titleText;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiveSwitchAddressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiveSwitchAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent is used only for layout params, and addView
    // below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_receive_switch_address_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiveSwitchAddressListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each null lookup breaks out of this block to the throw, so with both switch_btn and tv_empty
    // missing only switch_btn is reported.
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list;
      View list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      // The list root is wrapped by its own layout's binding, which resolves the views inside that
      // section.
      FragmentBaseRecyclerViewBinding binding_list = FragmentBaseRecyclerViewBinding.bind(list);

      id = R.id.switch_btn;
      SlideSwitchButton switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after all lookups passed.
      return new ActivityReceiveSwitchAddressListBinding((LinearLayout) rootView, contentLayout,
          binding_list, switchBtn, titleText, tvEmpty);
    }
    // Reached only through a break; getResourceName gives the readable name of the id that failed
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
