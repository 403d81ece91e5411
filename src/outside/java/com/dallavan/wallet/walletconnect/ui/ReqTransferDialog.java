/*
 * Builds a dialog that asks the user to approve a transfer requested through a connection. The
 * header comes from the DAppItem when one is given, and otherwise from the remote peer of the
 * FloatingWindowManager session. The body shows the title, amount, coin unit, fee and the
 * transaction's from and to addresses. The amount is converted from hex for coins in the ETH
 * series list and shown as given for TRX. Confirm, and the fee row for ETH-series coins, run the
 * constructor callbacks behind a fast-click filter. updateFeeText lets the caller rewrite the fee
 * afterwards.
 */
package com.dallavan.wallet.walletconnect.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.mode.response.dapp.DAppItem;
import com.dallavan.wallet.walletconnect.browser.DAppBrowserConfig;
import com.dallavan.wallet.walletconnect.models.WCPeerMeta;
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumTransaction;
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem;

import e8.FloatingWindowManager;

import f4.ToastUtils;

import g.GlideException;

import java.math.BigInteger;

import m4.ImageLoader;

import o9.Unit;

import p9.CollectionsKt;

import s7.AmountUtils;
import s7.ClickUtils;
import s7.DensityUtils;

import t9.Function0;

import u9.Intrinsics;

import w.Target;

import w7.LanguageUtil;

import y9.StringsKt;

import z7.HexUtils;

public final class ReqTransferDialog extends WCBaseDialog {
    /**
     * The coin symbol, shown as the unit. It decides how the amount is rendered and whether the
     * fee row is clickable.
     */
    private final String coin;
    private final Function0<Unit> confirm;
    /**
     * Optional. When non-null, it replaces the session peer as the source of the header.
     */
    private final DAppItem dAppItem;
    /**
     * The initial fee text, shown until updateFeeText replaces it.
     */
    private final String fee;
    /**
     * Runs on a fee-row tap, and the listener for it is attached only for ETH-series coins.
     */
    private final Function0<Unit> feeClick;
    private final String title;
    /**
     * Supplies the amount value and the from and to addresses.
     */
    private final WCEthereumTransaction trans;

    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Every argument except dAppItem is null-checked, which leaves dAppItem as the one optional
     * input.
     */
    public ReqTransferDialog(String coin, String title, String fee, DAppItem dAppItem, WCEthereumTransaction trans, Function0<Unit> feeClick, Function0<Unit> confirm) {
        Intrinsics.checkNotNullParameter(coin, "coin");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(fee, "fee");
        Intrinsics.checkNotNullParameter(trans, "trans");
        Intrinsics.checkNotNullParameter(feeClick, "feeClick");
        Intrinsics.checkNotNullParameter(confirm, "confirm");
        this.coin = coin;
        this.title = title;
        this.fee = fee;
        this.dAppItem = dAppItem;
        this.trans = trans;
        this.feeClick = feeClick;
        this.confirm = confirm;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        dialogPaddingParams.paddingLeft = DensityUtils.dpToPx(0.0f);
        dialogPaddingParams.paddingRight = DensityUtils.dpToPx(0.0f);
        return dialogPaddingParams;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493034;
    }

