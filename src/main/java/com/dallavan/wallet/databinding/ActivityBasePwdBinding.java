/*
 * Gives typed access to the activity_base_pwd layout: a LinearLayout root with two TextInputLayout
 * and TextInputEditText pairs for a password and its confirmation, a StepView, and four TextViews.
 * inflate builds the tree and calls bind. bind requires nine children and throws naming the first
 * one missing. Once the object exists, bind also fills txConfirm with an extra lookup that is
 * allowed to find nothing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dallavan.wallet.R;
import com.dallavan.wallet.widget.StepView;

public final class ActivityBasePwdBinding implements ViewBinding {
  /**
   * Unlike the other fields, this one is not final and is not set by the constructor; bind assigns
   * it after construction with no presence check, so it is null when the layout lacks tx_confirm
   * or when the binding came straight from the constructor.
   */
  @NonNull
  public TextView txConfirm;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputEditText confirmEdit;

  @NonNull
  public final StepView stepIndicator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  /**
   * Each text field is reached twice, once through its TextInputLayout wrapper and once through
   * the inner edit view, each by its own id.
   */
  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView actionText;

  /**
   * Covers every view except txConfirm, which callers must assign themselves if they build the
   * object directly.
   */
  public ActivityBasePwdBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText passwordEdit, @NonNull TextInputEditText confirmEdit,
      @NonNull StepView stepIndicator, @NonNull TextView titleText, @NonNull TextView hintText,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputLayout confirmLayout,
      @NonNull TextView errorText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.passwordEdit = passwordEdit;
    this.confirmEdit = confirmEdit;
    this.stepIndicator = stepIndicator;
    this.titleText = titleText;
    this.hintText = hintText;
    this.passwordLayout = passwordLayout;
    this.confirmLayout = confirmLayout;
    this.errorText = errorText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBasePwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBasePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_base_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBasePwdBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    // Each id is recorded before its lookup, so a break leaves id on the first missing view in the
    // order passwordEdit, confirmEdit, stepIndicator, title_text, pwd_hint_text, passwordLayout,
    // confirmLayout, error_text, pwd_action_text.
    missingId: {
      id = R.id.passwordEdit;
      TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.confirmEdit;
      TextInputEditText confirmEdit = ViewBindings.findChildViewById(rootView, id);
      if (confirmEdit == null) {
        break missingId;
      }

      id = R.id.stepIndicator;
      StepView stepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicator == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // hintText and actionText come from the prefixed ids pwd_hint_text and pwd_action_text, not
      // ids matching their field names.
      id = R.id.pwd_hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.confirmLayout;
      TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.pwd_action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, and the object is held in a local so txConfirm can
      // be set before it is returned.
      ActivityBasePwdBinding binding = new ActivityBasePwdBinding((LinearLayout) rootView, passwordEdit, confirmEdit,
          stepIndicator, titleText, hintText, passwordLayout, confirmLayout, errorText, actionText);
      // Because this lookup is never checked, a layout without tx_confirm still binds
      // successfully, and only this field is left null.
      binding.txConfirm = ViewBindings.findChildViewById(rootView, R.id.tx_confirm);
      return binding;
    }
    // Only required views reach this error; a missing tx_confirm never does.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
