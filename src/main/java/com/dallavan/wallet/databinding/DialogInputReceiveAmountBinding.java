/*
 * Gives typed access to the views of the dialog_input_receive_amount layout: a LinearLayout root
 * with a title, a description, an EditText and a confirm text. inflate builds the view and hands
 * it to bind. bind resolves the four children by id in order and throws on the first one not
 * found.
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

public final class DialogInputReceiveAmountBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView confirmText;

    /**
     * Takes the views in the same order bind looks them up, and checks none of them.
     */
    public DialogInputReceiveAmountBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull EditText editText, @NonNull TextView textView3) {
        this.root = linearLayout;
        this.titleText = textView;
        this.descriptionText = textView2;
        this.inputEdit = editText;
        this.confirmText = textView3;
    }

    @NonNull
    public static DialogInputReceiveAmountBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogInputReceiveAmountBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // The parent supplies layout params while attaching stays false, so the returned view is
        // the new root that bind expects, not the parent.
        View inflate = layoutInflater.inflate(R.layout.dialog_input_receive_amount, viewGroup, false);
        // viewGroup must be non-null when z is true, because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogInputReceiveAmountBinding bind(@NonNull View view) {
        // If input_edit is the first missing child, i was last set to R.id.input_edit, and the
        // message reports that id.
        int i = R.id.title_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.description_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.description_text);
            if (textView2 != null) {
                i = R.id.input_edit;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.input_edit);
                if (editText != null) {
                    i = R.id.confirm_text;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_text);
                    if (textView3 != null) {
                        // Reached only when all four lookups return views. The root must be a
                        // LinearLayout or the cast throws.
                        return new DialogInputReceiveAmountBinding((LinearLayout) view, textView, textView2, editText,
                                textView3);
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
