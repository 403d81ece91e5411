/*
 * Turns the market-info screen's view tree into one object with a typed field for each required
 * child view. bind walks 40 resource ids in a fixed order. It looks each one up under the given
 * root and casts it to its widget class. Only when every lookup succeeds does it pass them all,
 * with the root, to the constructor. Both inflate overloads build the tree from the
 * activity_market_info layout and then call bind, so every instance made here has all fields
 * filled. A missing id stops bind with an exception naming that id, and getRoot hands back the
 * outer LinearLayout for placing on screen.
 */
package com.dallavan.wallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.module.marketinfo.ChartView;

/**
 * Every field is final and set once in the constructor. Each refers to a view inside the same tree
 * that getRoot returns, so text or visibility set through a field changes what that tree shows.
 */
public final class ActivityMarketInfoBinding implements ViewBinding {
    /**
     * Chart widget from the market-info module. It is the first id bind checks, so a layout
     * holding none of the required ids is reported as missing chartView.
     */
    @NonNull
    public final ChartView chartView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final LinearLayout tabLayout;
    @NonNull
    public final ConstraintLayout headerLayout;
    /**
     * Kept as a plain View, so bind makes no cast for it and a widget of any class under id
     * divider is accepted.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final TextWithDrawableView titleView;
    /**
     * The six TextViewWithCustomFont fields (priceFont, closeFont, highFont, openFont, lowFont,
     * capFont) are cast to that class in bind. A view of another class under one of those ids
     * fails with ClassCastException rather than the missing-view message.
     */
    @NonNull
    public final TextViewWithCustomFont priceFont;
    @NonNull
    public final TextViewWithCustomFont closeFont;
    @NonNull
    public final TextView closeText;
    @NonNull
    public final TextViewWithCustomFont highFont;
    @NonNull
    public final TextViewWithCustomFont openFont;
    /**
     * Only the low, open, volume and supply rows have separate label TextViews here. The other
     * rows expose text and font views but no label field.
     */
    @NonNull
    public final TextView openLabel;
    @NonNull
    public final TextView openText;
    @NonNull
    public final TextViewWithCustomFont lowFont;
    @NonNull
    public final TextView lowLabel;
    @NonNull
    public final TextView lowText;
    @NonNull
    public final TextView highText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView changeText;
    @NonNull
    public final TextView volumeText;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final RelativeLayout volumeRow;
    @NonNull
    public final RelativeLayout supplyRow;
    @NonNull
    public final TextView volumeLabel;
    /**
     * Filled from the view with id nameText, not titleText. A change to that id in the layout
     * breaks this field even though the field's own name is untouched.
     */
    @NonNull
    public final TextView titleText;
    /**
     * Required like every other field, so a layout variant without a view under this id cannot be
     * bound at all.
     */
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout closeRow;
    @NonNull
    public final RelativeLayout openRow;
    @NonNull
    public final RelativeLayout lowRow;
    @NonNull
    public final RelativeLayout highRow;
    /**
     * bind checks the eight RelativeLayout rows as price, volume, high, low, open, close, cap,
     * supply, an order unlike the field order here. When several rows are missing, the one
     * earliest in that sequence is the one reported.
     */
    @NonNull
    public final RelativeLayout priceRow;
    @NonNull
    public final TextViewWithCustomFont capFont;
    @NonNull
    public final TextView capText;
    @NonNull
    public final TextView supplyText;
    @NonNull
    public final TextView supplyLabel;
    @NonNull
    public final RelativeLayout capRow;
    /**
     * Bound from id footer_divider and, like divider, kept as a plain View with no cast.
     */
    @NonNull
    public final View footerDivider;
    /**
     * The view passed to bind, cast to LinearLayout. It is not looked up by id, so it is the only
     * field with no lookup that can fail.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * Looked up by id like the others, so it is a descendant of the root, not the root itself;
     * getRoot returns the LinearLayout, not this scroll view.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Last id bind checks and last constructor parameter, though declared apart from the other
     * fields.
     */
    @NonNull
    public final TextView currentPriceText;

