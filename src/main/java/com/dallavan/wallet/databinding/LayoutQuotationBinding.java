/*
 * Binds layout_quotation, a HorizontalScrollView root that contains a RadioGroup and five
 * RadioButtons. inflate builds the tree and passes it to bind. bind looks up each button and then
 * the group, in a fixed order. The first id not found ends the lookups with a NullPointerException
 * naming it, so a binding always has all eight references filled.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class LayoutQuotationBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  /**
   * The same object as rootView, taken by a cast because lookups by id only search below the root.
   */
  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final RadioButton thirdRadio;

  @NonNull
  public final RadioButton fourthRadio;

  @NonNull
  public final RadioButton fifthRadio;

  /**
   * Checked after all five buttons, so a missing group is reported only when every button exists.
   * The buttons are looked up from the root, not from within this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  public LayoutQuotationBinding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView scrollView, @NonNull RadioButton firstRadio,
      @NonNull RadioButton secondRadio, @NonNull RadioButton thirdRadio,
      @NonNull RadioButton fourthRadio, @NonNull RadioButton fifthRadio,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.thirdRadio = thirdRadio;
    this.fourthRadio = fourthRadio;
    this.fifthRadio = fifthRadio;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQuotationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQuotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. A true attachToParent adds the root afterward through addView, so
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_quotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuotationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    // id is set before each lookup, so after a break it holds the id that was not found. For
    // example, if only fourth_radio is absent, the first three checks pass and fourth_radio is
    // reported.
    missingId: {
      // A root that is not a HorizontalScrollView throws ClassCastException here, before any
      // lookup.
      HorizontalScrollView scrollView = (HorizontalScrollView) rootView;

      id = R.id.first_radio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.second_radio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.third_radio;
      RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadio == null) {
        break missingId;
      }

      id = R.id.fourth_radio;
      RadioButton fourthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fourthRadio == null) {
        break missingId;
      }

      id = R.id.fifth_radio;
      RadioButton fifthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fifthRadio == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      return new LayoutQuotationBinding((HorizontalScrollView) rootView, scrollView, firstRadio,
          secondRadio, thirdRadio, fourthRadio, fifthRadio, radioGroup);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
