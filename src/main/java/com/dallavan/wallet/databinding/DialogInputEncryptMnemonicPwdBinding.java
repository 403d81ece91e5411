/*
 * Gives typed access to the views of the dialog_input_encrypt_mnemonic_pwd layout, whose root is a
 * LinearLayout holding a title, a description, one EditText, and confirm and cancel texts. Both
 * inflate methods end in bind, and bind can also be called on a view that was inflated elsewhere.
 * bind resolves the five children by id in a fixed order and builds the instance only when all of
 * them are found. The first missing child stops the search and raises an exception naming its id.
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

public final class DialogInputEncryptMnemonicPwdBinding implements ViewBinding {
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

    @NonNull
    public final TextView cancelText;

    /**
     * Only stores the views, with no lookup or type check, so a direct caller must pass views from
     * this layout in this order.
     */
    public DialogInputEncryptMnemonicPwdBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull EditText editText, @NonNull TextView textView3,
            @NonNull TextView textView4) {
        this.root = linearLayout;
        this.titleText = textView;
        this.descriptionText = textView2;
        this.inputEdit = editText;
        this.confirmText = textView3;
        this.cancelText = textView4;
    }

    @NonNull
    public static DialogInputEncryptMnemonicPwdBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogInputEncryptMnemonicPwdBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed so the inflater can build layout params for the root, but attaching
        // stays false. That way the call returns the root rather than the parent, and the root is
        // what bind needs.
        View inflate = layoutInflater.inflate(R.layout.dialog_input_encrypt_mnemonic_pwd, viewGroup, false);
        // With z true, viewGroup must not be null, because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogInputEncryptMnemonicPwdBinding bind(@NonNull View view) {
        // Every lookup stores its id in i first. For example, if title_text is found and
        // description_text is not, i stays R.id.description_text.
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
                        i = R.id.cancel_text;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.cancel_text);
                        if (textView4 != null) {
                            return new DialogInputEncryptMnemonicPwdBinding((LinearLayout) view, textView, textView2,
                                    editText, textView3, textView4);
                        }
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
