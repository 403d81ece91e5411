/*
 * Wraps the recycler_view_make_auth_node row in an object that holds typed references to its root
 * and two text views, so callers read fields instead of looking views up again. inflate builds the
 * view tree and passes it to bind. bind finds each child by ID in a fixed order and either returns
 * a filled binding or throws, naming the first ID it could not find. The layout field and rootView
 * are the same ConstraintLayout, because bind uses the cast root for both.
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
import com.dallavan.wallet.base.widget.textview.AutofitTextView;

public final class RecyclerViewMakeAuthNodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final AutofitTextView viewBtcTwo;

  public RecyclerViewMakeAuthNodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull TextView textView,
      @NonNull AutofitTextView viewBtcTwo) {
    this.rootView = rootView;
    this.layout = layout;
    this.textView = textView;
    this.viewBtcTwo = viewBtcTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewMakeAuthNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewMakeAuthNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent only supplies layout parameters and
    // attaching is done by hand below. A null parent together with attachToParent true therefore
    // fails at addView.
    View root = inflater.inflate(R.layout.recycler_view_make_auth_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewMakeAuthNodeBinding bind(@NonNull View rootView) {
    // The root doubles as the layout field, so the layout's root must be a ConstraintLayout or
    // this cast throws ClassCastException before any child is looked up.
    ConstraintLayout layout = (ConstraintLayout) rootView;

    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves this block, id
    // still names the view that was missing.
    missingId: {
      id = R.id.text_view_4;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.coin_name_tv;
      AutofitTextView viewBtcTwo = ViewBindings.findChildViewById(rootView, id);
      if (viewBtcTwo == null) {
        break missingId;
      }

      return new RecyclerViewMakeAuthNodeBinding((ConstraintLayout) rootView, layout, textView,
          viewBtcTwo);
    }
    // Example: if text_view_4 is found but coin_name_tv is not, id holds coin_name_tv's ID, and
    // getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
