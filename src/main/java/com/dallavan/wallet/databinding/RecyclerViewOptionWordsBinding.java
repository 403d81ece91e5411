/*
 * Binds the option-words row, whose LinearLayout root holds one required AppCompatCheckBox;
 * inflate builds the row and hands it to bind, which either returns the holder or throws a
 * NullPointerException naming cb_words.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewOptionWordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The view found under R.id.cb_words must be an AppCompatCheckBox or a subclass, because
   * assigning the generic lookup result casts it.
   */
  @NonNull
  public final AppCompatCheckBox cbWords;

  public RecyclerViewOptionWordsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbWords) {
    this.rootView = rootView;
    this.cbWords = cbWords;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewOptionWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewOptionWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent and false, so the row gets no parent layout
    // params; the three-argument form uses parent only for params unless attachToParent requests
    // addView.
    View root = inflater.inflate(R.layout.recycler_view_option_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewOptionWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_words;
      AppCompatCheckBox cbWords = ViewBindings.findChildViewById(rootView, id);
      if (cbWords == null) {
        break missingId;
      }

      return new RecyclerViewOptionWordsBinding((LinearLayout) rootView, cbWords);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
