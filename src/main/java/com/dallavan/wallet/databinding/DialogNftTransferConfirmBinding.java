/*
 * Holds typed references to the views of the R.layout.dialog_nft_transfer_confirm layout, so
 * callers can fill them without repeated lookups. Both inflate overloads build that layout and
 * pass the new root to bind. bind can also be called directly with a root that is already
 * inflated. bind looks up twenty-eight child views by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it passes all of them, with
 * the root, to the constructor, which stores each one in a final field that never changes
 * afterwards.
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

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;

/**
 * Field names do not follow the layout ids. For example, the ImageView with id title_text lands in
 * arrowImage and the TextView with id chain_text lands in feeLabel. Which id a field holds is
 * decided only by the argument order that bind and the constructor share.
 */
public final class DialogNftTransferConfirmBinding implements ViewBinding {
    /**
     * The inflated root. bind casts the view it is given to LinearLayout, so a layout whose top
     * element is another type fails there with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Taken from id title_text, which this layout must declare as an ImageView. findChildViewById
     * infers its return type from the assignment, so a different widget type fails in bind with
     * ClassCastException.
     */
    @NonNull
    public final ImageView arrowImage;

    /**
     * Taken from id body_layout, while headerLayout comes from id constraint_layout. Both are
     * ConstraintLayouts, so swapping their constructor arguments would still compile but would
     * bind the wrong views.
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * Taken from id amount_label.
     */
    @NonNull
    public final TextView amountLabel;

    @NonNull
    public final ImageView copyImage;

    /**
     * Taken from id layout_first.
     */
    @NonNull
    public final LinearLayout containerLayout;

    /**
     * Taken from id content_panel, and must be a RelativeLayout in the layout.
     */
    @NonNull
    public final RelativeLayout contentPanel;

    /**
     * detailText1 to detailText9 come, in order, from ids detail_text1, detail_text2,
     * m_text_first, detail_text4, detail_text5, detail_text6, m_text_second, detail_text8 and
     * detail_text9. detailText3 and detailText7 are the two whose ids break the numbered pattern.
     */
    @NonNull
    public final TextView detailText1;

    @NonNull
    public final TextView detailText2;

    @NonNull
    public final TextView detailText3;

    @NonNull
    public final TextView detailText4;

    @NonNull
    public final TextView detailText5;

    @NonNull
    public final TextView detailText6;

    @NonNull
    public final TextView detailText7;

    @NonNull
    public final TextView detailText8;

    @NonNull
    public final TextView detailText9;

    /**
     * Taken from id chain_text.
     */
    @NonNull
    public final TextView feeLabel;

    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * Taken from id id_text_2.
     */
    @NonNull
    public final TextView idText;

    /**
     * Taken from id tv5.
     */
    @NonNull
    public final TextView memoText;

    @NonNull
    public final TextView networkText;

    @NonNull
    public final ImageView nftImage;

    /**
     * Taken from id detail_text08, which is a different id from detail_text8, the one that feeds
     * detailText8.
     */
    @NonNull
    public final TextView nameText;

    /**
     * Taken from id font_text, so the layout must declare that view as TextViewWithCustomFont or a
     * subclass of it.
     */
    @NonNull
    public final TextViewWithCustomFont fontText;

    /**
     * Taken from id detail_text26.
     */
    @NonNull
    public final TextView timeText;

    /**
     * Taken from id title_text_3, not from title_text, which in this layout is the ImageView held
     * by arrowImage.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Taken from id detail_text31.
     */
    @NonNull
    public final TextView tokenText;

    /**
     * Taken from id detail_text32.
     */
    @NonNull
    public final TextView toLabel;

    /**
     * Taken from id from_label_2.
     */
    @NonNull
    public final TextView fromLabel;

