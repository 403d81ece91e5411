/*
 * Binds the view_mnemonic_confirm_line2 layout, a LinearLayout root holding a RadioGroup, three
 * RadioButtons and a TextView. inflate creates the views and calls bind. bind exposes the root
 * twice, as rootView and as layout, then looks up the five children in order. It builds the holder
 * only when every one is found.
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

public final class ViewMnemonicConfirmLine2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the same object as rootView, since bind casts the root for both fields.
   */
  @NonNull
  public final LinearLayout layout;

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

  public ViewMnemonicConfirmLine2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull RadioGroup group, @NonNull RadioButton option1,
      @NonNull RadioButton option2, @NonNull RadioButton option3, @NonNull TextView label) {
    this.rootView = rootView;
    this.layout = layout;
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
  public static ViewMnemonicConfirmLine2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMnemonicConfirmLine2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mnemonic_confirm_line2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMnemonicConfirmLine2Binding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException even when all children exist.
    LinearLayout layout = (LinearLayout) rootView;
    int id;
    // Each ID is stored before its lookup, and the first null breaks out with id naming that view.
    // With option2 and label both absent, the error names option2.
    missingId: {
      // group is looked up by group_2 and label by label_3. These are the same ID constants
      // ViewMnemonicConfirmLineBinding uses.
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

      return new ViewMnemonicConfirmLine2Binding((LinearLayout) rootView, layout, group, option1,
          option2, option3, label);
    }
    // getResourceName yields the full resource name of the missing ID for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
