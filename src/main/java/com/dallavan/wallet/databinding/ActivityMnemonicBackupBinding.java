/*
 * Binds the activity_mnemonic_backup layout: a LinearLayout of words and three TextViews under a
 * LinearLayout root. inflate creates the tree and optionally attaches it to a parent, then bind
 * resolves each child by id. bind returns a binding whose fields are all non-null, or throws a
 * NullPointerException naming the first id it could not find.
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

public final class ActivityMnemonicBackupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final LinearLayout wordsLayout;

    @NonNull
    public static ActivityMnemonicBackupBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMnemonicBackupBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Unattached inflation makes the returned view the layout root. parent must be non-null
        // when attachToParent is true, because addView is called on it.
        final View root = inflater.inflate(R.layout.activity_mnemonic_backup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMnemonicBackupBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {
            // wordsLayout is a LinearLayout child looked up first, so it is the id reported when
            // both it and any text are absent.
            id = R.id.words_layout;
            final LinearLayout wordsLayout = ViewBindings.findChildViewById(rootView, id);
            if (wordsLayout == null) break missingId;

            // The texts come from tv0, description and third_text_3, mapped in that order to
            // firstText, secondText and thirdText.
            id = R.id.tv0;
            final TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) break missingId;

            id = R.id.description;
            final TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) break missingId;

            id = R.id.third_text_3;
            final TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) break missingId;

            // Both wordsLayout and the root are LinearLayouts; the root's type is enforced by this
            // cast, and the child's by the typed assignment above.
            return new ActivityMnemonicBackupBinding((LinearLayout) rootView, wordsLayout, firstText, secondText, thirdText);
        }
        // id holds the failing id, for example R.id.description if only that view is missing, and
        // its resource name goes into the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityMnemonicBackupBinding(@NonNull final LinearLayout rootLayout,
                                         @NonNull final LinearLayout wordsLayout,
                                         @NonNull final TextView firstText,
                                         @NonNull final TextView secondText,
                                         @NonNull final TextView thirdText) {
        this.rootLayout = rootLayout;
        this.wordsLayout = wordsLayout;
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
