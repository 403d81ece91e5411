/*
 * Binds the views of the activity_pin_code_setting layout, which holds two PIN fields, each
 * wrapped in a TextInputLayout, plus title, hint, error and tip texts. inflate creates the layout
 * and hands its root to bind. bind looks up all eight required views in a fixed order. It either
 * returns a binding with every field set or throws, naming the first missing id.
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

import com.dallavan.wallet.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPinCodeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The editable PIN field. It sits inside pinInputLayout, which is a separate field, so hints and
   * errors on the wrapper are set through that field rather than this one.
   */
  @NonNull
  public final TextInputEditText pinInput;

  @NonNull
  public final TextInputEditText confirmPinInput;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextInputLayout pinInputLayout;

  @NonNull
  public final TextInputLayout confirmPinInputLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView tipText;

  public ActivityPinCodeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText pinInput, @NonNull TextInputEditText confirmPinInput,
      @NonNull TextView titleText, @NonNull TextView hintText,
      @NonNull TextInputLayout pinInputLayout, @NonNull TextInputLayout confirmPinInputLayout,
      @NonNull TextView errorText, @NonNull TextView tipText) {
    this.rootView = rootView;
    this.pinInput = pinInput;
    this.confirmPinInput = confirmPinInput;
    this.titleText = titleText;
    this.hintText = hintText;
    this.pinInputLayout = pinInputLayout;
    this.confirmPinInputLayout = confirmPinInputLayout;
    this.errorText = errorText;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinCodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinCodeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's root, which bind
    // expects, and not the parent.
    View root = inflater.inflate(R.layout.activity_pin_code_setting, parent, false);
    // A true attachToParent with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinCodeSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in the order of the id assignments below. Only the first absent view is
    // reported; later ones are not checked.
    missingId: {
      id = R.id.pin_input;
      TextInputEditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.confirm_pin_input;
      TextInputEditText confirmPinInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPinInput == null) {
        break missingId;
      }

      // titleText is bound to chain_text, and errorText below is bound to text_thirteenth. Trace
      // fields to the layout by these ids.
      id = R.id.chain_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.hint_text_2;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The wrapper layouts are looked up after the edit texts they contain. Each is a separate
      // required id and is checked on its own.
      id = R.id.pin_input_layout;
      TextInputLayout pinInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinInputLayout == null) {
        break missingId;
      }

      id = R.id.confirm_pin_input_layout;
      TextInputLayout confirmPinInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPinInputLayout == null) {
        break missingId;
      }

      id = R.id.text_thirteenth;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so changing the layout's outermost element requires
      // changing this class too.
      return new ActivityPinCodeSettingBinding((LinearLayout) rootView, pinInput, confirmPinInput,
          titleText, hintText, pinInputLayout, confirmPinInputLayout, errorText, tipText);
    }
    // id still holds the failed lookup here; for example, a missing tip_text produces a message
    // ending in id/tip_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
