package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * Binding for activity_export_private_key_1. It holds five check boxes, five option rows, six text
 * lines and a hint, each found by ID under the root.
 */
public final class ActivityExportPrivateKey1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBox1;

  @NonNull
  public final AppCompatCheckBox checkBox2;

  @NonNull
  public final AppCompatCheckBox checkBox3;

  @NonNull
  public final AppCompatCheckBox checkBox4;

  @NonNull
  public final AppCompatCheckBox checkBox5;

  @NonNull
  public final RelativeLayout layoutOption1;

  @NonNull
  public final RelativeLayout layoutOption2;

  @NonNull
  public final RelativeLayout layoutOption3;

  @NonNull
  public final RelativeLayout layoutOption4;

  @NonNull
  public final RelativeLayout layoutOption5;

  @NonNull
  public final TextView textLine1;

  @NonNull
  public final TextView textLine2;

  @NonNull
  public final TextView textLine3;

  @NonNull
  public final TextView textLine4;

  @NonNull
  public final TextView textLine5;

  @NonNull
  public final TextView textLine6;

  @NonNull
  public final TextView textHint;

  /**
   * Stores each view passed in. bind() supplies them only after checking that each one is
   * non-null.
   */
  public ActivityExportPrivateKey1Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkBox1, @NonNull AppCompatCheckBox checkBox2,
      @NonNull AppCompatCheckBox checkBox3, @NonNull AppCompatCheckBox checkBox4,
      @NonNull AppCompatCheckBox checkBox5, @NonNull RelativeLayout layoutOption1,
      @NonNull RelativeLayout layoutOption2, @NonNull RelativeLayout layoutOption3,
      @NonNull RelativeLayout layoutOption4, @NonNull RelativeLayout layoutOption5,
      @NonNull TextView textLine1, @NonNull TextView textLine2, @NonNull TextView textLine3,
      @NonNull TextView textLine4, @NonNull TextView textLine5, @NonNull TextView textLine6,
      @NonNull TextView textHint) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.checkBox4 = checkBox4;
    this.checkBox5 = checkBox5;
    this.layoutOption1 = layoutOption1;
    this.layoutOption2 = layoutOption2;
    this.layoutOption3 = layoutOption3;
    this.layoutOption4 = layoutOption4;
    this.layoutOption5 = layoutOption5;
    this.textLine1 = textLine1;
    this.textLine2 = textLine2;
    this.textLine3 = textLine3;
    this.textLine4 = textLine4;
    this.textLine5 = textLine5;
    this.textLine6 = textLine6;
    this.textHint = textHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but is never asked to attach. Attaching
    // happens below, once, and only when requested.
    View root = inflater.inflate(R.layout.activity_export_private_key_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportPrivateKey1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom, and id keeps the one being tried. On the first miss, the break
    // leaves id naming that view for the message below.
    missingId: {
      id = R.id.check_box1;
      AppCompatCheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.check_box2;
      AppCompatCheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.check_box3;
      AppCompatCheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = R.id.check_box4;
      AppCompatCheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4 == null) {
        break missingId;
      }

      id = R.id.check_box5;
      AppCompatCheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox5 == null) {
        break missingId;
      }

      id = R.id.layout_option1;
      RelativeLayout layoutOption1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption1 == null) {
        break missingId;
      }

      id = R.id.layout_option2;
      RelativeLayout layoutOption2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption2 == null) {
        break missingId;
      }

      id = R.id.layout_option3;
      RelativeLayout layoutOption3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption3 == null) {
        break missingId;
      }

      id = R.id.layout_option4;
      RelativeLayout layoutOption4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption4 == null) {
        break missingId;
      }

      id = R.id.layout_option5;
      RelativeLayout layoutOption5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption5 == null) {
        break missingId;
      }

      // The field textLine1 is filled from the view with ID text_label1. Renaming either ID in the
      // layout must keep this lookup matching.
      id = R.id.text_label1;
      TextView textLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textLine1 == null) {
        break missingId;
      }

      id = R.id.text_line2;
      TextView textLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textLine2 == null) {
        break missingId;
      }

      id = R.id.text_line3;
      TextView textLine3 = ViewBindings.findChildViewById(rootView, id);
      if (textLine3 == null) {
        break missingId;
      }

      id = R.id.text_line4;
      TextView textLine4 = ViewBindings.findChildViewById(rootView, id);
      if (textLine4 == null) {
        break missingId;
      }

      id = R.id.text_line5;
      TextView textLine5 = ViewBindings.findChildViewById(rootView, id);
      if (textLine5 == null) {
        break missingId;
      }

      id = R.id.text_line6;
      TextView textLine6 = ViewBindings.findChildViewById(rootView, id);
      if (textLine6 == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. Otherwise it throws
      // ClassCastException after all children were found.
      return new ActivityExportPrivateKey1Binding((LinearLayout) rootView, checkBox1, checkBox2,
          checkBox3, checkBox4, checkBox5, layoutOption1, layoutOption2, layoutOption3, layoutOption4,
          layoutOption5, textLine1, textLine2, textLine3, textLine4, textLine5, textLine6, textHint);
    }
    // Only reached after a break. It converts the failing numeric ID to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