    /**
     * Takes the views in the order bind finds them, grouped by type rather than in field order:
     * the root, two ConstraintLayouts, three ImageViews, the inner LinearLayout and
     * RelativeLayout, the custom-font view, then twenty TextViews. Many parameters share a type,
     * so the compiler cannot catch a swap. The assignments below map each position to its field;
     * for example, textView3 goes to feeLabel and textView4 goes to nameText.
     */
    public DialogNftTransferConfirmBinding(@NonNull LinearLayout linearLayout, @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout2, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextViewWithCustomFont textViewWithCustomFont, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14, @NonNull TextView textView15, @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView textView18, @NonNull TextView textView19, @NonNull TextView textView20) {
        this.rootView = linearLayout;
        this.arrowImage = imageView;
        this.bodyLayout = constraintLayout2;
        this.amountLabel = textView2;
        this.copyImage = imageView3;
        this.containerLayout = linearLayout2;
        this.contentPanel = relativeLayout;
        this.detailText1 = textView5;
        this.detailText2 = textView6;
        this.detailText3 = textView7;
        this.detailText4 = textView8;
        this.detailText5 = textView9;
        this.detailText6 = textView10;
        this.detailText7 = textView11;
        this.detailText8 = textView12;
        this.detailText9 = textView13;
        this.feeLabel = textView3;
        this.headerLayout = constraintLayout;
        this.idText = textView14;
        this.memoText = textView15;
        this.networkText = textView16;
        this.nftImage = imageView2;
        this.nameText = textView4;
        this.fontText = textViewWithCustomFont;
        this.timeText = textView17;
        this.titleText = textView;
        this.tokenText = textView18;
        this.toLabel = textView19;
        this.fromLabel = textView20;
    }

