/*
 * Binds the back-up step indicator, a ConstraintLayout with three required step labels; inflate
 * creates it and bind resolves each label by id, throwing a NullPointerException with the resource
 * name of the first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ViewBackUpStepBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvStepOne;

  /**
   * Fields and constructor parameters run one, three, two, matching the lookup order in bind
   * rather than the step order.
   */
  @NonNull
  public final TextView tvStepThree;

  @NonNull
  public final TextView tvStepTwo;

  public ViewBackUpStepBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvStepOne,
      @NonNull TextView tvStepThree, @NonNull TextView tvStepTwo) {
    this.rootView = rootView;
    this.tvStepOne = tvStepOne;
    this.tvStepThree = tvStepThree;
    this.tvStepTwo = tvStepTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackUpStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBackUpStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false returns the inflated layout itself; addView then attaches it, so a
    // null parent cannot be combined with attachToParent set to true.
    View root = inflater.inflate(R.layout.view_back_up_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBackUpStepBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_step_one;
      TextView tvStepOne = ViewBindings.findChildViewById(rootView, id);
      if (tvStepOne == null) {
        break missingId;
      }

      // Searched second, so if both tv_step_three and tv_step_two are missing, the error names
      // tv_step_three.
      id = R.id.tv_step_three;
      TextView tvStepThree = ViewBindings.findChildViewById(rootView, id);
      if (tvStepThree == null) {
        break missingId;
      }

      id = R.id.tv_step_two;
      TextView tvStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTwo == null) {
        break missingId;
      }

      // Arguments are positional, so they must follow the constructor's one, three, two order, or
      // the labels would be swapped without any error.
      return new ViewBackUpStepBinding((ConstraintLayout) rootView, tvStepOne, tvStepThree,
          tvStepTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
