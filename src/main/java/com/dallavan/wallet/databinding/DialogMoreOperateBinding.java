/*
 * Gives typed access to the dialog_more_operate layout: a LinearLayout root with a header, a
 * title, eight option TextViews and eight divider Views. bind looks up eighteen children by id in
 * a fixed order, ten TextViews first and then eight dividers. It wraps them in a new instance only
 * when every one is found, and the first missing id is reported in the exception. The eighth
 * option text comes from the view with id value_text_view, while the other option texts come from
 * first_option_text through seventh_option_text. Both inflate methods end in bind.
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

public final class DialogMoreOperateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    /**
     * headerText and titleText are two distinct TextViews, found by header_text and title_text,
     * and they are the first two lookups in bind.
     */
    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView firstOptionText;

    /**
     * Filled from seventh_option_text, the ninth TextView lookup in bind.
     */
    @NonNull
    public final TextView seventhOptionText;

    /**
     * Holds the view found by R.id.value_text_view, the tenth lookup in bind.
     */
    @NonNull
    public final TextView eighthOptionText;

    /**
     * The dividers are typed as plain View, so bind casts none of them and accepts any view type
     * carrying a divider id.
     */
    @NonNull
    public final View firstDivider;

    @NonNull
    public final View secondDivider;

    /**
     * secondOptionText through sixthOptionText follow firstOptionText in lookup order, found by
     * second_option_text through sixth_option_text.
     */
    @NonNull
    public final TextView secondOptionText;

    @NonNull
    public final TextView thirdOptionText;

    @NonNull
    public final TextView fourthOptionText;

    @NonNull
    public final TextView fifthOptionText;

    @NonNull
    public final TextView sixthOptionText;

    @NonNull
    public final View seventhDivider;

    @NonNull
    public final View eighthDivider;

    /**
     * Takes nineteen views: the root, ten TextViews in lookup order, then eight dividers in order.
     * Each is stored in its field, and nothing is looked up or checked here.
     */
    public DialogMoreOperateBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
            @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7,
            @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10,
            @NonNull View view, @NonNull View view2, @NonNull View view3, @NonNull View view4,
            @NonNull View view5, @NonNull View view6, @NonNull View view7, @NonNull View view8) {
        // headerText precedes titleText in both the argument list and bind's lookups. Swapping two
        // TextView arguments would still compile but would put each field on the wrong view.
        this.root = linearLayout;
        this.headerText = textView;
        this.titleText = textView2;
        this.firstOptionText = textView3;
        this.secondOptionText = textView4;
        this.thirdOptionText = textView5;
        this.fourthOptionText = textView6;
        this.fifthOptionText = textView7;
        this.sixthOptionText = textView8;
        this.seventhOptionText = textView9;
        this.eighthOptionText = textView10;
        // view through view8 map to firstDivider through eighthDivider in order.
        this.firstDivider = view;
        this.secondDivider = view2;
        this.thirdDivider = view3;
        this.fourthDivider = view4;
        this.fifthDivider = view5;
        this.sixthDivider = view6;
        this.seventhDivider = view7;
        this.eighthDivider = view8;
    }

    /**
     * Declared after the constructor, but as a final field it still has to be, and is, assigned
     * exactly once there, like the other dividers. Declaration order does not affect that.
     */
    @NonNull
    public final View thirdDivider;

    @NonNull
    public final View fourthDivider;

    @NonNull
    public final View fifthDivider;

    @NonNull
    public final View sixthDivider;

    @NonNull
    public static DialogMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflater has no container from which to build the root's layout
        // params.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static DialogMoreOperateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // Attaching stays false so the call returns the inflated LinearLayout itself. With
        // attaching on, inflate would return viewGroup, handing bind the parent instead of this
        // layout's root.
        View inflate = layoutInflater.inflate(R.layout.dialog_more_operate, viewGroup, false);
        // A true z needs a non-null viewGroup, since addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogMoreOperateBinding bind(@NonNull View view) {
        // Each of the eighteen lookups sets i first. If everything up to third_divider is found
        // and fourth_divider is not, i stays R.id.fourth_divider and the message names it.
        int i = R.id.header_text;
        // A root with no children, or one that is not a ViewGroup, fails here at the first lookup,
        // and the message names header_text.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.header_text);
        if (textView != null) {
            i = R.id.title_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
            if (textView2 != null) {
                i = R.id.first_option_text;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.first_option_text);
                if (textView3 != null) {
                    i = R.id.second_option_text;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.second_option_text);
                    if (textView4 != null) {
                        i = R.id.third_option_text;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.third_option_text);
                        if (textView5 != null) {
                            i = R.id.fourth_option_text;
                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.fourth_option_text);
                            if (textView6 != null) {
                                i = R.id.fifth_option_text;
                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.fifth_option_text);
                                if (textView7 != null) {
                                    i = R.id.sixth_option_text;
                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.sixth_option_text);
                                    if (textView8 != null) {
                                        i = R.id.seventh_option_text;
                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.seventh_option_text);
                                        if (textView9 != null) {
                                            // The tenth TextView lookup uses value_text_view, and
                                            // its result becomes eighthOptionText.
                                            i = R.id.value_text_view;
                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.value_text_view);
                                            if (textView10 != null) {
                                                // The divider lookups begin here. Their order, first
                                                // to eighth, is the order the constructor expects
                                                // after the ten TextViews.
                                                i = R.id.first_divider;
                                                View findChildViewById = ViewBindings.findChildViewById(view, R.id.first_divider);
                                                if (findChildViewById != null) {
                                                    i = R.id.second_divider;
                                                    View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.second_divider);
                                                    if (findChildViewById2 != null) {
                                                        i = R.id.third_divider;
                                                        View findChildViewById3 = ViewBindings.findChildViewById(view, R.id.third_divider);
                                                        if (findChildViewById3 != null) {
                                                            i = R.id.fourth_divider;
                                                            View findChildViewById4 = ViewBindings.findChildViewById(view, R.id.fourth_divider);
                                                            if (findChildViewById4 != null) {
                                                                i = R.id.fifth_divider;
                                                                View findChildViewById5 = ViewBindings.findChildViewById(view, R.id.fifth_divider);
                                                                if (findChildViewById5 != null) {
                                                                    i = R.id.sixth_divider;
                                                                    View findChildViewById6 = ViewBindings.findChildViewById(view, R.id.sixth_divider);
                                                                    if (findChildViewById6 != null) {
                                                                        i = R.id.seventh_divider;
                                                                        View findChildViewById7 = ViewBindings.findChildViewById(view, R.id.seventh_divider);
                                                                        if (findChildViewById7 != null) {
                                                                            i = R.id.eighth_divider;
                                                                            View findChildViewById8 = ViewBindings.findChildViewById(view, R.id.eighth_divider);
                                                                            if (findChildViewById8 != null) {
                                                                                // Reached only when all eighteen children are found.
                                                                                // The root is cast to LinearLayout, so bind must be
                                                                                // given this layout's root.
                                                                                return new DialogMoreOperateBinding((LinearLayout) view, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, findChildViewById, findChildViewById2, findChildViewById3, findChildViewById4, findChildViewById5, findChildViewById6, findChildViewById7, findChildViewById8);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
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
