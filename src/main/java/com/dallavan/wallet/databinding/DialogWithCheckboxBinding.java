/*
 * Binds a dialog_with_checkbox tree, rooted in a LinearLayout, to seven typed fields, one of them
 * an AppCompatCheckBox. Both inflate overloads end in bind. bind looks up six children by ID and
 * either builds the binding or throws a NullPointerException naming the missing ID.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dallavan.wallet.R;

public final class DialogWithCheckboxBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Filled from the AppCompatCheckBox with ID check_box_fifth. A plain CheckBox under that ID
     * would fail the cast in bind.
     */
    @NonNull
    public final AppCompatCheckBox agreeCheckBox;

    /**
     * Filled from title_text.
     */
    @NonNull
    public final TextView cancelText;

    /**
     * Declared as plain View, so any view class under ID divider satisfies bind; only its absence
     * fails.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView confirmText;

    /**
     * Filled from content_text; titleText below comes from coin_name_tv and confirmText above from
     * confirm_text.
     */
    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments are matched by position; four are TextViews, so reordering here or in bind swaps
     * them silently.
     */
    public DialogWithCheckboxBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull AppCompatCheckBox agreeCheckBox,
            @NonNull TextView cancelText,
            @NonNull View dividerView,
            @NonNull TextView confirmText,
            @NonNull TextView contentText,
            @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.agreeCheckBox = agreeCheckBox;
        this.cancelText = cancelText;
        this.dividerView = dividerView;
        this.confirmText = confirmText;
        this.contentText = contentText;
        this.titleText = titleText;
    }

    @NonNull
    public static DialogWithCheckboxBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogWithCheckboxBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching, so the layout's own root is what gets bound; the parent only
        // provides LayoutParams.
        View inflate = layoutInflater.inflate(R.layout.dialog_with_checkbox, viewGroup, false);
        // A true z with a null viewGroup makes addView throw NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWithCheckboxBinding bind(@NonNull View view) {
        // Checks the checkbox first, so a layout lacking check_box_fifth reports that ID even if
        // other children are also missing.
        int i = R.id.check_box_fifth;
        AppCompatCheckBox appCompatCheckBox = ViewBindings.findChildViewById(view, R.id.check_box_fifth);
        if (appCompatCheckBox != null) {
            i = R.id.title_text;
            TextView textView = ViewBindings.findChildViewById(view, R.id.title_text);
            if (textView != null) {
                i = R.id.divider;
                View view2 = ViewBindings.findChildViewById(view, R.id.divider);
                if (view2 != null) {
                    i = R.id.confirm_text;
                    TextView textView2 = ViewBindings.findChildViewById(view, R.id.confirm_text);
                    if (textView2 != null) {
                        i = R.id.content_text;
                        TextView textView3 = ViewBindings.findChildViewById(view, R.id.content_text);
                        if (textView3 != null) {
                            i = R.id.coin_name_tv;
                            TextView textView4 = ViewBindings.findChildViewById(view, R.id.coin_name_tv);
                            if (textView4 != null) {
                                // The root is cast to LinearLayout only here, after all six
                                // children were found.
                                return new DialogWithCheckboxBinding(
                                        (LinearLayout) view, appCompatCheckBox, textView, view2,
                                        textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // i names whichever lookup returned null; for instance a missing divider yields a message
        // ending in the resource name for R.id.divider.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
