/*
 * Binds the recycler_mnemonic_complete_wods layout, whose LinearLayout root holds a TextView found
 * under the word id. bind looks that view up and wraps it with the root. A failed lookup becomes a
 * NullPointerException carrying the id's resource name.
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

public final class RecyclerMnemonicCompleteWodsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView word;

  public RecyclerMnemonicCompleteWodsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView word) {
    this.rootView = rootView;
    this.word = word;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMnemonicCompleteWodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerMnemonicCompleteWodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the new root. addView attaches it only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_mnemonic_complete_wods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMnemonicCompleteWodsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.word;
      // The lookup returns null rather than throwing when no view has the word id, so the null
      // check below decides the outcome.
      TextView word = ViewBindings.findChildViewById(rootView, id);
      if (word == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or the cast throws.
      return new RecyclerMnemonicCompleteWodsBinding((LinearLayout) rootView, word);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
