/*
 * Binds the inflated activity_create_wallet_tips layout to typed fields. inflate builds the view
 * tree from the layout resource, optionally adds it to a parent, and hands the root to bind. bind
 * looks up each required child by id and stops at the first one that is absent. Five check boxes,
 * five RelativeLayout rows, nine tip TextViews and three included indicator sub-bindings are
 * resolved in one pass and passed to the constructor, so every field of an instance returned by
 * bind is non-null. The instance holds no other state: callers read the public fields and use
 * getRoot as the screen's view.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;

/**
 * All fields are final and set once in the constructor, so a re-inflated view tree needs a new
 * binding from inflate or bind.
 */
public final class ActivityCreateWalletTipsBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind obtains it by casting rootView, so
     * the layout's top element must be a LinearLayout or the cast throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatCheckBox checkBoxFifth;
    @NonNull
    public final AppCompatCheckBox checkBoxFirst;
    @NonNull
    public final AppCompatCheckBox checkBoxFourth;
    @NonNull
    public final AppCompatCheckBox checkBoxSecond;
    @NonNull
    public final AppCompatCheckBox checkBoxThird;

    /**
     * Sub-binding for the included indicator_num3 view. It is built by IndicatorNum3Binding.bind
     * over that included view, not over the whole screen.
     */
    @NonNull
    public final IndicatorNum3Binding indicatorNum3;

    @NonNull
    public final IndicatorNum4Binding indicatorNum4;

    @NonNull
    public final IndicatorNum5Binding indicatorNum5;

    /**
     * The RelativeLayout rows. firstLayout and secondLayout are filled from the ids first_layout_2
     * and second_layout_2, so renaming those ids in the layout must be matched in bind.
     */
    @NonNull
    public final RelativeLayout fifthLayout;
    @NonNull
    public final RelativeLayout firstLayout;
    @NonNull
    public final RelativeLayout fourthLayout;
    @NonNull
    public final RelativeLayout secondLayout;
    @NonNull
    public final RelativeLayout thirdLayout;

    /**
     * Nine tip TextViews, declared in alphabetical rather than numeric order; each is looked up by
     * its own tip_ id.
     */
    @NonNull
    public final TextView tipEight;
    @NonNull
    public final TextView tipFive;
    @NonNull
    public final TextView tipFour;
    @NonNull
    public final TextView tipNine;
    @NonNull
    public final TextView tipOne;
    @NonNull
    public final TextView tipSeven;
    @NonNull
    public final TextView tipSix;
    @NonNull
    public final TextView tipThree;
    @NonNull
    public final TextView tipTwo;

    /**
     * Convenience overload that inflates with no parent and no attachment, so the root view is
     * created without LayoutParams derived from a parent.
     */
    @NonNull
    public static ActivityCreateWalletTipsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreateWalletTipsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // false is passed so that LayoutInflater returns the layout's own root rather than parent.
        // parent, when given, only supplies LayoutParams for the root.
        final View root = inflater.inflate(R.layout.activity_create_wallet_tips, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing id throws even though the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Resolves each required child of rootView by id in a fixed order and returns a fully
     * populated binding. No view is created here, so rootView may come from inflate or from a tree
     * inflated elsewhere.
     */
    @NonNull
    public static ActivityCreateWalletTipsBinding bind(@NonNull final View rootView) {
        // id holds the last id tried, so after a break it is the id of the view that was not
        // found.
        int id;
        // Labeled block: any break skips the return and goes straight to the throw below, giving
        // all lookups one shared failure path.
        missingId:
        {
            // Lookups run in this order, not field order, and stop at the first absent view. For
            // example, if check_box_first and tip_two were both missing, only check_box_first
            // would be reported, because it is tried earlier.
            id = R.id.check_box_fifth;
            final AppCompatCheckBox checkBoxFifth = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxFifth == null) break missingId;

            id = R.id.check_box_first;
            final AppCompatCheckBox checkBoxFirst = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxFirst == null) break missingId;

            id = R.id.check_box_fourth;
            final AppCompatCheckBox checkBoxFourth = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxFourth == null) break missingId;

            id = R.id.check_box_second;
            final AppCompatCheckBox checkBoxSecond = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxSecond == null) break missingId;

            id = R.id.check_box_third;
            final AppCompatCheckBox checkBoxThird = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxThird == null) break missingId;

            // Each included layout is first found as a plain View and checked for null before its
            // own bind is called, so a missing include is reported by its id here.
            id = R.id.indicator_num3;
            final View indicatorNum3 = ViewBindings.findChildViewById(rootView, id);
            if (indicatorNum3 == null) break missingId;
            final IndicatorNum3Binding binding_indicatorNum3 = IndicatorNum3Binding.bind(indicatorNum3);

            id = R.id.indicator_num4;
            final View indicatorNum4 = ViewBindings.findChildViewById(rootView, id);
            if (indicatorNum4 == null) break missingId;
            final IndicatorNum4Binding binding_indicatorNum4 = IndicatorNum4Binding.bind(indicatorNum4);

            id = R.id.indicator_num5;
            final View indicatorNum5 = ViewBindings.findChildViewById(rootView, id);
            if (indicatorNum5 == null) break missingId;
            final IndicatorNum5Binding binding_indicatorNum5 = IndicatorNum5Binding.bind(indicatorNum5);

            id = R.id.fifth_layout;
            final RelativeLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
            if (fifthLayout == null) break missingId;

            // firstLayout comes from first_layout_2. The resource id, not the field name, decides
            // which view is bound.
            id = R.id.first_layout_2;
            final RelativeLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) break missingId;

            id = R.id.fourth_layout;
            final RelativeLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
            if (fourthLayout == null) break missingId;

            id = R.id.second_layout_2;
            final RelativeLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) break missingId;

            id = R.id.third_layout;
            final RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null) break missingId;

            id = R.id.tip_eight;
            final TextView tipEight = ViewBindings.findChildViewById(rootView, id);
            if (tipEight == null) break missingId;

            id = R.id.tip_five;
            final TextView tipFive = ViewBindings.findChildViewById(rootView, id);
            if (tipFive == null) break missingId;

            id = R.id.tip_four;
            final TextView tipFour = ViewBindings.findChildViewById(rootView, id);
            if (tipFour == null) break missingId;

            id = R.id.tip_nine;
            final TextView tipNine = ViewBindings.findChildViewById(rootView, id);
            if (tipNine == null) break missingId;

            id = R.id.tip_one;
            final TextView tipOne = ViewBindings.findChildViewById(rootView, id);
            if (tipOne == null) break missingId;

            id = R.id.tip_seven;
            final TextView tipSeven = ViewBindings.findChildViewById(rootView, id);
            if (tipSeven == null) break missingId;

            id = R.id.tip_six;
            final TextView tipSix = ViewBindings.findChildViewById(rootView, id);
            if (tipSix == null) break missingId;

            id = R.id.tip_three;
            final TextView tipThree = ViewBindings.findChildViewById(rootView, id);
            if (tipThree == null) break missingId;

            id = R.id.tip_two;
            final TextView tipTwo = ViewBindings.findChildViewById(rootView, id);
            if (tipTwo == null) break missingId;

            // Reached only when every lookup succeeded. The cast requires the layout's top element
            // to be a LinearLayout.
            return new ActivityCreateWalletTipsBinding(
                    (LinearLayout) rootView,
                    checkBoxFifth,
                    checkBoxFirst,
                    checkBoxFourth,
                    checkBoxSecond,
                    checkBoxThird,
                    binding_indicatorNum3,
                    binding_indicatorNum4,
                    binding_indicatorNum5,
                    fifthLayout,
                    firstLayout,
                    fourthLayout,
                    secondLayout,
                    thirdLayout,
                    tipEight,
                    tipFive,
                    tipFour,
                    tipNine,
                    tipOne,
                    tipSeven,
                    tipSix,
                    tipThree,
                    tipTwo);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry; for
        // example, it ends in id/tip_two when tip_two is the missing view.
        final String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks a required id ends here with a NullPointerException, instead of
        // producing a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Stores the views as given without checking them. Only the path through bind guarantees
     * non-null arguments of the right types.
     */
    public ActivityCreateWalletTipsBinding(
            @NonNull final LinearLayout rootLayout,
            @NonNull final AppCompatCheckBox checkBoxFifth,
            @NonNull final AppCompatCheckBox checkBoxFirst,
            @NonNull final AppCompatCheckBox checkBoxFourth,
            @NonNull final AppCompatCheckBox checkBoxSecond,
            @NonNull final AppCompatCheckBox checkBoxThird,
            @NonNull final IndicatorNum3Binding indicatorNum3,
            @NonNull final IndicatorNum4Binding indicatorNum4,
            @NonNull final IndicatorNum5Binding indicatorNum5,
            @NonNull final RelativeLayout fifthLayout,
            @NonNull final RelativeLayout firstLayout,
            @NonNull final RelativeLayout fourthLayout,
            @NonNull final RelativeLayout secondLayout,
            @NonNull final RelativeLayout thirdLayout,
            @NonNull final TextView tipEight,
            @NonNull final TextView tipFive,
            @NonNull final TextView tipFour,
            @NonNull final TextView tipNine,
            @NonNull final TextView tipOne,
            @NonNull final TextView tipSeven,
            @NonNull final TextView tipSix,
            @NonNull final TextView tipThree,
            @NonNull final TextView tipTwo) {
        this.rootLayout = rootLayout;
        this.checkBoxFifth = checkBoxFifth;
        this.checkBoxFirst = checkBoxFirst;
        this.checkBoxFourth = checkBoxFourth;
        this.checkBoxSecond = checkBoxSecond;
        this.checkBoxThird = checkBoxThird;
        this.indicatorNum3 = indicatorNum3;
        this.indicatorNum4 = indicatorNum4;
        this.indicatorNum5 = indicatorNum5;
        this.fifthLayout = fifthLayout;
        this.firstLayout = firstLayout;
        this.fourthLayout = fourthLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.tipEight = tipEight;
        this.tipFive = tipFive;
        this.tipFour = tipFour;
        this.tipNine = tipNine;
        this.tipOne = tipOne;
        this.tipSeven = tipSeven;
        this.tipSix = tipSix;
        this.tipThree = tipThree;
        this.tipTwo = tipTwo;
    }

    /**
     * Returns the LinearLayout passed at construction; the narrower return type still satisfies
     * ViewBinding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
