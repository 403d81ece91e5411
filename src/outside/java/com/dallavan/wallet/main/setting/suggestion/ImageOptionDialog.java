/*
 * Shows an option dialog with two entries, choosing an existing photo or taking a new picture, and
 * reports the choice to an optional ImageOptionListener. registerListener routes clicks on both
 * entries to onClick, which drops rapid repeat taps, dismisses the dialog and then calls the
 * matching listener method. Instances come from the nested companion's newInstance factory.
 */
package com.dallavan.wallet.main.setting.suggestion;

import android.view.View;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.ClickUtils;
import utils.DensityUtils;

@SuppressWarnings("ALL")
public final class ImageOptionDialog extends BaseDialog {
    /**
     * Shared factory holder; the null argument only picks the public constructor, which ignores
     * it.
     */
    public static final ImageOptionCompanion companion = new ImageOptionCompanion(null);
    private ImageOptionListener listener;

    public final void setListener(ImageOptionListener listener) {
        Intrinsics.e(listener, "listener");
        this.listener = listener;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams dialogPaddingParams = new DialogPaddingParams();
        // Side padding of 10dp on the left and right only; top and bottom keep DialogPaddingParams
        // defaults.
        dialogPaddingParams.left = DensityUtils.dp(10.0F);
        dialogPaddingParams.right = DensityUtils.dp(10.0F);
        return dialogPaddingParams;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_image_option;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.e(v, "v");
        // The base handling runs first, before the fast-click filter, so it sees every click.
        super.onClick(v);
        // A tap that ClickUtils flags as too fast returns here, so the dialog stays open and no
        // listener is called.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Dismissing before the switch closes the dialog even when no listener has been set.
        dismiss();
        switch (v.getId()) {
            case R.id.tx_photo: {
                ImageOptionDialog.ImageOptionListener listener = this.listener;
                if (listener != null) {
                    listener.onPhotoClick();
                }
                break;
            }
            case R.id.tx_take_pictures: {
                ImageOptionDialog.ImageOptionListener listener = this.listener;
                if (listener != null) {
                    listener.onTakePicturesClick();
                }
                break;
            }
            // Any other view id only dismisses the dialog.
            default:
        }
    }

    @Override
    protected void registerListener() {
        // Only the two option views are wired here; their ids are the cases handled in onClick.
        super.registerListener();
        (this.mContainerView.findViewById(R.id.tx_photo)).setOnClickListener(this);
        (this.mContainerView.findViewById(R.id.tx_take_pictures)).setOnClickListener(this);
    }

    public static final class ImageOptionCompanion {
        private ImageOptionCompanion() {
        }

        public final ImageOptionDialog newInstance() {
            return new ImageOptionDialog();
        }

        /**
         * The marker parameter is unused; it just delegates to the private constructor.
         */
        public ImageOptionCompanion(DefaultConstructorMarker defaultconstructormarker) {
            this();
        }
    }

    public interface ImageOptionListener {
        void onTakePicturesClick();

        void onPhotoClick();
    }
}
