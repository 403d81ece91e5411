/*
 * Gives typed access to the nine child views of the recycler_view_normal_node_other layout, held
 * under a ConstraintLayout root. Both inflate overloads end in bind, so every holder is built by
 * the same lookup sequence. bind searches the root's descendants for each id in turn, from group
 * through autofit_text, and returns a holder only once all nine are present. Otherwise it throws a
 * NullPointerException whose message carries the resource name of the first id not found.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.AutofitTextView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

public final class RecyclerViewNormalNodeOtherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView iconImage;

  /**
   * Holds the view with id arrow_image.
   */
  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextViewWithCustomFont fontText;

  @NonNull
  public final AutofitTextView autofitText;

  public RecyclerViewNormalNodeOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group group, @NonNull ImageView iconImage, @NonNull ImageView logoImage,
      @NonNull ImageView statusImage, @NonNull TextView nameText, @NonNull TextView typeText,
      @NonNull TextView valueText, @NonNull TextViewWithCustomFont fontText,
      @NonNull AutofitTextView autofitText) {
    this.rootView = rootView;
    this.group = group;
    this.iconImage = iconImage;
    this.logoImage = logoImage;
    this.statusImage = statusImage;
    this.nameText = nameText;
    this.typeText = typeText;
    this.valueText = valueText;
    this.fontText = fontText;
    this.autofitText = autofitText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewNormalNodeOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout parameters from, so the root's
    // own layout_ attributes are not applied until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewNormalNodeOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added by hand below, and that
    // call requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_normal_node_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewNormalNodeOtherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing id is ever
    // reported even if several are absent.
    missingId: {
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.node_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.status_image;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.node_name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.font_text;
      TextViewWithCustomFont fontText = ViewBindings.findChildViewById(rootView, id);
      if (fontText == null) {
        break missingId;
      }

      id = R.id.autofit_text;
      AutofitTextView autofitText = ViewBindings.findChildViewById(rootView, id);
      if (autofitText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout,
      // and it runs only after all nine lookups succeed.
      return new RecyclerViewNormalNodeOtherBinding((ConstraintLayout) rootView, group, iconImage,
          logoImage, statusImage, nameText, typeText, valueText, fontText, autofitText);
    }
    // Example: a layout lacking both value_text and font_text reports only value_text, because
    // value_text is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
