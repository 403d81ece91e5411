/*
 * Binds the activity_mnemonic layout: a RecyclerView word list and three TextViews under a
 * LinearLayout root. inflate creates the tree and optionally adds it to a parent, then hands it to
 * bind. bind resolves each child by id in a fixed order and passes them to the constructor. A
 * missing child ends in a NullPointerException that names the first id not found.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityMnemonicBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final RecyclerView wordList;

    @NonNull
    public static ActivityMnemonicBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMnemonicBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Unattached inflation makes the returned view the layout root, with parent only shaping
        // its LayoutParams. attachToParent true requires a non-null parent.
        final View root = inflater.inflate(R.layout.activity_mnemonic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMnemonicBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // word_list_2 supplies wordList. It is tried first, so if it is absent, it is reported
            // ahead of any missing text.
            id = R.id.word_list_2;
            final RecyclerView wordList = ViewBindings.findChildViewById(rootView, id);
            if (wordList == null) break missingId;

            id = R.id.txt_account_name;
            final TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            // secondText comes from third_text_3 and thirdText from third_text_4; the ids, not the
            // field names, decide which views are bound.
            id = R.id.third_text_3;
            final TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            id = R.id.third_text_4;
            final TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;

            // The cast needs a LinearLayout root. The arguments follow the constructor's parameter
            // order, with wordList before the texts.
            return new ActivityMnemonicBinding((LinearLayout) rootView,
                    wordList,
                    firstText,
                    secondText,
                    thirdText);
        }
        // Only reached through a break, with id left at the failed lookup; the resulting message
        // ends with that view's id/entry name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityMnemonicBinding(@NonNull final LinearLayout rootLayout,
                                   @NonNull final RecyclerView wordList,
                                   @NonNull final TextView firstText,
                                   @NonNull final TextView secondText,
                                   @NonNull final TextView thirdText) {
        this.rootLayout = rootLayout;
        this.wordList = wordList;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