    public ActivityMarketInfoBinding(@NonNull LinearLayout rootView, @NonNull ChartView chartView, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout headerLayout, @NonNull ImageView logoView, @NonNull LinearLayout tabLayout, @NonNull LinearLayout bottomLayout, @NonNull NestedScrollView scrollView, @NonNull ProgressBar progressBar, @NonNull RelativeLayout priceRow, @NonNull RelativeLayout volumeRow, @NonNull RelativeLayout highRow, @NonNull RelativeLayout lowRow, @NonNull RelativeLayout openRow, @NonNull RelativeLayout closeRow, @NonNull RelativeLayout capRow, @NonNull RelativeLayout supplyRow, @NonNull View divider, @NonNull TextWithDrawableView titleView, @NonNull TextView titleText, @NonNull TextView priceText, @NonNull TextView changeText, @NonNull TextViewWithCustomFont priceFont, @NonNull TextView highText, @NonNull TextViewWithCustomFont highFont, @NonNull TextView lowText, @NonNull TextView lowLabel, @NonNull TextViewWithCustomFont lowFont, @NonNull TextView volumeText, @NonNull TextView volumeLabel, @NonNull TextView openText, @NonNull TextView openLabel, @NonNull TextViewWithCustomFont openFont, @NonNull TextViewWithCustomFont closeFont, @NonNull TextView closeText, @NonNull TextViewWithCustomFont capFont, @NonNull TextView capText, @NonNull TextView supplyText, @NonNull TextView supplyLabel, @NonNull View footerDivider, @NonNull TextView currentPriceText) {
        // Assignments follow the parameter order, not the declarations above. Since each one is by
        // name, reordering either list changes nothing at run time.
        this.rootView = rootView;
        this.chartView = chartView;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.logoView = logoView;
        this.tabLayout = tabLayout;
        this.bottomLayout = bottomLayout;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.priceRow = priceRow;
        this.volumeRow = volumeRow;
        this.highRow = highRow;
        this.lowRow = lowRow;
        this.openRow = openRow;
        this.closeRow = closeRow;
        this.capRow = capRow;
        this.supplyRow = supplyRow;
        this.divider = divider;
        this.titleView = titleView;
        this.titleText = titleText;
        this.priceText = priceText;
        this.changeText = changeText;
        this.priceFont = priceFont;
        this.highText = highText;
        this.highFont = highFont;
        this.lowText = lowText;
        this.lowLabel = lowLabel;
        this.lowFont = lowFont;
        this.volumeText = volumeText;
        this.volumeLabel = volumeLabel;
        this.openText = openText;
        this.openLabel = openLabel;
        this.openFont = openFont;
        this.closeFont = closeFont;
        this.closeText = closeText;
        this.capFont = capFont;
        this.capText = capText;
        this.supplyText = supplyText;
        this.supplyLabel = supplyLabel;
        this.footerDivider = footerDivider;
        this.currentPriceText = currentPriceText;
    }

