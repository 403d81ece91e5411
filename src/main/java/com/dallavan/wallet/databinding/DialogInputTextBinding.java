/*
 * Gives typed access to the dialog_input_text layout: a LinearLayout root holding a title, an
 * EditText and a confirm text. Either inflate method produces the view and hands it to bind, which
 * finds the three children by id and throws on the first one missing.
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

public final class DialogInputTextBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView confirmText;

    /**
     * No checks happen here, so the arguments must be the views bind found, in that order.
     */
    public DialogInputTextBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull EditText editText, @NonNull TextView textView2) {
        this.root = linearLayout;
        this.titleText = textView;
        this.inputEdit = editText;
        this.confirmText = textView2;
    }

    @NonNull
    public static DialogInputTextBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogInputTextBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // attachToRoot is false so that inflate returns the new root instead of viewGroup.
        // viewGroup, when given, still supplies layout params.
        View inflate = layoutInflater.inflate(R.layout.dialog_input_text, viewGroup, false);
        // A true z with a null viewGroup fails at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogInputTextBinding bind(@NonNull View view) {
        // Each of the three lookups is preceded by storing its id in i. If title_text and
        // input_edit are present but confirm_text is absent, the message names confirm_text.
        int i = R.id.title_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.input_edit;
            EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.input_edit);
            if (editText != null) {
                i = R.id.confirm_text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_text);
                if (textView2 != null) {
                    // The root view is cast to LinearLayout, so bind must receive the root of this
                    // layout.
                    return new DialogInputTextBinding((LinearLayout) view, textView, editText, textView2);
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
