/*
 * Binds the activity_input_mnemonic layout: an EditText for mnemonic entry, a RecyclerView word
 * list and two TextViews under a LinearLayout root. inflate creates the tree and optionally
 * attaches it to a parent. bind then resolves each child by id in a fixed order and passes them to
 * the constructor. If a child is absent, bind throws with the first missing id's name instead.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityInputMnemonicBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText mnemonicInput;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final RecyclerView wordList;

    @NonNull
    public static ActivityInputMnemonicBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInputMnemonicBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater does not attach the view, so the returned view is the layout root. The
        // manual addView requires a non-null parent whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.activity_input_mnemonic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInputMnemonicBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // The EditText is tried first, so if it is missing, its id is reported ahead of any
            // other absent view.
            id = R.id.mnemonic_input;
            final EditText mnemonicInput = ViewBindings.findChildViewById(rootView, id);
            if (mnemonicInput == null) break missingId;

            id = R.id.word_list;
            final RecyclerView wordList = ViewBindings.findChildViewById(rootView, id);
            if (wordList == null) break missingId;

            // firstText and secondText come from the ids tip_eight and tv18, which other layouts
            // use as well. The lookup searches only under rootView, so each binding gets its own
            // screen's views.
            id = R.id.tip_eight;
            final TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            id = R.id.tv18;
            final TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            // The arguments follow the constructor's parameter order below: mnemonicInput, then
            // wordList, then the two texts.
            return new ActivityInputMnemonicBinding((LinearLayout) rootView, mnemonicInput, wordList, firstText, secondText);
        }
        // id names the failed lookup. For example, if word_list is absent, the break leaves id at
        // R.id.word_list and the message ends with id/word_list.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityInputMnemonicBinding(@NonNull final LinearLayout rootLayout,
                                        @NonNull final EditText mnemonicInput,
                                        @NonNull final RecyclerView wordList,
                                        @NonNull final TextView firstText,
                                        @NonNull final TextView secondText) {
        this.rootLayout = rootLayout;
        this.mnemonicInput = mnemonicInput;
        this.wordList = wordList;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
