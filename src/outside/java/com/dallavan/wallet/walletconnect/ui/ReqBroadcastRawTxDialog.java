/*
 * Builds a dialog that asks the user to approve broadcasting a raw transaction. Once the activity
 * is created, it writes the raw transaction string into its text view. When FloatingWindowManager
 * holds a session with remote peer metadata, it also shows that peer's name, URL, first-letter
 * badge and icon. The badge stays visible until Glide reports the icon ready, and then the image
 * view takes its place. Taps on confirm and cancel run the callbacks passed to the constructor.
 */
package com.dallavan.wallet.walletconnect.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.walletconnect.models.WCPeerMeta;
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem;

import e8.FloatingWindowManager;

import f4.ToastUtils;

import g.GlideException;

import m4.ImageLoader;

import o9.Unit;

import p9.CollectionsKt;

import s7.DensityUtils;

import t9.Function0;

import u9.Intrinsics;

import w.Target;

import y9.StringsKt;

public final class ReqBroadcastRawTxDialog extends WCBaseDialog {
    private final Function0<Unit> cancel;
    private final Function0<Unit> confirm;
    /**
     * Shown exactly as given in tx_raw_tx; the dialog does not parse it.
     */
    private final String rawTx;

    public void _$_clearFindViewByIdCache() {
    }

    /**
     * All three arguments are null-checked here, so a missing callback fails at construction
     * rather than at the first tap.
     */
    public ReqBroadcastRawTxDialog(String rawTx, Function0<Unit> confirm, Function0<Unit> cancel) {
        Intrinsics.checkNotNullParameter(rawTx, "rawTx");
        Intrinsics.checkNotNullParameter(confirm, "confirm");
        Intrinsics.checkNotNullParameter(cancel, "cancel");
        this.rawTx = rawTx;
        this.confirm = confirm;
        this.cancel = cancel;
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
        return 2131493032;
    }

    @Override
    protected void initializeViews(View inflateView) {
        super.initializeViews(inflateView);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Peer details come from the shared floating-window session, not from the constructor.
        // With no session, or no peer metadata, the header views keep their layout contents, and
        // only the raw transaction and the buttons are set.
        WCSessionStoreItem session = FloatingWindowManager.INSTANCE.getSession();
        if (session != null) {
            WCPeerMeta peerMeta = session.getRemotePeerMeta();
            if (peerMeta != null) {
                ((TextView) getView().findViewById(R.id.tx_image)).setText(peerMeta.getName().isEmpty() ? "" : String.valueOf(StringsKt.first((CharSequence) peerMeta.getName())));
                // Both methods return false, so Glide still does its own handling of the target.
                // On success, the letter badge is hidden and the image view is shown.
                RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean z) {
                        ToastUtils.error(this, "WCClient", "onLoadFailed");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean z) {
                        ToastUtils.debug(this, "WCClient", "onResourceReady");
                        View root = ReqBroadcastRawTxDialog.this.getView();
                        // The image can arrive after the dialog's view is gone, so a null root
                        // skips the visibility swap.
                        if (root == null) {
                            return false;
                        }
                        ((TextView) root.findViewById(R.id.tx_image)).setVisibility(8);
                        ((ImageView) root.findViewById(R.id.iv_image)).setVisibility(0);
                        return false;
                    }
                };
                // Only the first icon URL is used. An empty icon list is passed on as an empty
                // string.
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
        ((TextView) getView().findViewById(R.id.tx_raw_tx)).setText(this.rawTx);
        ((TextView) getView().findViewById(R.id.tx_confirm)).setOnClickListener(it -> onActivityCreated$lambda_0(this, it));
        ((TextView) getView().findViewById(R.id.tx_cancel)).setOnClickListener(it -> onActivityCreated$lambda_1(this, it));
    }

    /**
     * Every tap on the confirm view invokes the confirm callback directly.
     */
    private static final void onActivityCreated$lambda_0(ReqBroadcastRawTxDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.confirm.invoke();
    }

    /**
     * Every tap on the cancel view invokes the cancel callback directly.
     */
    private static final void onActivityCreated$lambda_1(ReqBroadcastRawTxDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.cancel.invoke();
    }
}
