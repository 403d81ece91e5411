/*
 * Shows a WalletConnect sign-message request and runs the supplied confirm callback when the
 * confirm view is tapped. The peer's name, url and icon are read from the session held by
 * FloatingWindowManager. The signing address and message text come from the WCEthereumSignMessage
 * passed in. All views are filled in onActivityCreated, after the layout view exists. Personal
 * messages are shown through HexUtils.hexToString, while every other sign type shows its data
 * unchanged.
 */
package com.dallavan.wallet.walletconnect.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.walletconnect.models.WCPeerMeta;
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumSignMessage;
import com.dallavan.wallet.walletconnect.storage.WCSessionStoreItem;

import e8.FloatingWindowManager;

import f4.ToastUtils;

import g.q_2;

import m4.ImageLoader;

import o9.r_2;

import p9.h_2;

import s7.DensityUtils;

import t9.a_2;

import u9.f_2;

import w.i_2;

import y9.e_2;

import z7.HexUtils;

public final class SignMessageDialog extends WCBaseDialog {
    /**
     * Invoked with no arguments on every confirm tap, and its return value is ignored.
     */
    private final a_2<r_2> confirm;
    /**
     * Supplies the address, the data and the sign type that decide what the message view shows.
     */
    private final WCEthereumSignMessage message;

    /**
     * Both arguments go through f_2.e with their parameter names before they are stored.
     */
    public SignMessageDialog(WCEthereumSignMessage message, a_2<r_2> confirm) {
        f_2.e(message, "message");
        f_2.e(confirm, "confirm");
        this.message = message;
        this.confirm = confirm;
    }

    @Override
    protected int getContentLayoutId() {
        // Resource id handed to the base dialog as the content layout.
        return 2131493033;
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        // Both side paddings come from dp(0) and so are zero, while top and bottom keep whatever
        // DialogPaddingParams starts with.
        DialogPaddingParams params = new DialogPaddingParams();
        params.left = DensityUtils.dp(0.0f);
        params.right = DensityUtils.dp(0.0f);
        return params;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityCreated(Bundle savedInstanceState) {
        WCPeerMeta remotePeerMeta;
        super.onActivityCreated(savedInstanceState);
        // Peer details come from the shared session, not from the message, so with no session or
        // no peer meta the header views keep their layout contents.
        WCSessionStoreItem session = FloatingWindowManager.INSTANCE.getSession();
        // The assignment inside the condition sets remotePeerMeta only when session is non-null.
        if (!(session == null || (remotePeerMeta = session.getRemotePeerMeta()) == null)) {
            View view = getView();
            View findViewById = view == null ? null : view.findViewById(R.id.tx_image);
            // Text fallback: first character of the peer name until the icon is loaded
            ((TextView) findViewById).setText(remotePeerMeta.getName().isEmpty() ? "" : String.valueOf(e_2.C(remotePeerMeta.getName())));
            // Once a drawable arrives, the listener swaps the text fallback for the image;
            // returning false from both callbacks leaves Glide's default target handling in place.
            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(q_2 exception, Object model, i_2<Drawable> target, boolean isFirstResource) {
                    // On failure, tx_image keeps showing the name initial and iv_image's
                    // visibility is not changed.
                    ToastUtils.error(this, "WCClient", "onLoadFailed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, i_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ToastUtils.debug(this, "WCClient", "onResourceReady");
                    View view = SignMessageDialog.this.getView();
                    if (view == null) {
                        return false;
                    }
                    // Hiding tx_image and showing iv_image happens only here, after a successful
                    // load.
                    View findViewById = view == null ? null : view.findViewById(R.id.tx_image);
                    ((TextView) findViewById).setVisibility(View.GONE);
                    View view2 = SignMessageDialog.this.getView();
                    View findViewById2 = view2 != null ? view2.findViewById(R.id.iv_image) : null;
                    ((ImageView) findViewById2).setVisibility(View.VISIBLE);
                    return false;
                }
            };
            // Whatever h_2.o returns for the icon list is used as the load url, and a null result
            // becomes an empty string.
            String firstIcon = h_2.o(remotePeerMeta.getIcons());
            if (firstIcon == null) {
                firstIcon = "";
            }
            FragmentActivity activity = getActivity();
            View view2 = getView();
            View findViewById2 = view2 == null ? null : view2.findViewById(R.id.iv_image);
            ImageView iv_image = (ImageView) findViewById2;
            // Drawable resource passed to ImageLoader.load together with the url, the target view
            // and the listener.
            Drawable drawable = getResources().getDrawable(2131231070);
            ImageLoader.load(activity, firstIcon, iv_image, drawable, requestListener);
            View view3 = getView();
            View findViewById3 = view3 == null ? null : view3.findViewById(R.id.tx_name);
            ((TextView) findViewById3).setText(remotePeerMeta.getName());
            View view4 = getView();
            View findViewById4 = view4 == null ? null : view4.findViewById(R.id.tx_url);
            ((TextView) findViewById4).setText(remotePeerMeta.getUrl());
        }
        // Address and message are filled whether or not a session was found.
        View view5 = getView();
        View findViewById5 = view5 == null ? null : view5.findViewById(R.id.tx_address);
        ((TextView) findViewById5).setText(this.message.getAddress());
        View view6 = getView();
        // The sign type selects the text: PERSONAL_MESSAGE data is converted with
        // HexUtils.hexToString, and other types display getData() as is.
        View findViewById6 = view6 == null ? null : view6.findViewById(R.id.tx_message);
        ((TextView) findViewById6).setText(this.message.getType() == WCEthereumSignMessage.WCSignType.PERSONAL_MESSAGE ? HexUtils.hexToString(this.message.getData()) : this.message.getData());
        // A scrolling movement method lets text longer than the view be scrolled inside it.
        View view7 = getView();
        View findViewById7 = view7 == null ? null : view7.findViewById(R.id.tx_message);
        ((TextView) findViewById7).setMovementMethod(ScrollingMovementMethod.getInstance());
        View view8 = getView();
        View findViewById8 = view8 == null ? null : view8.findViewById(R.id.tx_confirm);
        ((TextView) findViewById8).setOnClickListener(it -> onConfirmClick(this, it));
    }

    /**
     * Each click calls confirm once, so repeated taps call it repeatedly.
     */
    private static final void onConfirmClick(SignMessageDialog this$0, View it) {
        f_2.e(this$0, "this$0");
        this$0.confirm.invoke();
    }

    public void _$_clearFindViewByIdCache() {
    }
}
