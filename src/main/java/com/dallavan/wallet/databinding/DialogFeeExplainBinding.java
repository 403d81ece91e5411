/*
 * Binds the four text views of the dialog_fee_explain layout so that code can set their text
 * directly. Both inflate methods lead into bind, which finds each required view in order. It
 * either returns a complete binding or throws with the name of the first id it could not find. The
 * layout's root must be a LinearLayout.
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

public final class DialogFeeExplainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView actionText;

  /**
   * Only assigns fields; the check that each view is present happens in bind, not here.
   */
  public DialogFeeExplainBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView bodyText, @NonNull TextView noteText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.noteText = noteText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeeExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeeExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated layout root, not parent, is what reaches bind. Adding
    // the root to parent is handled separately on the next line.
    View root = inflater.inflate(R.layout.dialog_fee_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeeExplainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // titleText is found under explain_title_text, and noteText further down under
      // explain_note_text. The field names and the resource names therefore differ for these two.
      id = R.id.explain_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.explain_note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the root
      // is some other view type.
      return new DialogFeeExplainBinding((LinearLayout) rootView, titleText, bodyText, noteText,
          actionText);
    }
    // id holds the id of the lookup that failed. It is turned into a resource name so that the
    // exception says which view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