    /**
     * Builds the binding from an existing tree. At each level of the nested ifs it records the
     * next id in i, looks it up, casts the result and goes one level deeper only if that result is
     * non-null. Success at all 40 levels returns a new binding. The first null skips every
     * remaining level and falls through to the throw below, so one call reports at most one
     * missing id even when several are absent.
     */
    @NonNull
    public static ActivityMarketInfoBinding bind(@NonNull View view) {
        // i always holds the id being looked up. Example: chartView and contentLayout are found
        // but headerLayout is not. i was set to R.id.headerLayout just before that lookup returned
        // null, so the exception names headerLayout.
        int i = R.id.chartView;
        // findChildViewById searches below view, not view itself, so if view is not a ViewGroup
        // every lookup returns null and chartView is reported missing. A child found under the id
        // but of another class throws ClassCastException at the cast instead.
        ChartView chartView = (ChartView) ViewBindings.findChildViewById(view, R.id.chartView);
        // Nothing is stored in a field until the constructor runs, so a failed bind leaves no
        // partly filled binding behind.
        if (chartView != null) {
            i = R.id.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.contentLayout);
            if (contentLayout != null) {
                i = R.id.headerLayout;
                ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.headerLayout);
                if (headerLayout != null) {
                    i = R.id.logoView;
                    ImageView logoView = (ImageView) ViewBindings.findChildViewById(view, R.id.logoView);
                    if (logoView != null) {
                        i = R.id.tabLayout;
                        LinearLayout tabLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.tabLayout);
                        if (tabLayout != null) {
                            i = R.id.bottomLayout;
                            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.bottomLayout);
                            if (bottomLayout != null) {
                                i = R.id.scrollView;
                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.scrollView);
                                if (scrollView != null) {
                                    i = R.id.progressBar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                                    if (progressBar != null) {
                                        i = R.id.priceRow;
                                        // Rows are cast to RelativeLayout. A row rebuilt in the
                                        // layout with another container class fails at this cast.
                                        RelativeLayout priceRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.priceRow);
                                        if (priceRow != null) {
                                            i = R.id.volumeRow;
                                            RelativeLayout volumeRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.volumeRow);
                                            if (volumeRow != null) {
                                                i = R.id.highRow;
                                                RelativeLayout highRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.highRow);
                                                if (highRow != null) {
                                                    i = R.id.lowRow;
                                                    RelativeLayout lowRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.lowRow);
                                                    if (lowRow != null) {
                                                        i = R.id.openRow;
                                                        RelativeLayout openRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.openRow);
                                                        if (openRow != null) {
                                                            i = R.id.closeRow;
                                                            RelativeLayout closeRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.closeRow);
                                                            if (closeRow != null) {
                                                                i = R.id.capRow;
                                                                RelativeLayout capRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.capRow);
                                                                if (capRow != null) {
                                                                    i = R.id.supplyRow;
                                                                    RelativeLayout supplyRow = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.supplyRow);
                                                                    if (supplyRow != null) {
                                                                        i = R.id.divider;
                                                                        View divider = ViewBindings.findChildViewById(view, R.id.divider);
                                                                        if (divider != null) {
                                                                            i = R.id.titleView;
                                                                            TextWithDrawableView titleView = (TextWithDrawableView) ViewBindings.findChildViewById(view, R.id.titleView);
                                                                            if (titleView != null) {
                                                                                // The id here is nameText while the local and field
                                                                                // are titleText. If the layout lacks nameText, the
                                                                                // message names nameText, which is the id to search
                                                                                // for in the XML.
                                                                                i = R.id.nameText;
                                                                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.nameText);
                                                                                if (titleText != null) {
                                                                                    i = R.id.priceText;
                                                                                    TextView priceText = (TextView) ViewBindings.findChildViewById(view, R.id.priceText);
                                                                                    if (priceText != null) {
                                                                                        i = R.id.changeText;
                                                                                        TextView changeText = (TextView) ViewBindings.findChildViewById(view, R.id.changeText);
                                                                                        if (changeText != null) {
                                                                                            i = R.id.priceFont;
                                                                                            // From here the lookups alternate between TextView
                                                                                            // and TextViewWithCustomFont ids, and each cast must
                                                                                            // match the class the layout uses for that id.
                                                                                            TextViewWithCustomFont priceFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.priceFont);
                                                                                            if (priceFont != null) {
                                                                                                i = R.id.highText;
                                                                                                TextView highText = (TextView) ViewBindings.findChildViewById(view, R.id.highText);
                                                                                                if (highText != null) {
                                                                                                    i = R.id.highFont;
                                                                                                    TextViewWithCustomFont highFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.highFont);
                                                                                                    if (highFont != null) {
                                                                                                        i = R.id.lowText;
                                                                                                        TextView lowText = (TextView) ViewBindings.findChildViewById(view, R.id.lowText);
                                                                                                        if (lowText != null) {
                                                                                                            i = R.id.lowLabel;
                                                                                                            TextView lowLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lowLabel);
                                                                                                            if (lowLabel != null) {
                                                                                                                i = R.id.lowFont;
                                                                                                                TextViewWithCustomFont lowFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.lowFont);
                                                                                                                if (lowFont != null) {
                                                                                                                    i = R.id.volumeText;
                                                                                                                    TextView volumeText = (TextView) ViewBindings.findChildViewById(view, R.id.volumeText);
                                                                                                                    if (volumeText != null) {
                                                                                                                        i = R.id.volumeLabel;
                                                                                                                        TextView volumeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.volumeLabel);
                                                                                                                        if (volumeLabel != null) {
                                                                                                                            i = R.id.openText;
                                                                                                                            TextView openText = (TextView) ViewBindings.findChildViewById(view, R.id.openText);
                                                                                                                            if (openText != null) {
                                                                                                                                i = R.id.openLabel;
                                                                                                                                TextView openLabel = (TextView) ViewBindings.findChildViewById(view, R.id.openLabel);
                                                                                                                                if (openLabel != null) {
                                                                                                                                    i = R.id.openFont;
                                                                                                                                    TextViewWithCustomFont openFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.openFont);
                                                                                                                                    if (openFont != null) {
                                                                                                                                        i = R.id.closeFont;
                                                                                                                                        TextViewWithCustomFont closeFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.closeFont);
                                                                                                                                        if (closeFont != null) {
                                                                                                                                            i = R.id.closeText;
                                                                                                                                            TextView closeText = (TextView) ViewBindings.findChildViewById(view, R.id.closeText);
                                                                                                                                            if (closeText != null) {
                                                                                                                                                i = R.id.capFont;
                                                                                                                                                TextViewWithCustomFont capFont = (TextViewWithCustomFont) ViewBindings.findChildViewById(view, R.id.capFont);
                                                                                                                                                if (capFont != null) {
                                                                                                                                                    i = R.id.capText;
                                                                                                                                                    TextView capText = (TextView) ViewBindings.findChildViewById(view, R.id.capText);
                                                                                                                                                    if (capText != null) {
                                                                                                                                                        i = R.id.supplyText;
                                                                                                                                                        TextView supplyText = (TextView) ViewBindings.findChildViewById(view, R.id.supplyText);
                                                                                                                                                        if (supplyText != null) {
                                                                                                                                                            i = R.id.supplyLabel;
                                                                                                                                                            TextView supplyLabel = (TextView) ViewBindings.findChildViewById(view, R.id.supplyLabel);
                                                                                                                                                            if (supplyLabel != null) {
                                                                                                                                                                // footer_divider is the one snake_case id in this
                                                                                                                                                                // chain, so searching the layout for footerDivider
                                                                                                                                                                // will not find it.
                                                                                                                                                                i = R.id.footer_divider;
                                                                                                                                                                View footerDivider = ViewBindings.findChildViewById(view, R.id.footer_divider);
                                                                                                                                                                if (footerDivider != null) {
                                                                                                                                                                    i = R.id.currentPriceText;
                                                                                                                                                                    TextView currentPriceText = (TextView) ViewBindings.findChildViewById(view, R.id.currentPriceText);
                                                                                                                                                                    if (currentPriceText != null) {
                                                                                                                                                                        // Reached only after all 40 lookups return non-null.
                                                                                                                                                                        // view is cast to LinearLayout only here, so a root
                                                                                                                                                                        // of another class that holds every id still fails
                                                                                                                                                                        // with ClassCastException. Arguments are listed in
                                                                                                                                                                        // the lookup order, which is also the constructor's
                                                                                                                                                                        // parameter order. A same-typed argument out of
                                                                                                                                                                        // place would still compile.
                                                                                                                                                                        return new ActivityMarketInfoBinding((LinearLayout) view, chartView, contentLayout, headerLayout, logoView, tabLayout, bottomLayout, scrollView, progressBar, priceRow, volumeRow, highRow, lowRow, openRow, closeRow, capRow, supplyRow, divider, titleView, titleText, priceText, changeText, priceFont, highText, highFont, lowText, lowLabel, lowFont, volumeText, volumeLabel, openText, openLabel, openFont, closeFont, closeText, capFont, capText, supplyText, supplyLabel, footerDivider, currentPriceText);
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
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id kept in i into
        // its full package:id/name form, for example ending in id/headerLayout in the case traced
        // above. The failure surfaces as NullPointerException, so a caller that catches missing
        // views must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with no parent and no attachment. The layout's root gets no layout parameters from
     * a container and is not on screen until the caller places getRoot somewhere, such as an
     * activity's content view.
     */
    @NonNull
    public static ActivityMarketInfoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passing null and false means the three-argument form never reaches its addView step for
        // this overload.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the view bind was given, which is the inflated layout's top view. After inflate with
     * z true, this is the child added to viewGroup, not viewGroup itself.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * viewGroup is handed to LayoutInflater only so the root's layout_ attributes produce matching
     * layout parameters. attachToRoot is passed as false because attaching there makes inflate
     * return viewGroup, and bind needs the inflated view. When z is true the view is added
     * afterwards with addView, giving the same tree while keeping the inflated view in hand.
     */
    @NonNull
    public static ActivityMarketInfoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_market_info, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView, so when a required child is missing the exception is thrown
        // with that view already added to viewGroup.
        return bind(inflate);
    }
}
