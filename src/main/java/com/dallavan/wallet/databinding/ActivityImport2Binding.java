/*
 * Binds the activity_import2 layout, a LinearLayout root holding a RecyclerView with id
 * recycler_view_5 and the app's StepView with id step_view. Callers can inflate through inflate or
 * wrap an existing root with bind. bind checks the list first, then the step view, and throws on
 * the first one it cannot find.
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
import com.dallavan.wallet.widget.StepView;

public final class ActivityImport2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the view with id step_view. ActivityImport3Binding binds the same id in its own layout
   * into a separate field.
   */
  @NonNull
  public final StepView stepView;

  public ActivityImport2Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull StepView stepView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.stepView = stepView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImport2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImport2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies LayoutParams. Adding the view happens in
    // the check below.
    View root = inflater.inflate(R.layout.activity_import2, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImport2Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    // If both views are absent, recycler_view_5 is reported, because it is checked first.
    missingId: {
      id = R.id.recycler_view_5;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.step_view;
      StepView stepView = ViewBindings.findChildViewById(rootView, id);
      if (stepView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityImport2Binding((LinearLayout) rootView, recyclerView, stepView);
    }
    // Produces the full resource name for the failed id; a missing step view gives a name ending
    // in id/step_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
