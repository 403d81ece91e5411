/*
 * Binds the item_inputs_or_outputs layout, a ConstraintLayout root with three text views exposed
 * as fields. inflate creates the root and optionally adds it to a parent, and bind resolves the
 * three texts in order before constructing the binding. As with the other bindings, a missing
 * child aborts with an exception rather than leaving a field unset.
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

public final class ItemInputsOrOutputsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  public ItemInputsOrOutputsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInputsOrOutputsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInputsOrOutputsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inputs_or_outputs, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInputsOrOutputsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      // These ids end in _2, so they are distinct from the first_text ids used by header_trx_vote.
      // A root from that layout would fail here at the first lookup.
      id = R.id.first_text_2;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        // The break keeps id at the failed lookup; if only third_text_2 is absent, the message
        // names third_text_2.
        break missingId;
      }

      id = R.id.second_text_2;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text_2;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Unlike the indicator bindings, this one casts the root to ConstraintLayout, so a
      // LinearLayout root throws ClassCastException here.
      return new ItemInputsOrOutputsBinding((ConstraintLayout) rootView, firstText, secondText,
          thirdText);
    }
    // The resource name replaces the raw integer so the failing view can be identified from the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
