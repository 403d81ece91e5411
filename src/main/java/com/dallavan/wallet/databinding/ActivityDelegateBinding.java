/*
 * Binds the activity_delegate layout, a LinearLayout root with one EditTextWithCustomFont and
 * eleven TextViews, to final fields the activity can use directly. Inflation goes through bind,
 * which checks the twelve ids one after another and throws on the first that is absent, so every
 * field of an instance built by bind holds a view.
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
import com.dallavan.wallet.base.widget.EditTextWithCustomFont;

public final class ActivityDelegateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditTextWithCustomFont editTextWithCustomFont;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final TextView seventhTextView;

  @NonNull
  public final TextView eighthTextView;

  @NonNull
  public final TextView ninthTextView;

  @NonNull
  public final TextView tenthTextView;

  @NonNull
  public final TextView eleventhTextView;

  /**
   * The constructor keeps whatever it is given without checks; only bind verifies that the views
   * exist, so code constructing the binding directly has to supply real views itself.
   */
  public ActivityDelegateBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextWithCustomFont editTextWithCustomFont, @NonNull TextView textView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView,
      @NonNull TextView fourthTextView, @NonNull TextView fifthTextView,
      @NonNull TextView sixthTextView, @NonNull TextView seventhTextView,
      @NonNull TextView eighthTextView, @NonNull TextView ninthTextView,
      @NonNull TextView tenthTextView, @NonNull TextView eleventhTextView) {
    this.rootView = rootView;
    this.editTextWithCustomFont = editTextWithCustomFont;
    this.textView = textView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.seventhTextView = seventhTextView;
    this.eighthTextView = eighthTextView;
    this.ninthTextView = ninthTextView;
    this.tenthTextView = tenthTextView;
    this.eleventhTextView = eleventhTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDelegateBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, so the root gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDelegateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps root as the inflated view, which
    // bind needs; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_delegate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDelegateBinding bind(@NonNull View rootView) {
    // A missing view stores its id and breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in field order; if several views are missing only the first, here
      // editTextWithCustomFont, is reported, so fixing one error may reveal the next on the
      // following run.
      EditTextWithCustomFont editTextWithCustomFont = ViewBindings.findChildViewById(rootView, R.id.editTextWithCustomFont);
      if (editTextWithCustomFont == null) {
        id = R.id.editTextWithCustomFont;
        break missingId;
      }

      // textView reads delegate_text01 and fifthTextView reads delegate_text05, while the other
      // numbered fields use ids named after their ordinal, fourth and sixth with a _2 suffix.
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.delegate_text01);
      if (textView == null) {
        id = R.id.delegate_text01;
        break missingId;
      }

      TextView secondTextView = ViewBindings.findChildViewById(rootView, R.id.second_text_view);
      if (secondTextView == null) {
        id = R.id.second_text_view;
        break missingId;
      }

      TextView thirdTextView = ViewBindings.findChildViewById(rootView, R.id.third_text_view);
      if (thirdTextView == null) {
        id = R.id.third_text_view;
        break missingId;
      }

      TextView fourthTextView = ViewBindings.findChildViewById(rootView, R.id.fourth_text_view_2);
      if (fourthTextView == null) {
        id = R.id.fourth_text_view_2;
        break missingId;
      }

      TextView fifthTextView = ViewBindings.findChildViewById(rootView, R.id.delegate_text05);
      if (fifthTextView == null) {
        id = R.id.delegate_text05;
        break missingId;
      }

      TextView sixthTextView = ViewBindings.findChildViewById(rootView, R.id.sixth_text_view_2);
      if (sixthTextView == null) {
        id = R.id.sixth_text_view_2;
        break missingId;
      }

      TextView seventhTextView = ViewBindings.findChildViewById(rootView, R.id.seventh_text_view);
      if (seventhTextView == null) {
        id = R.id.seventh_text_view;
        break missingId;
      }

      TextView eighthTextView = ViewBindings.findChildViewById(rootView, R.id.eighth_text_view);
      if (eighthTextView == null) {
        id = R.id.eighth_text_view;
        break missingId;
      }

      TextView ninthTextView = ViewBindings.findChildViewById(rootView, R.id.ninth_text_view);
      if (ninthTextView == null) {
        id = R.id.ninth_text_view;
        break missingId;
      }

      // The last two lookups use camel-case ids that match the field names exactly.
      TextView tenthTextView = ViewBindings.findChildViewById(rootView, R.id.tenthTextView);
      if (tenthTextView == null) {
        id = R.id.tenthTextView;
        break missingId;
      }

      TextView eleventhTextView = ViewBindings.findChildViewById(rootView, R.id.eleventhTextView);
      if (eleventhTextView == null) {
        id = R.id.eleventhTextView;
        break missingId;
      }

      // Only reached after all twelve views were found; the root cast throws ClassCastException if
      // the layout root stops being a LinearLayout.
      return new ActivityDelegateBinding((LinearLayout) rootView, editTextWithCustomFont, textView,
          secondTextView, thirdTextView, fourthTextView, fifthTextView, sixthTextView,
          seventhTextView, eighthTextView, ninthTextView, tenthTextView, eleventhTextView);
    }
    // The message carries the resource name of the failed id, so a layout lacking tenthTextView
    // yields a text ending in id/tenthTextView, thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
