/*
 * Shows an app-update prompt built from an AppUpdateInfo, reporting user actions to an
 * UpdateListener. The overridden BaseDialog hooks initializeViews, registerListener and
 * requestDatas find the views, wire them and fill them. The later two use the views found in the
 * first, so it must run before them. Sliding the SlideToConfirm control to the end dismisses the
 * dialog and calls onUpdateClick. The close button dismisses it and calls onClose, and the upgrade
 * level decides whether that button shows.
 */
package com.dallavan.wallet.widget;

import android.annotation.SuppressLint;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.model.AppUpdateInfo;
import com.dallavan.wallet.widget.slidetoconfirmlib.SlideToConfirm;
import com.dallavan.wallet.widget.slidetoconfirmlib.ISlideListener;

public class UpdateDialog extends BaseDialog {
    public UpdateListener listener;
    public AppUpdateInfo updateInfo;
    public ImageView closeButton;
    public TextView contentView;
    public TextView versionView;
    public SlideToConfirm slideToConfirm;

    /**
     * Leaves both cancel flags at whatever BaseDialog sets.
     */
    public UpdateDialog() {
    }

    /**
     * Must be set before the dialog fills its views, because requestDatas reads it and returns
     * early when it is null.
     */
    public void setUpdateInfo(AppUpdateInfo info) {
        updateInfo = info;
    }

    public void setListener(UpdateListener l) {
        listener = l;
    }

    @SuppressLint("ValidFragment")
    public UpdateDialog(boolean cancelable) {
        // One flag controls both outside-touch and back-key cancelling.
        this.mCanceledTouchOutside = cancelable;
        this.mCanceledOnPressKeyBack = cancelable;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void initializeViews(View v) {
        super.initializeViews(v);
        closeButton = v.findViewById(R.id.title_text);
        contentView = v.findViewById(R.id.tv_update_content);
        // Lets a long description scroll inside the TextView's fixed bounds.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        versionView = v.findViewById(R.id.tv_update_version);
        slideToConfirm = v.findViewById(R.id.slide_confirm_update);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // The close button dismisses first, then calls onClose when a listener is set.
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });

        slideToConfirm.setSlideListener(new ISlideListener() {
            @Override
            public void onSlideDone(View view) {
                // Dismisses before reporting, so onUpdateClick runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onUpdateClick(view);
                }
            }

            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideMove(float v) {

            }

            @Override
            public void onSlideCancel() {

            }
        });

    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        // With no info, the views keep their layout text and the close button keeps its layout
        // visibility.
        if (updateInfo == null) {
            return;
        }

        String level = updateInfo.getUpgrade_level();
        // A switch on a String throws NullPointerException when level is null. Any level other
        // than "notice" or "force" leaves the close button as it was.
        switch (level) {
            case "notice":
                closeButton.setVisibility(View.VISIBLE);
                break;
            case "force":
                closeButton.setVisibility(View.GONE);
                break;
        }
        contentView.setText(updateInfo.getUpgrade_desc());
        // The version is inserted into a formatted string resource.
        versionView.setText(
                String.format(getString(2131887634), updateInfo.getUpgrade_version()));
    }

    public interface UpdateListener {
        void onUpdateClick(View view);

        void onClose();
    }
}
