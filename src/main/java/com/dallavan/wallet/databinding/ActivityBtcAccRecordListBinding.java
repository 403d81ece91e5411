/*
 * Binds the activity_btc_acc_record_list layout, whose only required child is a container view
 * that is itself handed to FragmentBaseRecyclerViewBinding.bind. The layout's inner views are
 * therefore reached through the nested binding held in recordListContainer rather than through
 * fields here. Either inflate overload ends in bind, which throws if the container id is absent.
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

public final class ActivityBtcAccRecordListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A nested binding object rather than a View. Its own fields give access to the views under the
   * container.
   */
  @NonNull
  public final FragmentBaseRecyclerViewBinding recordListContainer;

  public ActivityBtcAccRecordListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding recordListContainer) {
    this.rootView = rootView;
    this.recordListContainer = recordListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtcAccRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtcAccRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so root is the layout's top view, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_btc_acc_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtcAccRecordListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.record_list_container;
      View recordListContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordListContainer == null) {
        break missingId;
      }
      // The container found by id is passed on as the nested binding's root. Any exception thrown
      // there propagates straight out of this bind, not through the missingId path below.
      FragmentBaseRecyclerViewBinding binding__recordListContainer = FragmentBaseRecyclerViewBinding.bind(recordListContainer);

      return new ActivityBtcAccRecordListBinding((LinearLayout) rootView,
          binding__recordListContainer);
    }
    // Reached only when record_list_container itself is absent; getResourceName puts its name into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