    /**
     * Narrows the View type declared by ViewBinding to LinearLayout, so callers can use the root
     * as that type without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attaching. The root's layout_ attributes then have no parent
     * from which LayoutParams can be built.
     */
    @NonNull
    public static DialogNftTransferConfirmBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * The parent is passed to inflate only so the root gets matching LayoutParams. attachToRoot is
     * always false, so inflate returns the new root, which is what bind needs, rather than the
     * parent. If z is true with a null viewGroup, addView is called on null and throws
     * NullPointerException.
     */
    @NonNull
    public static DialogNftTransferConfirmBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_nft_transfer_confirm, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Attaching happens before bind. So if a required view is missing, the root has already
        // been added to the parent when the exception is thrown.
        return bind(inflate);
    }

    /**
     * Each nested step first stores the id it is about to look up in i, then searches the children
     * of view and their subtrees, never view itself. A null result skips every later lookup and
     * falls through to the throw, so i always names the first missing view. Required views may sit
     * at any depth below the root.
     */
    @NonNull
    public static DialogNftTransferConfirmBinding bind(@NonNull View view) {
        // Example: if the layout has constraint_layout and body_layout but no title_text, i holds
        // R.id.title_text when the third lookup returns null, and the message ends with that id's
        // full resource name.
        int i = R.id.constraint_layout;
        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, R.id.constraint_layout);
        if (constraintLayout != null) {
            i = R.id.body_layout;
            ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(view, R.id.body_layout);
            if (constraintLayout2 != null) {
                i = R.id.title_text;
                ImageView imageView = ViewBindings.findChildViewById(view, R.id.title_text);
                if (imageView != null) {
                    i = R.id.nft_image;
                    ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.nft_image);
                    if (imageView2 != null) {
                        i = R.id.copy_image;
                        ImageView imageView3 = ViewBindings.findChildViewById(view, R.id.copy_image);
                        if (imageView3 != null) {
                            i = R.id.layout_first;
                            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.layout_first);
                            if (linearLayout != null) {
                                i = R.id.content_panel;
                                RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.content_panel);
                                if (relativeLayout != null) {
                                    i = R.id.title_text_3;
                                    TextView textView = ViewBindings.findChildViewById(view, R.id.title_text_3);
                                    if (textView != null) {
                                        i = R.id.font_text;
                                        TextViewWithCustomFont textViewWithCustomFont = ViewBindings.findChildViewById(view, R.id.font_text);
                                        if (textViewWithCustomFont != null) {
                                            i = R.id.amount_label;
                                            TextView textView2 = ViewBindings.findChildViewById(view, R.id.amount_label);
                                            if (textView2 != null) {
                                                i = R.id.chain_text;
                                                TextView textView3 = ViewBindings.findChildViewById(view, R.id.chain_text);
                                                if (textView3 != null) {
                                                    i = R.id.detail_text08;
                                                    TextView textView4 = ViewBindings.findChildViewById(view, R.id.detail_text08);
                                                    if (textView4 != null) {
                                                        i = R.id.detail_text1;
                                                        TextView textView5 = ViewBindings.findChildViewById(view, R.id.detail_text1);
                                                        if (textView5 != null) {
                                                            i = R.id.detail_text2;
                                                            TextView textView6 = ViewBindings.findChildViewById(view, R.id.detail_text2);
                                                            if (textView6 != null) {
                                                                i = R.id.m_text_first;
                                                                TextView textView7 = ViewBindings.findChildViewById(view, R.id.m_text_first);
                                                                if (textView7 != null) {
                                                                    i = R.id.detail_text4;
                                                                    TextView textView8 = ViewBindings.findChildViewById(view, R.id.detail_text4);
                                                                    if (textView8 != null) {
                                                                        i = R.id.detail_text5;
                                                                        TextView textView9 = ViewBindings.findChildViewById(view, R.id.detail_text5);
                                                                        if (textView9 != null) {
                                                                            i = R.id.detail_text6;
                                                                            TextView textView10 = ViewBindings.findChildViewById(view, R.id.detail_text6);
                                                                            if (textView10 != null) {
                                                                                i = R.id.m_text_second;
                                                                                TextView textView11 = ViewBindings.findChildViewById(view, R.id.m_text_second);
                                                                                if (textView11 != null) {
                                                                                    i = R.id.detail_text8;
                                                                                    TextView textView12 = ViewBindings.findChildViewById(view, R.id.detail_text8);
                                                                                    if (textView12 != null) {
                                                                                        i = R.id.detail_text9;
                                                                                        TextView textView13 = ViewBindings.findChildViewById(view, R.id.detail_text9);
                                                                                        if (textView13 != null) {
                                                                                            i = R.id.id_text_2;
                                                                                            TextView textView14 = ViewBindings.findChildViewById(view, R.id.id_text_2);
                                                                                            if (textView14 != null) {
                                                                                                i = R.id.tv5;
                                                                                                TextView textView15 = ViewBindings.findChildViewById(view, R.id.tv5);
                                                                                                if (textView15 != null) {
                                                                                                    i = R.id.network_text;
                                                                                                    TextView textView16 = ViewBindings.findChildViewById(view, R.id.network_text);
                                                                                                    if (textView16 != null) {
                                                                                                        i = R.id.detail_text26;
                                                                                                        TextView textView17 = ViewBindings.findChildViewById(view, R.id.detail_text26);
                                                                                                        if (textView17 != null) {
                                                                                                            i = R.id.detail_text31;
                                                                                                            TextView textView18 = ViewBindings.findChildViewById(view, R.id.detail_text31);
                                                                                                            if (textView18 != null) {
                                                                                                                i = R.id.detail_text32;
                                                                                                                TextView textView19 = ViewBindings.findChildViewById(view, R.id.detail_text32);
                                                                                                                if (textView19 != null) {
                                                                                                                    i = R.id.from_label_2;
                                                                                                                    TextView textView20 = ViewBindings.findChildViewById(view, R.id.from_label_2);
                                                                                                                    if (textView20 != null) {
                                                                                                                        // Reached only after all twenty-eight lookups return
                                                                                                                        // a view. The arguments follow the constructor's
                                                                                                                        // positional order exactly.
                                                                                                                        return new DialogNftTransferConfirmBinding((LinearLayout) view, constraintLayout, constraintLayout2, imageView, imageView2, imageView3, linearLayout, relativeLayout, textView, textViewWithCustomFont, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, textView17, textView18, textView19, textView20);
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
        // getResourceName turns the int in i into the package:type/name form. If the id cannot be
        // resolved, it throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
