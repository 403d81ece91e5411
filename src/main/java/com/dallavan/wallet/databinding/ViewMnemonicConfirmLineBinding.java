/*
 * Binds the view_mnemonic_confirm_line layout, a LinearLayout root holding a RadioGroup, three
 * RadioButtons and a TextView. It looks up the same IDs as ViewMnemonicConfirmLine2Binding but has
 * no separate layout field. It casts the root only once all five children are found.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class ViewMnemonicConfirmLineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioGroup group;

  @NonNull
  public final RadioButton option1;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final TextView label;

  public ViewMnemonicConfirmLineBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup group, @NonNull RadioButton option1, @NonNull RadioButton option2,
      @NonNull RadioButton option3, @NonNull TextView label) {
    this.rootView = rootView;
    this.group = group;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMnemonicConfirmLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMnemonicConfirmLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, then added only when requested, so
    // bind sees the same tree in both cases. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_mnemonic_confirm_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMnemonicConfirmLineBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, in the order group, option1, option2, option3, label. A
    // null result breaks to the throw below with id still naming the missing view.
    missingId: {
      id = R.id.group_2;
      RadioGroup group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.option1;
      RadioButton option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      RadioButton option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3;
      RadioButton option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.label_3;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, so a missing child is reported before a wrong root
      // type would raise ClassCastException.
      return new ViewMnemonicConfirmLineBinding((LinearLayout) rootView, group, option1, option2,
          option3, label);
    }
    // Only the first missing view is reported, because later ones are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
