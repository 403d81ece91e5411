/*
 * Gives typed access to the dialog_kda_chain_explain layout: a LinearLayout root with three
 * TextViews. bind looks them up by the ids content_text_2, title_text_8 and confirm_text_2 and
 * exposes them as contentText, titleText and confirmText. Both inflate paths end in bind.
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

public final class DialogKdaChainExplainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView confirmText;

    /**
     * The content view is the first argument and the title the second, the same order in which
     * bind finds them.
     */
    public DialogKdaChainExplainBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull TextView textView3) {
        this.root = linearLayout;
        this.contentText = textView;
        this.titleText = textView2;
        this.confirmText = textView3;
    }

    @NonNull
    public static DialogKdaChainExplainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogKdaChainExplainBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so that inflate returns the inflated root that bind needs.
        // viewGroup, when given, still supplies layout params.
        View inflate = layoutInflater.inflate(R.layout.dialog_kda_chain_explain, viewGroup, false);
        // A true z requires a non-null viewGroup, since addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogKdaChainExplainBinding bind(@NonNull View view) {
        // The ids carry numeric suffixes, so renaming them in the layout means changing them here
        // too. i tracks the id of the lookup in progress for the error message.
        int i = R.id.content_text_2;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.content_text_2);
        if (textView != null) {
            i = R.id.title_text_8;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.title_text_8);
            if (textView2 != null) {
                i = R.id.confirm_text_2;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_text_2);
                if (textView3 != null) {
                    // Reached only once all three views are found. The root must be a
                    // LinearLayout.
                    return new DialogKdaChainExplainBinding((LinearLayout) view, textView, textView2, textView3);
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
