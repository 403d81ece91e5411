/*
 * Binds the R.layout.dialog_receive_more_operate layout. inflate builds it and passes the root to
 * bind, which fetches three option TextViews and a divider and throws with the name of the first
 * missing id.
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

/**
 * The option fields come from ids title_text, second_option_text_2 and third_option_text_2. Here
 * title_text must be a TextView, even though other bindings read the same id as an ImageView. This
 * works because each binding searches only its own view tree.
 */
public final class DialogReceiveMoreOperateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Typed as a plain View and taken from id second_divider, so any widget type declared there is
     * accepted.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView firstOptionText;

    @NonNull
    public final TextView secondOptionText;

    @NonNull
    public final TextView thirdOptionText;

    /**
     * Parameters follow bind's lookup order, with the divider last. The three TextView parameters
     * share a type, so their order alone decides which option field each one lands in.
     */
    public DialogReceiveMoreOperateBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull View view) {
        this.rootView = linearLayout;
        this.firstOptionText = textView;
        this.secondOptionText = textView2;
        this.thirdOptionText = textView3;
        this.dividerView = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogReceiveMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static DialogReceiveMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_receive_more_operate, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogReceiveMoreOperateBinding bind(@NonNull View view) {
        int i = R.id.title_text;
        TextView textView = ViewBindings.findChildViewById(view, R.id.title_text);
        if (textView != null) {
            i = R.id.second_option_text_2;
            TextView textView2 = ViewBindings.findChildViewById(view, R.id.second_option_text_2);
            if (textView2 != null) {
                i = R.id.third_option_text_2;
                TextView textView3 = ViewBindings.findChildViewById(view, R.id.third_option_text_2);
                if (textView3 != null) {
                    i = R.id.second_divider;
                    View findViewById = ViewBindings.findChildViewById(view, R.id.second_divider);
                    if (findViewById != null) {
                        // The cast requires the layout's top element to be a LinearLayout.
                        return new DialogReceiveMoreOperateBinding((LinearLayout) view, textView, textView2, textView3, findViewById);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
