/*
 * Gives typed access to the views of the dialog_input_pwd layout: a FrameLayout root with a title,
 * a description, an EditText, two ImageViews, a LinearLayout and two more TextViews. inflate turns
 * the layout into a view, optionally adds it to a parent, and passes it to bind. bind resolves
 * eight children by id and wraps them in a new instance. The fields are final and set once in the
 * constructor, so a binding keeps pointing at the views found when it was built.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogInputPwdBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final EditText passwordEdit;

    @NonNull
    public final ImageView clearImage;

    @NonNull
    public final ImageView visibilityImage;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView confirmText;

    /**
     * Arguments arrive in bind's lookup order, where inputLayout is seventh, after both images and
     * before the hint text.
     */
    public DialogInputPwdBinding(@NonNull FrameLayout frameLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull EditText editText, @NonNull ImageView imageView,
            @NonNull ImageView imageView2, @NonNull LinearLayout linearLayout, @NonNull TextView textView3,
            @NonNull TextView textView4) {
        this.root = frameLayout;
        this.titleText = textView;
        this.descriptionText = textView2;
        this.passwordEdit = editText;
        this.clearImage = imageView;
        this.visibilityImage = imageView2;
        this.inputLayout = linearLayout;
        this.hintText = textView3;
        this.confirmText = textView4;
    }

    @NonNull
    public static DialogInputPwdBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflater has no container from which to build layout params for the
        // root.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogInputPwdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // Attaching is left false even when z is true, so the returned view is the inflated root
        // itself and not viewGroup. The add is done by hand below.
        View inflate = layoutInflater.inflate(R.layout.dialog_input_pwd, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogInputPwdBinding bind(@NonNull View view) {
        // i is set before every lookup, so on failure it names the first child not found. If
        // password_edit is found but clear_image is missing, i is left at R.id.clear_image.
        int i = R.id.title_text;
        // ViewBindings.findChildViewById searches only below view, so a view with no children
        // gives null here and the exception names title_text.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.description_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.description_text);
            if (textView2 != null) {
                i = R.id.password_edit;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.password_edit);
                if (editText != null) {
                    i = R.id.clear_image;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.clear_image);
                    if (imageView != null) {
                        i = R.id.visibility_image;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.visibility_image);
                        if (imageView2 != null) {
                            i = R.id.input_layout;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                    R.id.input_layout);
                            if (linearLayout != null) {
                                i = R.id.hint_text;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view,
                                        R.id.hint_text);
                                if (textView3 != null) {
                                    i = R.id.confirm_text;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.confirm_text);
                                    if (textView4 != null) {
                                        // The cast requires the layout's root to be a FrameLayout.
                                        // If bind is given some other view, this line throws
                                        // ClassCastException once all eight children are found.
                                        return new DialogInputPwdBinding((FrameLayout) view, textView, textView2,
                                                editText, imageView, imageView2, linearLayout, textView3, textView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
