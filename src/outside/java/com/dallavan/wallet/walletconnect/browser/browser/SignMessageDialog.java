/*
 * Shows a confirmation dialog for signing a message that a DApp asked for. Companion.newInstance
 * packs the DApp item, wallet address and message into the fragment arguments, and
 * onActivityCreated reads them back once the view exists to fill in the name, logo, link, address
 * and a scrollable message. The logo loads asynchronously, and the text placeholder is swapped for
 * the image only when the image arrives. Tapping confirm calls the listener from
 * setOnConfirmClickListener, and quick repeat taps are dropped.
 */
package com.dallavan.wallet.walletconnect.browser.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.mode.response.dapp.DAppItem;

import engine.GlideException;

import image.ImageLoader;

import utils.ClickUtils;
import utils.DensityUtils;

import internal.DefaultConstructorMarker;
import internal.Intrinsics;

import target.Target;

import language.LanguageUtil;

import log.Logger;

import text.PasswordVerifier;

public final class SignMessageDialog extends BaseDialog {
    private static final String TAG = "SignMessageDialog";
    public static final Companion Companion = new Companion(null);

    /**
     * The listener is read when the tap happens, not when the dialog is built, so it can be set
     * before or after the dialog is shown. While it is null, confirm taps do nothing.
     */
    private OnConfirmClickListener mOnConfirmClickListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // If the DApp item is missing, the method returns early and every view keeps its layout
        // defaults, including a confirm button with no click handler.
        DAppItem dAppItem = (DAppItem) (arguments == null ? null : arguments.getSerializable("dapp"));
        if (dAppItem == null) {
            return;
        }
        // Example: with a Hong Kong locale, isZhCn is false and isZhHk is true, so getName_zh_hk
        // is used. Any other language falls back to getName_en.
        String name = LanguageUtil.isZhCn() ? dAppItem.getName_zh_cn() : LanguageUtil.isZhHk() ? dAppItem.getName_zh_hk() : dAppItem.getName_en();

        View view = getView();
        ((TextView) (view == null ? null : view.findViewById(R.id.tx_image))).setText(String.valueOf(PasswordVerifier.firstCharacter(name)));
        // Both callbacks return false, so Glide still hands the image or error drawable to the
        // target itself. This listener only logs and, on success, switches which of the two views
        // is visible.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.log(TAG, "onLoadFailed");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Logger.log(TAG, "onResourceReady");
                View view2 = getView();
                ((TextView) (view2 == null ? null : view2.findViewById(R.id.tx_image))).setVisibility(View.GONE);
                View view3 = getView();
                ((ImageView) (view3 == null ? null : view3.findViewById(R.id.iv_image))).setVisibility(View.VISIBLE);
                return false;
            }
        };
        String logo = dAppItem.getLogo();
        FragmentActivity activity = getActivity();
        View view2 = getView();
        // Loading is asynchronous, so the text placeholder stays visible until onResourceReady
        // runs. If the load fails, the placeholder is never hidden.
        ImageLoader.load(activity, logo, (ImageView) (view2 == null ? null : view2.findViewById(R.id.iv_image)), ContextCompat.getDrawable(getContext(), R.drawable.pic_dapp_default_bg), requestListener);

        View view3 = getView();
        ((TextView) (view3 == null ? null : view3.findViewById(R.id.tx_name))).setText(name);

        View view4 = getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tx_url))).setText(dAppItem.getLink());
        View view5 = getView();
        TextView textView = (TextView) (view5 == null ? null : view5.findViewById(R.id.tx_address));
        Bundle arguments2 = getArguments();
        // If there is no arguments Bundle, the text is set to null, which a TextView shows as
        // empty.
        textView.setText(arguments2 == null ? null : arguments2.getString("address"));
        View view6 = getView();
        TextView textView2 = (TextView) (view6 == null ? null : view6.findViewById(R.id.tx_message));
        Bundle arguments3 = getArguments();
        textView2.setText(arguments3 == null ? null : arguments3.getString("message"));
        View view7 = getView();
        ((TextView) (view7 == null ? null : view7.findViewById(R.id.tx_message))).setMovementMethod(ScrollingMovementMethod.getInstance());
        View view8 = getView();
        ((TextView) (view8 == null ? null : view8.findViewById(R.id.tx_confirm))).setOnClickListener(v -> {
            // When ClickUtils.isFastClick returns true, the tap is dropped, so rapid taps do not
            // fire the listener again.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            OnConfirmClickListener onConfirmClickListener = mOnConfirmClickListener;
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_dialog_sign_message;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams paddingParams = new DialogPaddingParams();
        // Both paddings are 0 dp, so dp2px gives 0 px at any screen density.
        paddingParams.horizontal = DensityUtils.dp2px(0.0f);
        paddingParams.vertical = DensityUtils.dp2px(0.0f);
        return paddingParams;
    }

    public final void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        // Null throws here, so this setter can replace the listener but never clear it.
        Intrinsics.checkNotNullParameter(onConfirmClickListener, "onConfirmClickListener");
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    public void _$_clearFindViewByIdCache() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The keys "dapp", "address" and "message" must match the ones read in onActivityCreated.
         * A mismatch on "dapp" skips all setup, and a mismatch on either other key leaves that
         * text empty.
         */
        public final SignMessageDialog newInstance(DAppItem dAppItem, String address, String message) {
            Intrinsics.checkNotNullParameter(dAppItem, "dAppItem");
            Intrinsics.checkNotNullParameter(address, "address");
            Intrinsics.checkNotNullParameter(message, "message");
            SignMessageDialog signMessageDialog = new SignMessageDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("dapp", dAppItem);
            bundle.putString("address", address);
            bundle.putString("message", message);
            // Data passed as arguments survives when the system recreates the fragment, unlike
            // plain fields.
            signMessageDialog.setArguments(bundle);
            return signMessageDialog;
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
