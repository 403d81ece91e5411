/*
 * Binds the R.layout.dialog_progress layout. inflate builds it and passes the root to bind, which
 * requires a ProgressBar and a TextView below a LinearLayout root and throws with the name of the
 * first one missing.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogProgressBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The parameter order is ProgressBar, then TextView, matching bind. progressBar comes from id
     * progress_bar_2 and messageText from id message_text_6.
     */
    public DialogProgressBinding(@NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBar2, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.progressBar = progressBar2;
        this.messageText = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogProgressBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static DialogProgressBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so the binding wraps the new root. When z is true, the root is
        // added to viewGroup afterwards, so viewGroup must not be null in that case.
        View inflate = layoutInflater.inflate(R.layout.dialog_progress, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogProgressBinding bind(@NonNull View view) {
        // i is updated before each lookup so that the exception names the id that was actually
        // missing.
        int i = R.id.progress_bar_2;
        ProgressBar progressBar2 = ViewBindings.findChildViewById(view, R.id.progress_bar_2);
        if (progressBar2 != null) {
            i = R.id.message_text_6;
            TextView textView = ViewBindings.findChildViewById(view, R.id.message_text_6);
            if (textView != null) {
                return new DialogProgressBinding((LinearLayout) view, progressBar2, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
