/*
 * Wraps the activity_my_nft layout, whose root LinearLayout holds one included list layout that is
 * exposed through its own nested binding. Callers get an instance from inflate, which inflates and
 * then binds, or from bind on an existing tree. If the list_binding child is missing, bind throws
 * with that id's resource name.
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

public final class ActivityMyNftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentBaseRecyclerViewBinding baseRecyclerViewBinding;

  public ActivityMyNftBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBaseRecyclerViewBinding baseRecyclerViewBinding) {
    this.rootView = rootView;
    this.baseRecyclerViewBinding = baseRecyclerViewBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyNftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here. Attaching happens below, and only when
    // asked.
    View root = inflater.inflate(R.layout.activity_my_nft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyNftBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // The id is list_binding, the same one ActivityNftManageBinding uses for its list.
      id = R.id.list_binding;
      View baseRecyclerViewBinding = ViewBindings.findChildViewById(rootView, id);
      if (baseRecyclerViewBinding == null) {
        break missingId;
      }
      // The nested binding is created only after the null check, so bind never receives a missing
      // view.
      FragmentBaseRecyclerViewBinding binding_baseRecyclerViewBinding = FragmentBaseRecyclerViewBinding.bind(baseRecyclerViewBinding);

      // A root that is not a LinearLayout fails this cast.
      return new ActivityMyNftBinding((LinearLayout) rootView,
          binding_baseRecyclerViewBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