    @Override
    protected void initializeViews(View inflateView) {
        super.initializeViews(inflateView);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getView().findViewById(R.id.tx_title)).setText(this.title);
        // A given DAppItem takes priority over the session peer, and the two header sources are
        // never mixed.
        if (this.dAppItem != null) {
            onDAppDisplay();
        } else {
            // Without a session, or without peer metadata, the header views keep their layout
            // contents.
            WCSessionStoreItem session = FloatingWindowManager.INSTANCE.getSession();
            if (session != null) {
                WCPeerMeta peerMeta = session.getRemotePeerMeta();
                if (peerMeta != null) {
                    ((TextView) getView().findViewById(R.id.tx_image)).setText(peerMeta.getName().isEmpty() ? "" : String.valueOf(StringsKt.first((CharSequence) peerMeta.getName())));
                    // Returning false leaves Glide's normal handling in place. On success, the
                    // letter badge is hidden and the image view is shown.
                    RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean z) {
                            ToastUtils.error(this, "WCClient", "onLoadFailed");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean z) {
                            ToastUtils.debug(this, "WCClient", "onResourceReady");
                            View root = ReqTransferDialog.this.getView();
                            // The load can finish after the view is destroyed, so a null root
                            // skips the swap.
                            if (root == null) {
                                return false;
                            }
                            ((TextView) root.findViewById(R.id.tx_image)).setVisibility(8);
                            ((ImageView) root.findViewById(R.id.iv_image)).setVisibility(0);
                            return false;
                        }
                    };
                    // Only the first icon URL is used, with an empty string when the list is
                    // empty.
                    String firstIcon = CollectionsKt.firstOrNull(peerMeta.getIcons());
                    if (firstIcon == null) {
                        firstIcon = "";
                    }
                    View view = getView();
                    ImageLoader.load(getActivity(), firstIcon, (ImageView) (view == null ? null : view.findViewById(R.id.iv_image)), getResources().getDrawable(2131231070), listener);
                    ((TextView) getView().findViewById(R.id.tx_name)).setText(peerMeta.getName());
                    ((TextView) getView().findViewById(R.id.tx_url)).setText(peerMeta.getUrl());
                }
            }
        }
        // An empty value shows "0". Otherwise, ETH-series coins have the value passed through
        // HexUtils.stripHexPrefix, parsed in base 16, written in decimal and handed to
        // AmountUtils.formatAmount with 18 decimals, so "0x64" becomes "100" before formatting.
        // TRX shows the value unchanged. Any other coin leaves the amount view as laid out.
        if (!ToastUtils.isEmpty(this.trans.getValue())) {
            if (DAppBrowserConfig.INSTANCE.getETH_SERIES_COINS().contains(this.coin)) {
                ((TextViewWithCustomFont) getView().findViewById(R.id.tx_amount)).setText(AmountUtils.formatAmount(new BigInteger(HexUtils.stripHexPrefix(this.trans.getValue()), 16).toString(10), 18));
            } else if (Intrinsics.areEqual("TRX", this.coin)) {
                ((TextViewWithCustomFont) getView().findViewById(R.id.tx_amount)).setText(this.trans.getValue());
            }
        } else {
            ((TextViewWithCustomFont) getView().findViewById(R.id.tx_amount)).setText("0");
        }
        ((TextView) this.mContainerView.findViewById(R.id.tx_unit)).setText(this.coin);
        ((TextView) getView().findViewById(R.id.tx_fee)).setText(this.fee);
        ((TextView) getView().findViewById(R.id.tx_to)).setText(this.trans.getTo());
        ((TextView) getView().findViewById(R.id.tx_from)).setText(this.trans.getFrom());
        ((TextView) getView().findViewById(R.id.tx_confirm)).setOnClickListener(it -> onActivityCreated$lambda_0(this, it));
        // Only ETH-series coins get the trailing icon and a click listener on the fee row. TRX
        // clears the row's drawables, and other coins keep whatever the layout sets.
        if (DAppBrowserConfig.INSTANCE.getETH_SERIES_COINS().contains(this.coin)) {
            ((TextView) getView().findViewById(R.id.tx_fee)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131230957, 0);
            ((TextView) getView().findViewById(R.id.tx_fee)).setOnClickListener(it -> onActivityCreated$lambda_1(this, it));
        } else if (Intrinsics.areEqual("TRX", this.coin)) {
            ((TextView) getView().findViewById(R.id.tx_fee)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The confirm tap runs the confirm callback only when ClickUtils.isFastClick returns false for
     * that view.
     */
    private static final void onActivityCreated$lambda_0(ReqTransferDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!ClickUtils.isFastClick(it)) {
            this$0.confirm.invoke();
        }
    }

    /**
     * The fee-row tap, filtered the same way, runs feeClick. The caller can then push new text
     * through updateFeeText.
     */
    private static final void onActivityCreated$lambda_1(ReqTransferDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (!ClickUtils.isFastClick(it)) {
            this$0.feeClick.invoke();
        }
    }

    /**
     * Fills the header from the DAppItem. The name variant follows the device language, and its
     * first character becomes the badge. The logo loads into the image view, and the link fills
     * the URL field.
     */
    private final void onDAppDisplay() {
        DAppItem item = this.dAppItem;
        if (item != null) {
            String name;
            // Simplified Chinese is checked first, then Traditional Chinese, and the English name
            // is the fallback.
            if (LanguageUtil.isSimplifiedChinese()) {
                name = item.getName_zh_cn();
            } else if (LanguageUtil.isTraditionalChinese()) {
                name = item.getName_zh_hk();
            } else {
                name = item.getName_en();
            }
            ((TextView) getView().findViewById(R.id.tx_image)).setText(name.isEmpty() ? "" : String.valueOf(StringsKt.first((CharSequence) name)));
            // This listener works like the session-path one: once the logo is ready, the badge is
            // swapped for the image.
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean z) {
                    ToastUtils.error(this, "WCClient", "onLoadFailed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean z) {
                    ToastUtils.debug(this, "WCClient", "onResourceReady");
                    View root = ReqTransferDialog.this.getView();
                    if (root == null) {
                        return false;
                    }
                    ((TextView) root.findViewById(R.id.tx_image)).setVisibility(8);
                    ((ImageView) root.findViewById(R.id.iv_image)).setVisibility(0);
                    return false;
                }
            };
            String logo = item.getLogo();
            View view = getView();
            Context context = getContext();
            // Throws a NullPointerException when the dialog has no context.
            Intrinsics.checkNotNull(context);
            ImageLoader.load(getActivity(), logo, (ImageView) (view == null ? null : view.findViewById(R.id.iv_image)), ContextCompat.getDrawable(context, 2131231070), listener);
            ((TextView) getView().findViewById(R.id.tx_name)).setText(name);
            ((TextView) getView().findViewById(R.id.tx_url)).setText(this.dAppItem.getLink());
        }
    }

    /**
     * Rewrites the fee text through mContainerView, and a null text clears it.
     */
    public final void updateFeeText(String text) {
        ((TextView) this.mContainerView.findViewById(R.id.tx_fee)).setText(text == null ? "" : text);
    }
}
