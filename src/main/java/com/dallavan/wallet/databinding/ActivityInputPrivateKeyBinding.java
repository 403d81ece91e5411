/*
 * Binds the activity_input_private_key layout: an EditText for key entry and two TextViews under a
 * LinearLayout root. inflate creates the tree, optionally adds it to a parent, and calls bind.
 * bind resolves the three children by id and either returns a binding with all of them non-null or
 * throws with the first missing id's name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

public final class ActivityInputPrivateKeyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText privateKeyInput;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    @NonNull
    public static ActivityInputPrivateKeyBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInputPrivateKeyBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater does not attach the view, so the returned view is the layout root. When
        // attachToParent is true, parent must be non-null for the addView below.
        final View root = inflater.inflate(R.layout.activity_input_private_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInputPrivateKeyBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // The input field is looked up first, so if it is missing, it is the id reported,
            // whatever else is absent.
            id = R.id.private_key_input;
            final EditText privateKeyInput = ViewBindings.findChildViewById(rootView, id);
            if (privateKeyInput == null) break missingId;

            // tip_eight and tv18 supply firstText and secondText, as in the mnemonic input
            // binding. The lookup is limited to rootView, so sharing ids across layouts does not
            // mix their views.
            id = R.id.tip_eight;
            final TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            id = R.id.tv18;
            final TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            // The root must be a LinearLayout for this cast; the three children are passed in
            // constructor order.
            return new ActivityInputPrivateKeyBinding((LinearLayout) rootView, privateKeyInput, firstText, secondText);
        }
        // After a break, id is the failed lookup's id; getResourceName makes it readable for the
        // NullPointerException message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityInputPrivateKeyBinding(@NonNull final LinearLayout rootLayout,
                                          @NonNull final EditText privateKeyInput,
                                          @NonNull final TextView firstText,
                                          @NonNull final TextView secondText) {
        this.rootLayout = rootLayout;
        this.privateKeyInput = privateKeyInput;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
