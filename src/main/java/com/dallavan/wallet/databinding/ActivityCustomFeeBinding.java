/*
 * Inflates the activity_custom_fee layout and collects 36 of its descendant views, found by id,
 * into public final fields beside the LinearLayout at the layout's root. Both inflate overloads
 * lead into bind. bind looks the views up one at a time in a fixed order and passes them to the
 * constructor only when every lookup succeeds. The first missing id ends the chain with a
 * NullPointerException that names it. The object holds no other state: callers read the fields
 * directly and get the root through getRoot, as the ViewBinding interface requires.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.create.mnemonic.CustomEditText;
import com.dallavan.wallet.widget.StallSeekBarNew;

public final class ActivityCustomFeeBinding implements ViewBinding {
    /**
     * This is the top view of the layout, the same View that bind received, cast to LinearLayout.
     * bind throws ClassCastException when the layout's root is some other type, but only after
     * every child id has been found.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * The six ConstraintLayout fields come from ids constraint_first through constraint_sixth.
     * Fields are declared in alphabetical order, while bind looks them up in layout order, with
     * linear_content checked between constraint_second and constraint_third.
     */
    @NonNull
    public final ConstraintLayout constraintFifth;
    @NonNull
    public final ConstraintLayout constraintFirst;
    @NonNull
    public final ConstraintLayout constraintFourth;
    @NonNull
    public final ConstraintLayout constraintSecond;
    @NonNull
    public final ConstraintLayout constraintSixth;
    @NonNull
    public final ConstraintLayout constraintThird;
    /**
     * The four TextViewWithCustomFont fields come from font_text_first to font_text_fourth. bind
     * checks font_text_first after text_twelfth and the other three after text_fourteenth, and
     * that order decides which id a missing-view error names.
     */
    @NonNull
    public final TextViewWithCustomFont fontTextFirst;
    @NonNull
    public final TextViewWithCustomFont fontTextFourth;
    @NonNull
    public final TextViewWithCustomFont fontTextSecond;
    @NonNull
    public final TextViewWithCustomFont fontTextThird;
    /**
     * This view is found under image_icon, checked after input_second and before relative_content.
     */
    @NonNull
    public final ImageView imageIcon;
    /**
     * inputFirst and inputSecond come from input_first and input_second and are cast to
     * CustomEditText in bind. The layout must declare that class for these ids, or the cast fails
     * with ClassCastException before the null check is reached.
     */
    @NonNull
    public final CustomEditText inputFirst;
    @NonNull
    public final CustomEditText inputSecond;
    @NonNull
    public final LinearLayout linearContent;
    @NonNull
    public final RelativeLayout relativeContent;
    /**
     * This view is found under seek_bar and cast to StallSeekBarNew. Like every field here, it
     * refers to the instance inside this binding's inflated tree, not to a fresh widget.
     */
    @NonNull
    public final StallSeekBarNew seekBar;
    /**
     * This view is found under switch_toggle and cast to SwitchButton. It is the last lookup
     * before bind starts on the run of text_ ids.
     */
    @NonNull
    public final SwitchButton switchToggle;
    /**
     * The sixteen plain TextView fields come from text_first to text_sixteenth. Because they share
     * one type, the compiler cannot catch two of them being swapped in the constructor call, so
     * bind's argument order has to be kept in line with the constructor's parameter order by hand.
     */
    @NonNull
    public final TextView textEighth;
    @NonNull
    public final TextView textEleventh;
    @NonNull
    public final TextView textFifteenth;
    @NonNull
    public final TextView textFifth;
    @NonNull
    public final TextView textFirst;
    @NonNull
    public final TextView textFourteenth;
    @NonNull
    public final TextView textFourth;
    @NonNull
    public final TextView textNinth;
    @NonNull
    public final TextView textSecond;
    @NonNull
    public final TextView textSeventh;
    @NonNull
    public final TextView textSixteenth;
    @NonNull
    public final TextView textSixth;
    @NonNull
    public final TextView textTenth;
    @NonNull
    public final TextView textThird;
    @NonNull
    public final TextView textThirteenth;
    @NonNull
    public final TextView textTwelfth;
    /**
     * viewFirst, viewSecond and viewThird are stored as plain View with no cast, so these three
     * ids accept any view class in the layout. They are also the last three ids bind checks.
     */
    @NonNull
    public final View viewFirst;
    @NonNull
    public final View viewSecond;
    @NonNull
    public final View viewThird;

    /**
     * This shortcut inflates with no parent and no attaching. Without a parent, LayoutInflater
     * builds no LayoutParams for the top view from its layout_ attributes, so whatever later adds
     * the root to a container must supply them.
     */
    @NonNull
    public static ActivityCustomFeeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * This overload inflates the layout and binds it. parent may be null only when attachToParent
     * is false, because attaching calls parent.addView and throws NullPointerException on a null
     * parent.
     */
    @NonNull
    public static ActivityCustomFeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching is requested. With true,
        // LayoutInflater returns parent instead of the layout's own top view, and bind needs that
        // top view. parent is still passed so that LayoutParams are built for the root.
        View root = inflater.inflate(R.layout.activity_custom_fee, parent, false);
        // Attaching happens here, after inflation, and adds the root as the last child of parent,
        // using the LayoutParams created during inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach. A missing id therefore throws when the root is already
        // inside parent's hierarchy.
        return bind(root);
    }

    /**
     * Looks up the 36 child views of an already inflated activity_custom_fee tree and returns a
     * binding that holds them. The argument must be that layout's root, since it is cast to
     * LinearLayout. The lookups are nested ifs in a fixed order that stop at the first null, so
     * one call reports at most one missing id even when several are absent.
     */
    @NonNull
    public static ActivityCustomFeeBinding bind(@NonNull View rootView2) {
        // i is set to each id just before that id is looked up. When a lookup returns null and
        // control falls out of the nesting, the throw at the end names exactly that id. For
        // example, if constraint_first and constraint_second are found but linear_content is not,
        // i is R.id.linear_content when the exception is built.
        int i = R.id.constraint_first;
        // ViewBindings.findChildViewById searches the views below rootView2 for the id and returns
        // null when none has it. The cast then fixes the expected type, so a view of another class
        // under this id throws ClassCastException instead of reaching the null check.
        ConstraintLayout constraintFirst2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_first);
        // Each found view gates the next lookup. A null here skips every remaining lookup and the
        // constructor call, and control drops straight to the throw.
        if (constraintFirst2 != null) {
            i = R.id.constraint_second;
            ConstraintLayout constraintSecond2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_second);
            if (constraintSecond2 != null) {
                // linear_content is checked between the second and third ConstraintLayout lookups,
                // matching its place in the constructor's parameter list rather than the field
                // declaration order.
                i = R.id.linear_content;
                LinearLayout linearContent2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, R.id.linear_content);
                if (linearContent2 != null) {
                    i = R.id.constraint_third;
                    ConstraintLayout constraintThird2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_third);
                    if (constraintThird2 != null) {
                        i = R.id.constraint_fourth;
                        ConstraintLayout constraintFourth2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_fourth);
                        if (constraintFourth2 != null) {
                            i = R.id.constraint_fifth;
                            ConstraintLayout constraintFifth2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_fifth);
                            if (constraintFifth2 != null) {
                                i = R.id.constraint_sixth;
                                ConstraintLayout constraintSixth2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, R.id.constraint_sixth);
                                if (constraintSixth2 != null) {
                                    i = R.id.input_first;
                                    CustomEditText inputFirst2 = (CustomEditText) ViewBindings.findChildViewById(rootView2, R.id.input_first);
                                    if (inputFirst2 != null) {
                                        i = R.id.input_second;
                                        CustomEditText inputSecond2 = (CustomEditText) ViewBindings.findChildViewById(rootView2, R.id.input_second);
                                        if (inputSecond2 != null) {
                                            i = R.id.image_icon;
                                            ImageView imageIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.image_icon);
                                            if (imageIcon2 != null) {
                                                i = R.id.relative_content;
                                                RelativeLayout relativeContent2 = (RelativeLayout) ViewBindings.findChildViewById(rootView2, R.id.relative_content);
                                                if (relativeContent2 != null) {
                                                    i = R.id.seek_bar;
                                                    StallSeekBarNew seekBar2 = (StallSeekBarNew) ViewBindings.findChildViewById(rootView2, R.id.seek_bar);
                                                    if (seekBar2 != null) {
                                                        i = R.id.switch_toggle;
                                                        SwitchButton switchToggle2 = (SwitchButton) ViewBindings.findChildViewById(rootView2, R.id.switch_toggle);
                                                        if (switchToggle2 != null) {
                                                            i = R.id.text_first;
                                                            TextView textFirst2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_first);
                                                            if (textFirst2 != null) {
                                                                i = R.id.text_second;
                                                                TextView textSecond2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_second);
                                                                if (textSecond2 != null) {
                                                                    i = R.id.text_third;
                                                                    TextView textThird2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_third);
                                                                    if (textThird2 != null) {
                                                                        i = R.id.text_fourth;
                                                                        TextView textFourth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_fourth);
                                                                        if (textFourth2 != null) {
                                                                            i = R.id.text_fifth;
                                                                            TextView textFifth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_fifth);
                                                                            if (textFifth2 != null) {
                                                                                i = R.id.text_sixth;
                                                                                TextView textSixth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_sixth);
                                                                                if (textSixth2 != null) {
                                                                                    i = R.id.text_seventh;
                                                                                    TextView textSeventh2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_seventh);
                                                                                    if (textSeventh2 != null) {
                                                                                        i = R.id.text_eighth;
                                                                                        TextView textEighth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_eighth);
                                                                                        if (textEighth2 != null) {
                                                                                            i = R.id.text_ninth;
                                                                                            TextView textNinth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_ninth);
                                                                                            if (textNinth2 != null) {
                                                                                                i = R.id.text_tenth;
                                                                                                TextView textTenth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_tenth);
                                                                                                if (textTenth2 != null) {
                                                                                                    i = R.id.text_eleventh;
                                                                                                    TextView textEleventh2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_eleventh);
                                                                                                    if (textEleventh2 != null) {
                                                                                                        i = R.id.text_twelfth;
                                                                                                        TextView textTwelfth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_twelfth);
                                                                                                        if (textTwelfth2 != null) {
                                                                                                            // font_text_first is checked among the text ids,
                                                                                                            // right after text_twelfth. Moving this lookup
                                                                                                            // changes which id is reported when several views
                                                                                                            // are missing, but not the result when all of them
                                                                                                            // are present.
                                                                                                            i = R.id.font_text_first;
                                                                                                            TextViewWithCustomFont fontTextFirst2 = (TextViewWithCustomFont) ViewBindings.findChildViewById(rootView2, R.id.font_text_first);
                                                                                                            if (fontTextFirst2 != null) {
                                                                                                                i = R.id.text_thirteenth;
                                                                                                                TextView textThirteenth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_thirteenth);
                                                                                                                if (textThirteenth2 != null) {
                                                                                                                    i = R.id.text_fourteenth;
                                                                                                                    TextView textFourteenth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_fourteenth);
                                                                                                                    if (textFourteenth2 != null) {
                                                                                                                        i = R.id.font_text_second;
                                                                                                                        TextViewWithCustomFont fontTextSecond2 = (TextViewWithCustomFont) ViewBindings.findChildViewById(rootView2, R.id.font_text_second);
                                                                                                                        if (fontTextSecond2 != null) {
                                                                                                                            i = R.id.font_text_third;
                                                                                                                            TextViewWithCustomFont fontTextThird2 = (TextViewWithCustomFont) ViewBindings.findChildViewById(rootView2, R.id.font_text_third);
                                                                                                                            if (fontTextThird2 != null) {
                                                                                                                                i = R.id.font_text_fourth;
                                                                                                                                TextViewWithCustomFont fontTextFourth2 = (TextViewWithCustomFont) ViewBindings.findChildViewById(rootView2, R.id.font_text_fourth);
                                                                                                                                if (fontTextFourth2 != null) {
                                                                                                                                    i = R.id.text_fifteenth;
                                                                                                                                    TextView textFifteenth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_fifteenth);
                                                                                                                                    if (textFifteenth2 != null) {
                                                                                                                                        i = R.id.text_sixteenth;
                                                                                                                                        TextView textSixteenth2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.text_sixteenth);
                                                                                                                                        if (textSixteenth2 != null) {
                                                                                                                                            i = R.id.view_first;
                                                                                                                                            // The view_ ids need no cast because
                                                                                                                                            // findChildViewById already returns View. Only their
                                                                                                                                            // presence is checked, not their type.
                                                                                                                                            View viewFirst2 = ViewBindings.findChildViewById(rootView2, R.id.view_first);
                                                                                                                                            if (viewFirst2 != null) {
                                                                                                                                                i = R.id.view_second;
                                                                                                                                                View viewSecond2 = ViewBindings.findChildViewById(rootView2, R.id.view_second);
                                                                                                                                                if (viewSecond2 != null) {
                                                                                                                                                    i = R.id.view_third;
                                                                                                                                                    View viewThird2 = ViewBindings.findChildViewById(rootView2, R.id.view_third);
                                                                                                                                                    if (viewThird2 != null) {
                                                                                                                                                        // This line is reached only when all 36 lookups
                                                                                                                                                        // returned non-null views. The rootView2 cast
                                                                                                                                                        // happens here, after the lookups, so a wrong root
                                                                                                                                                        // type shows up as ClassCastException only if every
                                                                                                                                                        // id was found; otherwise the missing-id
                                                                                                                                                        // NullPointerException comes first. Arguments are
                                                                                                                                                        // positional and must follow the constructor's
                                                                                                                                                        // parameter order exactly.
                                                                                                                                                        return new ActivityCustomFeeBinding((LinearLayout) rootView2, constraintFirst2, constraintSecond2, linearContent2, constraintThird2, constraintFourth2, constraintFifth2, constraintSixth2, inputFirst2, inputSecond2, imageIcon2, relativeContent2, seekBar2, switchToggle2, textFirst2, textSecond2, textThird2, textFourth2, textFifth2, textSixth2, textSeventh2, textEighth2, textNinth2, textTenth2, textEleventh2, textTwelfth2, fontTextFirst2, textThirteenth2, textFourteenth2, fontTextSecond2, fontTextThird2, fontTextFourth2, textFifteenth2, textSixteenth2, viewFirst2, viewSecond2, viewThird2);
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
        // Any lookup that returned null falls through to here. getResourceName turns i into the
        // full resource name, for example one ending in id/text_ninth when text_ninth was the
        // first absent view, and concat appends it to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }

    /**
     * Stores each argument in its field without any check. Parameter order follows bind's lookup
     * order, not the field declaration order, so a new view must be added in matching positions
     * here and in bind's final call.
     */
    public ActivityCustomFeeBinding(@NonNull LinearLayout rootView2, @NonNull ConstraintLayout constraintFirst2, @NonNull ConstraintLayout constraintSecond2, @NonNull LinearLayout linearContent2, @NonNull ConstraintLayout constraintThird2, @NonNull ConstraintLayout constraintFourth2, @NonNull ConstraintLayout constraintFifth2, @NonNull ConstraintLayout constraintSixth2, @NonNull CustomEditText inputFirst2, @NonNull CustomEditText inputSecond2, @NonNull ImageView imageIcon2, @NonNull RelativeLayout relativeContent2, @NonNull StallSeekBarNew seekBar2, @NonNull SwitchButton switchToggle2, @NonNull TextView textFirst2, @NonNull TextView textSecond2, @NonNull TextView textThird2, @NonNull TextView textFourth2, @NonNull TextView textFifth2, @NonNull TextView textSixth2, @NonNull TextView textSeventh2, @NonNull TextView textEighth2, @NonNull TextView textNinth2, @NonNull TextView textTenth2, @NonNull TextView textEleventh2, @NonNull TextView textTwelfth2, @NonNull TextViewWithCustomFont fontTextFirst2, @NonNull TextView textThirteenth2, @NonNull TextView textFourteenth2, @NonNull TextViewWithCustomFont fontTextSecond2, @NonNull TextViewWithCustomFont fontTextThird2, @NonNull TextViewWithCustomFont fontTextFourth2, @NonNull TextView textFifteenth2, @NonNull TextView textSixteenth2, @NonNull View viewFirst2, @NonNull View viewSecond2, @NonNull View viewThird2) {
        // rootView is what getRoot returns: the same instance bind was given.
        this.rootView = rootView2;
        this.constraintFirst = constraintFirst2;
        this.constraintSecond = constraintSecond2;
        this.linearContent = linearContent2;
        this.constraintThird = constraintThird2;
        this.constraintFourth = constraintFourth2;
        this.constraintFifth = constraintFifth2;
        this.constraintSixth = constraintSixth2;
        this.inputFirst = inputFirst2;
        this.inputSecond = inputSecond2;
        this.imageIcon = imageIcon2;
        this.relativeContent = relativeContent2;
        this.seekBar = seekBar2;
        this.switchToggle = switchToggle2;
        this.textFirst = textFirst2;
        this.textSecond = textSecond2;
        this.textThird = textThird2;
        this.textFourth = textFourth2;
        this.textFifth = textFifth2;
        this.textSixth = textSixth2;
        this.textSeventh = textSeventh2;
        this.textEighth = textEighth2;
        this.textNinth = textNinth2;
        this.textTenth = textTenth2;
        this.textEleventh = textEleventh2;
        this.textTwelfth = textTwelfth2;
        this.fontTextFirst = fontTextFirst2;
        this.textThirteenth = textThirteenth2;
        this.textFourteenth = textFourteenth2;
        this.fontTextSecond = fontTextSecond2;
        this.fontTextThird = fontTextThird2;
        this.fontTextFourth = fontTextFourth2;
        this.textFifteenth = textFifteenth2;
        this.textSixteenth = textSixteenth2;
        this.viewFirst = viewFirst2;
        this.viewSecond = viewSecond2;
        this.viewThird = viewThird2;
    }

    /**
     * Narrows ViewBinding.getRoot's View return type to LinearLayout, so callers can use
     * LinearLayout methods without casting.
     */
    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
