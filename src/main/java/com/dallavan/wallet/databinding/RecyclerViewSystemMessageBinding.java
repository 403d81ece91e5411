/*
 * Binds the system-message row: inflate builds a ConstraintLayout row, and bind resolves eight
 * children in order (divider, icon, arrow, separator and four text views) before casting the root.
 * The first lookup that returns null exits the labelled block, and the shared id variable then
 * names that view in the thrown NullPointerException. The holder is built only when all eight
 * lookups succeed, so a holder returned by bind has no null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewSystemMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * divider and separate are plain View fields, so a view of any type under those ids is accepted.
   */
  @NonNull
  public final View divider;

  /**
   * Resolved from id R.id.img_edit2, not from an id that matches the field name.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final View separate;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView traceText;

  @NonNull
  public final TextView viaText;

  @NonNull
  public final TextView viaText2;

  public RecyclerViewSystemMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView iconImage, @NonNull ImageView rightArrow,
      @NonNull View separate, @NonNull TextView titleText, @NonNull TextView traceText,
      @NonNull TextView viaText, @NonNull TextView viaText2) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImage = iconImage;
    this.rightArrow = rightArrow;
    this.separate = separate;
    this.titleText = titleText;
    this.traceText = traceText;
    this.viaText = viaText;
    this.viaText2 = viaText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewSystemMessageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewSystemMessageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the row itself the result; parent, when given, only lends layout
    // params unless attachToParent triggers addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_view_system_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewSystemMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives all eight lookups one shared exit instead of eight separate throws;
    // id is reassigned before each search so the exit knows which one failed.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_edit2;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.separate;
      View separate = ViewBindings.findChildViewById(rootView, id);
      if (separate == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.trace_text;
      TextView traceText = ViewBindings.findChildViewById(rootView, id);
      if (traceText == null) {
        break missingId;
      }

      id = R.id.via_text;
      TextView viaText = ViewBindings.findChildViewById(rootView, id);
      if (viaText == null) {
        break missingId;
      }

      id = R.id.via_text2;
      TextView viaText2 = ViewBindings.findChildViewById(rootView, id);
      if (viaText2 == null) {
        break missingId;
      }

      // Example: if trace_text were absent, the checks would stop at that lookup and the error
      // would name trace_text; the root must also be a ConstraintLayout for this cast.
      return new RecyclerViewSystemMessageBinding((ConstraintLayout) rootView, divider, iconImage,
          rightArrow, separate, titleText, traceText, viaText, viaText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
