/*
 * Gives typed, final references to every view in R.layout.activity_transaction_detail, so callers
 * never look views up by id. inflate builds the view tree, attaches it to a parent when asked, and
 * hands the root to bind. bind resolves each required child in a fixed order inside a labeled
 * block. The first id that comes back null breaks out to code that names that id and throws
 * NullPointerException, so a binding is never built with a missing view. When every lookup
 * succeeds, bind casts the root to RelativeLayout and passes all the views to the constructor,
 * which only stores them.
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
import com.dallavan.wallet.widget.MTextView;

/**
 * ViewBinding requires only getRoot. The rest of the class is static factory code plus a
 * constructor. An instance holds nothing but view references and one nested binding, each assigned
 * once and never changed.
 */
public final class ActivityTransactionDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree, also returned by getRoot. bind fills it by casting the view it
     * was given, so the layout's top-level element must be a RelativeLayout or a subclass.
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * First view that bind looks up. If it is absent, the error names constraint_layout even when
     * later views are missing too.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    /**
     * Not a View but the binding object of an included layout, built by
     * LayoutActionbarNewBinding.bind from the view with id action_bar_2. The included layout's own
     * views are reached through that object, not through fields of this class.
     */
    @NonNull
    public final LayoutActionbarNewBinding actionBar;

    /**
     * The customFontText fields use the app's TextViewWithCustomFont type. The layout must declare
     * that class or a subclass under custom_font_text01, 02 and 03, otherwise the typed assignment
     * in bind throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final TextViewWithCustomFont customFontText01;

    @NonNull
    public final TextViewWithCustomFont customFontText02;

    @NonNull
    public final TextViewWithCustomFont customFontText03;

    /**
     * Most detailTextNN fields are filled from an id named detail_textNN, but not all of them:
     * detailText07 and detailText13 read other ids. Check bind before assuming which layout view a
     * field holds from its name.
     */
    @NonNull
    public final TextView detailText01;

    @NonNull
    public final TextView detailText02;

    @NonNull
    public final TextView detailText03;

    @NonNull
    public final TextView detailText04;

    @NonNull
    public final TextView detailText05;

    @NonNull
    public final TextView detailText06;

    @NonNull
    public final TextView detailText07;

    @NonNull
    public final TextView detailText08;

    @NonNull
    public final TextView detailText09;

    @NonNull
    public final TextView detailText10;

    @NonNull
    public final TextView detailText11;

    @NonNull
    public final TextView detailText12;

    @NonNull
    public final TextView detailText13;

    @NonNull
    public final TextView detailText14;

    @NonNull
    public final TextView detailText15;

    @NonNull
    public final TextView detailText16;

    @NonNull
    public final TextView detailText17;

    @NonNull
    public final TextView detailText18;

    @NonNull
    public final TextView detailText19;

    @NonNull
    public final TextView detailText20;

    @NonNull
    public final TextView detailText21;

    @NonNull
    public final TextView detailText22;

    @NonNull
    public final TextView detailText23;

    @NonNull
    public final TextView detailText24;

    @NonNull
    public final TextView detailText25;

    @NonNull
    public final TextView detailText26;

    @NonNull
    public final TextView detailText27;

    @NonNull
    public final TextView detailText28;

    @NonNull
    public final TextView detailText29;

    @NonNull
    public final TextView detailText30;

    @NonNull
    public final TextView detailText31;

    @NonNull
    public final TextView detailText32;

    @NonNull
    public final TextView detailText33;

    @NonNull
    public final TextView detailText34;

    @NonNull
    public final TextView detailText35;

    /**
     * Every field from here down is also required. A layout that omits any of these ids, even for
     * a section that should not show, makes bind throw. A section that should not show has to stay
     * in the layout and be hidden through visibility instead.
     */
    @NonNull
    public final ImageView leftImage;

    /**
     * Four LinearLayouts bound from layout_first through layout_fourth. The fields are declared
     * first, fourth, second, third, while the constructor and bind take them first, second, third,
     * fourth. Only the parameter order matters when wiring them.
     */
    @NonNull
    public final LinearLayout layoutFirst;

    @NonNull
    public final LinearLayout layoutFourth;

    @NonNull
    public final LinearLayout layoutSecond;

    @NonNull
    public final LinearLayout layoutThird;

    /**
     * The three MTextView fields come from m_text_first, m_text_second and m_text_third. Each of
     * those views must be an MTextView or a subclass in the layout, or the assignment in bind
     * fails with ClassCastException.
     */
    @NonNull
    public final MTextView mTextFirst;

    @NonNull
    public final MTextView mTextSecond;

    @NonNull
    public final MTextView mTextThird;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final LinearLayout vgTxDetailNFT;

    /**
     * Typed as plain View, so bind only checks that a view with this id exists, whatever its
     * class.
     */
    @NonNull
    public final View deviderTxDetailTxId;

    /**
     * The NFT icon, name and id views are looked up unconditionally, like the rest. A transaction
     * without an NFT still needs these views present in the layout for bind to succeed.
     */
    @NonNull
    public final ImageView txDetailNftIcon;

    @NonNull
    public final TextView txDetailNftName;

    @NonNull
    public final TextView txDetailNftId;

    @NonNull
    public final TextView txDetailCoin;

    @NonNull
    public final ImageView txDetailStatusIcon;

    @NonNull
    public final LinearLayout vgDelegateTRX;

    @NonNull
    public final TextView txDetailDelegateTRX;

    @NonNull
    public final TextView txDetailStatusDescribe;

    @NonNull
    public final TextView txDetailValue;

    @NonNull
    public final TextView txDetailTime;

    @NonNull
    public final TextView txDetailChain;

    @NonNull
    public final TextView txDetailFee;

    @NonNull
    public final TextView txDetailTip;

    @NonNull
    public final TextView txDetailBlock;

    @NonNull
    public final TextView tvBandwidthFreeze;

    @NonNull
    public final LinearLayout vgEnergyBandwidth;

    @NonNull
    public final LinearLayout vgBandwidthUsage;

    /**
     * energyUsage and bandwidthUsage are plain TextViews. The binding holds no text or numbers;
     * values shown here are set on the views by whoever holds the binding.
     */
    @NonNull
    public final TextView energyUsage;

    @NonNull
    public final TextView bandwidthUsage;

    @NonNull
    public final TextView txDetailCheckMemo;

    @NonNull
    public final TextView txDetailMemo;

    @NonNull
    public final TextView txDetailTxIdTitle;

    @NonNull
    public final LinearLayout vgTxDetailTxId;

    @NonNull
    public final LinearLayout vgTxDetailScan;

    @NonNull
    public final LinearLayout vgTxDetailLockTime;

    @NonNull
    public final TextView txDetailLockTime;

    @NonNull
    public final TextView txFromAlias;

    @NonNull
    public final TextView txToAlias;

    @NonNull
    public final TextView sourceChainName;

    @NonNull
    public final TextView sourceChainId;

    @NonNull
    public final TextView txTargetChainName;

    @NonNull
    public final TextView txTargetChainIdTxt;

    @NonNull
    public final LinearLayout vgTxDetailOpId;

    @NonNull
    public final TextView txDetailOpId;

    @NonNull
    public final TextView txPayAddressAdd;

    @NonNull
    public final TextView txReceiveAddressAdd;

    @NonNull
    public final TextView txDetailSenderTitle;

    @NonNull
    public final TextView txDetailReceiverTitle;

    @NonNull
    public final TextView txDetailSenderValue;

    @NonNull
    public final TextView txDetailReceiveValue;

    @NonNull
    public final LinearLayout vgFromAddr;

    @NonNull
    public final TextView txDetailFromAddrName;

    /**
     * txConfirm and txRisk are the last two lookups in bind. They are reported missing only when
     * every earlier view was found.
     */
    @NonNull
    public final TextView txConfirm;

    @NonNull
    public final TextView txRisk;

    public ActivityTransactionDetailBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout constraintLayout, @NonNull ImageView leftImage,
            @NonNull ImageView rightImage, @NonNull LinearLayout layoutFirst,
            @NonNull LinearLayout layoutSecond, @NonNull LinearLayout layoutThird,
            @NonNull LinearLayout layoutFourth, @NonNull TextView detailText01,
            @NonNull TextView detailText02, @NonNull LayoutActionbarNewBinding actionBar,
            @NonNull TextView detailText03, @NonNull TextView detailText04,
            @NonNull TextView detailText05, @NonNull TextView detailText06,
            @NonNull TextViewWithCustomFont customFontText01, @NonNull TextView detailText07,
            @NonNull TextViewWithCustomFont customFontText02,
            @NonNull TextViewWithCustomFont customFontText03,
            @NonNull TextView detailText08, @NonNull TextView detailText09,
            @NonNull TextView detailText10, @NonNull TextView detailText11,
            @NonNull TextView detailText12, @NonNull TextView detailText13,
            @NonNull TextView detailText14, @NonNull TextView detailText15,
            @NonNull TextView detailText16, @NonNull MTextView mTextFirst,
            @NonNull TextView detailText17, @NonNull TextView detailText18,
            @NonNull TextView detailText19, @NonNull MTextView mTextSecond,
            @NonNull TextView detailText20, @NonNull TextView detailText21,
            @NonNull TextView detailText22, @NonNull TextView detailText23,
            @NonNull TextView detailText24, @NonNull TextView detailText25,
            @NonNull TextView detailText26, @NonNull TextView detailText27,
            @NonNull TextView detailText28, @NonNull TextView detailText29,
            @NonNull TextView detailText30, @NonNull TextView detailText31,
            @NonNull TextView detailText32, @NonNull MTextView mTextThird,
            @NonNull TextView detailText33, @NonNull TextView detailText34,
            @NonNull TextView detailText35, @NonNull LinearLayout vgTxDetailNFT,
            @NonNull View deviderTxDetailTxId, @NonNull ImageView txDetailNftIcon,
            @NonNull TextView txDetailNftName, @NonNull TextView txDetailNftId,
            @NonNull TextView txDetailCoin, @NonNull ImageView txDetailStatusIcon,
            @NonNull LinearLayout vgDelegateTRX, @NonNull TextView txDetailDelegateTRX,
            @NonNull TextView txDetailStatusDescribe, @NonNull TextView txDetailValue,
            @NonNull TextView txDetailTime, @NonNull TextView txDetailChain,
            @NonNull TextView txDetailFee, @NonNull TextView txDetailTip,
            @NonNull TextView txDetailBlock, @NonNull TextView tvBandwidthFreeze,
            @NonNull LinearLayout vgEnergyBandwidth, @NonNull LinearLayout vgBandwidthUsage,
            @NonNull TextView energyUsage, @NonNull TextView bandwidthUsage,
            @NonNull TextView txDetailCheckMemo, @NonNull TextView txDetailMemo,
            @NonNull TextView txDetailTxIdTitle, @NonNull LinearLayout vgTxDetailTxId,
            @NonNull LinearLayout vgTxDetailScan, @NonNull LinearLayout vgTxDetailLockTime,
            @NonNull TextView txDetailLockTime, @NonNull TextView txFromAlias,
            @NonNull TextView txToAlias, @NonNull TextView sourceChainName,
            @NonNull TextView sourceChainId, @NonNull TextView txTargetChainName,
            @NonNull TextView txTargetChainIdTxt, @NonNull LinearLayout vgTxDetailOpId,
            @NonNull TextView txDetailOpId, @NonNull TextView txPayAddressAdd,
            @NonNull TextView txReceiveAddressAdd, @NonNull TextView txDetailSenderTitle,
            @NonNull TextView txDetailReceiverTitle, @NonNull TextView txDetailSenderValue,
            @NonNull TextView txDetailReceiveValue, @NonNull LinearLayout vgFromAddr,
            @NonNull TextView txDetailFromAddrName, @NonNull TextView txConfirm,
            @NonNull TextView txRisk) {
        // Each final field must be assigned exactly once before the constructor returns, or the
        // class does not compile. The order of these plain stores has no effect.
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.actionBar = actionBar;
        this.customFontText01 = customFontText01;
        this.customFontText02 = customFontText02;
        this.customFontText03 = customFontText03;
        this.detailText01 = detailText01;
        this.detailText02 = detailText02;
        this.detailText03 = detailText03;
        this.detailText04 = detailText04;
        this.detailText05 = detailText05;
        this.detailText06 = detailText06;
        this.detailText07 = detailText07;
        this.detailText08 = detailText08;
        this.detailText09 = detailText09;
        this.detailText10 = detailText10;
        this.detailText11 = detailText11;
        this.detailText12 = detailText12;
        this.detailText13 = detailText13;
        this.detailText14 = detailText14;
        this.detailText15 = detailText15;
        this.detailText16 = detailText16;
        this.detailText17 = detailText17;
        this.detailText18 = detailText18;
        this.detailText19 = detailText19;
        this.detailText20 = detailText20;
        this.detailText21 = detailText21;
        this.detailText22 = detailText22;
        this.detailText23 = detailText23;
        this.detailText24 = detailText24;
        this.detailText25 = detailText25;
        this.detailText26 = detailText26;
        this.detailText27 = detailText27;
        this.detailText28 = detailText28;
        this.detailText29 = detailText29;
        this.detailText30 = detailText30;
        this.detailText31 = detailText31;
        this.detailText32 = detailText32;
        this.detailText33 = detailText33;
        this.detailText34 = detailText34;
        this.detailText35 = detailText35;
        this.leftImage = leftImage;
        this.layoutFirst = layoutFirst;
        this.layoutFourth = layoutFourth;
        this.layoutSecond = layoutSecond;
        this.layoutThird = layoutThird;
        this.mTextFirst = mTextFirst;
        this.mTextSecond = mTextSecond;
        this.mTextThird = mTextThird;
        this.rightImage = rightImage;
        this.vgTxDetailNFT = vgTxDetailNFT;
        this.deviderTxDetailTxId = deviderTxDetailTxId;
        this.txDetailNftIcon = txDetailNftIcon;
        this.txDetailNftName = txDetailNftName;
        this.txDetailNftId = txDetailNftId;
        this.txDetailCoin = txDetailCoin;
        this.txDetailStatusIcon = txDetailStatusIcon;
        this.vgDelegateTRX = vgDelegateTRX;
        this.txDetailDelegateTRX = txDetailDelegateTRX;
        this.txDetailStatusDescribe = txDetailStatusDescribe;
        this.txDetailValue = txDetailValue;
        this.txDetailTime = txDetailTime;
        this.txDetailChain = txDetailChain;
        this.txDetailFee = txDetailFee;
        this.txDetailTip = txDetailTip;
        this.txDetailBlock = txDetailBlock;
        this.tvBandwidthFreeze = tvBandwidthFreeze;
        this.vgEnergyBandwidth = vgEnergyBandwidth;
        this.vgBandwidthUsage = vgBandwidthUsage;
        this.energyUsage = energyUsage;
        this.bandwidthUsage = bandwidthUsage;
        this.txDetailCheckMemo = txDetailCheckMemo;
        this.txDetailMemo = txDetailMemo;
        this.txDetailTxIdTitle = txDetailTxIdTitle;
        this.vgTxDetailTxId = vgTxDetailTxId;
        this.vgTxDetailScan = vgTxDetailScan;
        this.vgTxDetailLockTime = vgTxDetailLockTime;
        this.txDetailLockTime = txDetailLockTime;
        this.txFromAlias = txFromAlias;
        this.txToAlias = txToAlias;
        this.sourceChainName = sourceChainName;
        this.sourceChainId = sourceChainId;
        this.txTargetChainName = txTargetChainName;
        this.txTargetChainIdTxt = txTargetChainIdTxt;
        this.vgTxDetailOpId = vgTxDetailOpId;
        this.txDetailOpId = txDetailOpId;
        this.txPayAddressAdd = txPayAddressAdd;
        this.txReceiveAddressAdd = txReceiveAddressAdd;
        this.txDetailSenderTitle = txDetailSenderTitle;
        this.txDetailReceiverTitle = txDetailReceiverTitle;
        this.txDetailSenderValue = txDetailSenderValue;
        this.txDetailReceiveValue = txDetailReceiveValue;
        this.vgFromAddr = vgFromAddr;
        this.txDetailFromAddrName = txDetailFromAddrName;
        this.txConfirm = txConfirm;
        this.txRisk = txRisk;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers get a RelativeLayout without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout_ attributes produce no LayoutParams from a
     * container. The caller is responsible for attaching the returned root.
     */
    @NonNull
    public static ActivityTransactionDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to the inflater only so the root's layout_ attributes become LayoutParams
     * suited to that parent. Attachment is decided separately by attachToParent. When
     * attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ActivityTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attachToParent is true. This way inflate
        // always returns the layout's own root rather than parent, and bind receives the right
        // view.
        View root = inflater.inflate(R.layout.activity_transaction_detail, parent, false);
        if (attachToParent) {
            // addView with a single argument keeps the LayoutParams the root received during
            // inflation and appends it as parent's last child.
            parent.addView(root);
        }
        // bind runs after attachment. If a view is missing, the exception is thrown while the root
        // is already inside parent.
        return bind(root);
    }

    /**
     * Works on any already-inflated tree whose root is a RelativeLayout holding every id below.
     * Lookups happen in a fixed order and stop at the first id that is not found.
     */
    @NonNull
    public static ActivityTransactionDetailBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so when a lookup fails it still holds the id of the view
        // that was not found. The code after the block reads it for the error message.
        int id;
        // break missingId jumps to the first statement after this block, skipping the return
        // inside it. Only the path where every lookup succeeds reaches that return. For example,
        // if detail_text02 is missing, id equals R.id.detail_text02 when the break runs, and every
        // later lookup, including the action bar's nested binding, is skipped.
        missingId: {
            id = R.id.constraint_layout;
            // findChildViewById searches beneath rootView and infers its return type from this
            // assignment. A view with the right id but an incompatible class therefore fails here
            // with ClassCastException rather than reaching the missing-id path.
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // The field leftImage is filled from id image_view_2. Renaming the field does not
            // change which layout view it reads.
            id = R.id.image_view_2;
            ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            // The field rightImage is filled from id copy_image.
            id = R.id.copy_image;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.layout_first;
            LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
            if (layoutFirst == null) {
                break missingId;
            }

            id = R.id.layout_second;
            LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
            if (layoutSecond == null) {
                break missingId;
            }

            id = R.id.layout_third;
            LinearLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
            if (layoutThird == null) {
                break missingId;
            }

            id = R.id.layout_fourth;
            LinearLayout layoutFourth = ViewBindings.findChildViewById(rootView, id);
            if (layoutFourth == null) {
                break missingId;
            }

            id = R.id.detail_text01;
            TextView detailText01 = ViewBindings.findChildViewById(rootView, id);
            if (detailText01 == null) {
                break missingId;
            }

            id = R.id.detail_text02;
            TextView detailText02 = ViewBindings.findChildViewById(rootView, id);
            if (detailText02 == null) {
                break missingId;
            }

            // The included action bar root is looked up as a plain View. Only its presence is
            // checked here, before it is handed to the nested binding.
            id = R.id.action_bar_2;
            View actionBarView = ViewBindings.findChildViewById(rootView, id);
            if (actionBarView == null) {
                break missingId;
            }
            // The nested binding is created before the remaining lookups run. It is therefore
            // built even when a later view turns out to be missing and bind then throws,
            // discarding it. If action_bar_2 itself is absent, this call never happens.
            LayoutActionbarNewBinding actionBar = LayoutActionbarNewBinding.bind(actionBarView);

            id = R.id.detail_text03;
            TextView detailText03 = ViewBindings.findChildViewById(rootView, id);
            if (detailText03 == null) {
                break missingId;
            }

            id = R.id.detail_text04;
            TextView detailText04 = ViewBindings.findChildViewById(rootView, id);
            if (detailText04 == null) {
                break missingId;
            }

            id = R.id.detail_text05;
            TextView detailText05 = ViewBindings.findChildViewById(rootView, id);
            if (detailText05 == null) {
                break missingId;
            }

            id = R.id.detail_text06;
            TextView detailText06 = ViewBindings.findChildViewById(rootView, id);
            if (detailText06 == null) {
                break missingId;
            }

            id = R.id.custom_font_text01;
            TextViewWithCustomFont customFontText01 = ViewBindings.findChildViewById(rootView, id);
            if (customFontText01 == null) {
                break missingId;
            }

            // The field detailText07 is filled from id chain_text, not detail_text07.
            id = R.id.chain_text;
            TextView detailText07 = ViewBindings.findChildViewById(rootView, id);
            if (detailText07 == null) {
                break missingId;
            }

            id = R.id.custom_font_text02;
            TextViewWithCustomFont customFontText02 = ViewBindings.findChildViewById(rootView, id);
            if (customFontText02 == null) {
                break missingId;
            }

            id = R.id.custom_font_text03;
            TextViewWithCustomFont customFontText03 = ViewBindings.findChildViewById(rootView, id);
            if (customFontText03 == null) {
                break missingId;
            }

            id = R.id.detail_text08;
            TextView detailText08 = ViewBindings.findChildViewById(rootView, id);
            if (detailText08 == null) {
                break missingId;
            }

            id = R.id.detail_text09;
            TextView detailText09 = ViewBindings.findChildViewById(rootView, id);
            if (detailText09 == null) {
                break missingId;
            }

            id = R.id.detail_text10;
            TextView detailText10 = ViewBindings.findChildViewById(rootView, id);
            if (detailText10 == null) {
                break missingId;
            }

            id = R.id.detail_text11;
            TextView detailText11 = ViewBindings.findChildViewById(rootView, id);
            if (detailText11 == null) {
                break missingId;
            }

            id = R.id.detail_text12;
            TextView detailText12 = ViewBindings.findChildViewById(rootView, id);
            if (detailText12 == null) {
                break missingId;
            }

            // The field detailText13 is filled from id tip_nine, not detail_text13.
            id = R.id.tip_nine;
            TextView detailText13 = ViewBindings.findChildViewById(rootView, id);
            if (detailText13 == null) {
                break missingId;
            }

            id = R.id.detail_text14;
            TextView detailText14 = ViewBindings.findChildViewById(rootView, id);
            if (detailText14 == null) {
                break missingId;
            }

            id = R.id.detail_text15;
            TextView detailText15 = ViewBindings.findChildViewById(rootView, id);
            if (detailText15 == null) {
                break missingId;
            }

            id = R.id.detail_text16;
            TextView detailText16 = ViewBindings.findChildViewById(rootView, id);
            if (detailText16 == null) {
                break missingId;
            }

            id = R.id.m_text_first;
            MTextView mTextFirst = ViewBindings.findChildViewById(rootView, id);
            if (mTextFirst == null) {
                break missingId;
            }

            id = R.id.detail_text17;
            TextView detailText17 = ViewBindings.findChildViewById(rootView, id);
            if (detailText17 == null) {
                break missingId;
            }

            id = R.id.detail_text18;
            TextView detailText18 = ViewBindings.findChildViewById(rootView, id);
            if (detailText18 == null) {
                break missingId;
            }

            id = R.id.detail_text19;
            TextView detailText19 = ViewBindings.findChildViewById(rootView, id);
            if (detailText19 == null) {
                break missingId;
            }

            id = R.id.m_text_second;
            MTextView mTextSecond = ViewBindings.findChildViewById(rootView, id);
            if (mTextSecond == null) {
                break missingId;
            }

            id = R.id.detail_text20;
            TextView detailText20 = ViewBindings.findChildViewById(rootView, id);
            if (detailText20 == null) {
                break missingId;
            }

            id = R.id.detail_text21;
            TextView detailText21 = ViewBindings.findChildViewById(rootView, id);
            if (detailText21 == null) {
                break missingId;
            }

            id = R.id.detail_text22;
            TextView detailText22 = ViewBindings.findChildViewById(rootView, id);
            if (detailText22 == null) {
                break missingId;
            }

            id = R.id.detail_text23;
            TextView detailText23 = ViewBindings.findChildViewById(rootView, id);
            if (detailText23 == null) {
                break missingId;
            }

            id = R.id.detail_text24;
            TextView detailText24 = ViewBindings.findChildViewById(rootView, id);
            if (detailText24 == null) {
                break missingId;
            }

            id = R.id.detail_text25;
            TextView detailText25 = ViewBindings.findChildViewById(rootView, id);
            if (detailText25 == null) {
                break missingId;
            }

            id = R.id.detail_text26;
            TextView detailText26 = ViewBindings.findChildViewById(rootView, id);
            if (detailText26 == null) {
                break missingId;
            }

            id = R.id.detail_text27;
            TextView detailText27 = ViewBindings.findChildViewById(rootView, id);
            if (detailText27 == null) {
                break missingId;
            }

            id = R.id.detail_text28;
            TextView detailText28 = ViewBindings.findChildViewById(rootView, id);
            if (detailText28 == null) {
                break missingId;
            }

            id = R.id.detail_text29;
            TextView detailText29 = ViewBindings.findChildViewById(rootView, id);
            if (detailText29 == null) {
                break missingId;
            }

            id = R.id.detail_text30;
            TextView detailText30 = ViewBindings.findChildViewById(rootView, id);
            if (detailText30 == null) {
                break missingId;
            }

            id = R.id.detail_text31;
            TextView detailText31 = ViewBindings.findChildViewById(rootView, id);
            if (detailText31 == null) {
                break missingId;
            }

            id = R.id.detail_text32;
            TextView detailText32 = ViewBindings.findChildViewById(rootView, id);
            if (detailText32 == null) {
                break missingId;
            }

            id = R.id.m_text_third;
            MTextView mTextThird = ViewBindings.findChildViewById(rootView, id);
            if (mTextThird == null) {
                break missingId;
            }

            id = R.id.detail_text33;
            TextView detailText33 = ViewBindings.findChildViewById(rootView, id);
            if (detailText33 == null) {
                break missingId;
            }

            id = R.id.detail_text34;
            TextView detailText34 = ViewBindings.findChildViewById(rootView, id);
            if (detailText34 == null) {
                break missingId;
            }

            id = R.id.detail_text35;
            TextView detailText35 = ViewBindings.findChildViewById(rootView, id);
            if (detailText35 == null) {
                break missingId;
            }

            id = R.id.vg_tx_detail_nft;
            LinearLayout vgTxDetailNFT = ViewBindings.findChildViewById(rootView, id);
            if (vgTxDetailNFT == null) {
                break missingId;
            }

            // Looked up as a plain View, so any view class carrying this id passes the check.
            id = R.id.devider_tx_detail_tx_id;
            View deviderTxDetailTxId = ViewBindings.findChildViewById(rootView, id);
            if (deviderTxDetailTxId == null) {
                break missingId;
            }

            id = R.id.tx_detail_nft_icon;
            ImageView txDetailNftIcon = ViewBindings.findChildViewById(rootView, id);
            if (txDetailNftIcon == null) {
                break missingId;
            }

            id = R.id.tx_detail_nft_name;
            TextView txDetailNftName = ViewBindings.findChildViewById(rootView, id);
            if (txDetailNftName == null) {
                break missingId;
            }

            id = R.id.tx_detail_nft_id;
            TextView txDetailNftId = ViewBindings.findChildViewById(rootView, id);
            if (txDetailNftId == null) {
                break missingId;
            }

            id = R.id.tx_detail_coin;
            TextView txDetailCoin = ViewBindings.findChildViewById(rootView, id);
            if (txDetailCoin == null) {
                break missingId;
            }

            id = R.id.tx_detail_status_icon;
            ImageView txDetailStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (txDetailStatusIcon == null) {
                break missingId;
            }

            id = R.id.vg_delegate_trx;
            LinearLayout vgDelegateTRX = ViewBindings.findChildViewById(rootView, id);
            if (vgDelegateTRX == null) {
                break missingId;
            }

            id = R.id.tx_detail_delegate_trx;
            TextView txDetailDelegateTRX = ViewBindings.findChildViewById(rootView, id);
            if (txDetailDelegateTRX == null) {
                break missingId;
            }

            id = R.id.tx_detail_status_describe;
            TextView txDetailStatusDescribe = ViewBindings.findChildViewById(rootView, id);
            if (txDetailStatusDescribe == null) {
                break missingId;
            }

            id = R.id.tx_detail_value;
            TextView txDetailValue = ViewBindings.findChildViewById(rootView, id);
            if (txDetailValue == null) {
                break missingId;
            }

            id = R.id.tx_detail_time;
            TextView txDetailTime = ViewBindings.findChildViewById(rootView, id);
            if (txDetailTime == null) {
                break missingId;
            }

            id = R.id.tx_detail_chain;
            TextView txDetailChain = ViewBindings.findChildViewById(rootView, id);
            if (txDetailChain == null) {
                break missingId;
            }

            id = R.id.tx_detail_fee;
            TextView txDetailFee = ViewBindings.findChildViewById(rootView, id);
            if (txDetailFee == null) {
                break missingId;
            }

            id = R.id.tx_detail_tip;
            TextView txDetailTip = ViewBindings.findChildViewById(rootView, id);
            if (txDetailTip == null) {
                break missingId;
            }

            id = R.id.tx_detail_block;
            TextView txDetailBlock = ViewBindings.findChildViewById(rootView, id);
            if (txDetailBlock == null) {
                break missingId;
            }

            id = R.id.tv_bandwidth_freeze;
            TextView tvBandwidthFreeze = ViewBindings.findChildViewById(rootView, id);
            if (tvBandwidthFreeze == null) {
                break missingId;
            }

            id = R.id.vg_energy_bandwidth;
            LinearLayout vgEnergyBandwidth = ViewBindings.findChildViewById(rootView, id);
            if (vgEnergyBandwidth == null) {
                break missingId;
            }

            id = R.id.vg_bandwidth_usage;
            LinearLayout vgBandwidthUsage = ViewBindings.findChildViewById(rootView, id);
            if (vgBandwidthUsage == null) {
                break missingId;
            }

            id = R.id.energy_usage;
            TextView energyUsage = ViewBindings.findChildViewById(rootView, id);
            if (energyUsage == null) {
                break missingId;
            }

            id = R.id.bandwidth_usage;
            TextView bandwidthUsage = ViewBindings.findChildViewById(rootView, id);
            if (bandwidthUsage == null) {
                break missingId;
            }

            id = R.id.tx_detail_check_memo;
            TextView txDetailCheckMemo = ViewBindings.findChildViewById(rootView, id);
            if (txDetailCheckMemo == null) {
                break missingId;
            }

            id = R.id.tx_detail_memo;
            TextView txDetailMemo = ViewBindings.findChildViewById(rootView, id);
            if (txDetailMemo == null) {
                break missingId;
            }

            id = R.id.tx_detail_tx_id_title;
            TextView txDetailTxIdTitle = ViewBindings.findChildViewById(rootView, id);
            if (txDetailTxIdTitle == null) {
                break missingId;
            }

            id = R.id.vg_tx_detail_tx_id;
            LinearLayout vgTxDetailTxId = ViewBindings.findChildViewById(rootView, id);
            if (vgTxDetailTxId == null) {
                break missingId;
            }

            id = R.id.vg_tx_detail_scan;
            LinearLayout vgTxDetailScan = ViewBindings.findChildViewById(rootView, id);
            if (vgTxDetailScan == null) {
                break missingId;
            }

            id = R.id.vg_tx_detail_lock_time;
            LinearLayout vgTxDetailLockTime = ViewBindings.findChildViewById(rootView, id);
            if (vgTxDetailLockTime == null) {
                break missingId;
            }

            id = R.id.tx_detail_lock_time;
            TextView txDetailLockTime = ViewBindings.findChildViewById(rootView, id);
            if (txDetailLockTime == null) {
                break missingId;
            }

            id = R.id.tx_from_alias;
            TextView txFromAlias = ViewBindings.findChildViewById(rootView, id);
            if (txFromAlias == null) {
                break missingId;
            }

            id = R.id.tx_to_alias;
            TextView txToAlias = ViewBindings.findChildViewById(rootView, id);
            if (txToAlias == null) {
                break missingId;
            }

            id = R.id.source_chain_name;
            TextView sourceChainName = ViewBindings.findChildViewById(rootView, id);
            if (sourceChainName == null) {
                break missingId;
            }

            id = R.id.source_chain_id;
            TextView sourceChainId = ViewBindings.findChildViewById(rootView, id);
            if (sourceChainId == null) {
                break missingId;
            }

            id = R.id.tx_target_chain_name;
            TextView txTargetChainName = ViewBindings.findChildViewById(rootView, id);
            if (txTargetChainName == null) {
                break missingId;
            }

            id = R.id.tx_target_chain_id_txt;
            TextView txTargetChainIdTxt = ViewBindings.findChildViewById(rootView, id);
            if (txTargetChainIdTxt == null) {
                break missingId;
            }

            id = R.id.vg_tx_detail_op_id;
            LinearLayout vgTxDetailOpId = ViewBindings.findChildViewById(rootView, id);
            if (vgTxDetailOpId == null) {
                break missingId;
            }

            id = R.id.tx_detail_op_id;
            TextView txDetailOpId = ViewBindings.findChildViewById(rootView, id);
            if (txDetailOpId == null) {
                break missingId;
            }

            id = R.id.tx_pay_address_add;
            TextView txPayAddressAdd = ViewBindings.findChildViewById(rootView, id);
            if (txPayAddressAdd == null) {
                break missingId;
            }

            id = R.id.tx_receive_address_add;
            TextView txReceiveAddressAdd = ViewBindings.findChildViewById(rootView, id);
            if (txReceiveAddressAdd == null) {
                break missingId;
            }

            id = R.id.tx_detail_sender_title;
            TextView txDetailSenderTitle = ViewBindings.findChildViewById(rootView, id);
            if (txDetailSenderTitle == null) {
                break missingId;
            }

            id = R.id.tx_detail_receiver_title;
            TextView txDetailReceiverTitle = ViewBindings.findChildViewById(rootView, id);
            if (txDetailReceiverTitle == null) {
                break missingId;
            }

            id = R.id.tx_detail_sender_value;
            TextView txDetailSenderValue = ViewBindings.findChildViewById(rootView, id);
            if (txDetailSenderValue == null) {
                break missingId;
            }

            id = R.id.tx_detail_receive_value;
            TextView txDetailReceiveValue = ViewBindings.findChildViewById(rootView, id);
            if (txDetailReceiveValue == null) {
                break missingId;
            }

            id = R.id.vg_from_addr;
            LinearLayout vgFromAddr = ViewBindings.findChildViewById(rootView, id);
            if (vgFromAddr == null) {
                break missingId;
            }

            id = R.id.tx_detail_from_addr_name;
            TextView txDetailFromAddrName = ViewBindings.findChildViewById(rootView, id);
            if (txDetailFromAddrName == null) {
                break missingId;
            }

            id = R.id.tx_confirm;
            TextView txConfirm = ViewBindings.findChildViewById(rootView, id);
            if (txConfirm == null) {
                break missingId;
            }

            id = R.id.tx_risk;
            TextView txRisk = ViewBindings.findChildViewById(rootView, id);
            if (txRisk == null) {
                break missingId;
            }

            // The cast to RelativeLayout runs only after every lookup has succeeded. A root of
            // another type therefore surfaces here as ClassCastException, never as the
            // missing-view message. Arguments follow the constructor's parameter order, not the
            // field declaration order.
            return new ActivityTransactionDetailBinding((RelativeLayout) rootView, constraintLayout,
                    leftImage, rightImage, layoutFirst, layoutSecond, layoutThird, layoutFourth,
                    detailText01, detailText02, actionBar, detailText03, detailText04, detailText05,
                    detailText06, customFontText01, detailText07, customFontText02, customFontText03,
                    detailText08, detailText09, detailText10, detailText11, detailText12,
                    detailText13, detailText14, detailText15, detailText16, mTextFirst,
                    detailText17, detailText18, detailText19, mTextSecond, detailText20,
                    detailText21, detailText22, detailText23, detailText24, detailText25,
                    detailText26, detailText27, detailText28, detailText29, detailText30,
                    detailText31, detailText32, mTextThird, detailText33, detailText34,
                    detailText35, vgTxDetailNFT, deviderTxDetailTxId, txDetailNftIcon,
                    txDetailNftName, txDetailNftId, txDetailCoin, txDetailStatusIcon, vgDelegateTRX,
                    txDetailDelegateTRX, txDetailStatusDescribe, txDetailValue, txDetailTime,
                    txDetailChain, txDetailFee, txDetailTip, txDetailBlock, tvBandwidthFreeze,
                    vgEnergyBandwidth, vgBandwidthUsage, energyUsage, bandwidthUsage,
                    txDetailCheckMemo, txDetailMemo, txDetailTxIdTitle, vgTxDetailTxId,
                    vgTxDetailScan, vgTxDetailLockTime, txDetailLockTime, txFromAlias, txToAlias,
                    sourceChainName, sourceChainId, txTargetChainName, txTargetChainIdTxt,
                    vgTxDetailOpId, txDetailOpId, txPayAddressAdd, txReceiveAddressAdd,
                    txDetailSenderTitle, txDetailReceiverTitle, txDetailSenderValue,
                    txDetailReceiveValue, vgFromAddr, txDetailFromAddrName, txConfirm, txRisk);
        }
        // Reached only through break missingId. getResourceName returns the full name in
        // package:type/entry form, so if tx_risk were the first missing view, the message would
        // end with :id/tx_risk.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull contract on every return of bind.
        // Only the first missing id in lookup order is reported: with both tx_confirm and tx_risk
        // absent, the message names tx_confirm.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
