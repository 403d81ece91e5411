/*
 * Binds the words row from layout recycler_view_words_2: bind finds the word text and its index
 * label by id, in that order, and wraps them with the LinearLayout root; a missing child yields a
 * NullPointerException carrying its resource name.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class RecyclerViewWords2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Must be an AppCompatTextView, or the implicit cast on lookup fails.
   */
  @NonNull
  public final AppCompatTextView tvWord;

  @NonNull
  public final TextView wordIndex;

  public RecyclerViewWords2Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvWord, @NonNull TextView wordIndex) {
    this.rootView = rootView;
    this.tvWord = tvWord;
    this.wordIndex = wordIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewWords2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerViewWords2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the row itself; the row is attached only through addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_view_words_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewWords2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_word;
      AppCompatTextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // Checked after tv_word, so if both views are absent the error reports tv_word.
      id = R.id.word_index;
      TextView wordIndex = ViewBindings.findChildViewById(rootView, id);
      if (wordIndex == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a LinearLayout.
      return new RecyclerViewWords2Binding((LinearLayout) rootView, tvWord, wordIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
