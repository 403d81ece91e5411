/*
 * A centered alert dialog with a title and one positive button, built on BaseDialog around the
 * dialog_base_alert2 layout. initializeViews finds both views, registerListener makes this dialog
 * the button's click handler, and requestDatas copies titleText and positiveText into the views.
 * Those text fields must therefore be set before requestDatas runs, and initializeViews must run
 * before either of the other two.
 */
package com.dallavan.wallet.base.widget.dialog.base;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.walletconnect.AppLogger;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;

public class BaseAlertDialog2 extends BaseDialog {
    public TextView titleView;
    public TextView positiveButton;

    public CharSequence titleText;
    public CharSequence positiveText;

    public PositiveClickListener positiveListener;

    public interface PositiveClickListener {
        void onPositiveClick(BaseDialog dialog);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_base_alert2;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }

    @Override
    public void setDialogPaddingParams(DialogPaddingParams mViewParams) {
        // Only the horizontal insets are set, 20dp each converted to pixels; top and bottom keep
        // whatever the params already hold.
        mViewParams.left = AppLogger.dpToPx(20.0f);
        mViewParams.right = AppLogger.dpToPx(20.0f);
    }

    @Override
    public void initializeViews(View rootView) {
        super.initializeViews(rootView);
        titleView = rootView.findViewById(R.id.title);
        positiveButton = rootView.findViewById(R.id.positive_button);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.positive_button){
            // Dismisses first, so the listener runs after the dialog has closed and receives this
            // dialog as its argument.
            dismiss();
            if(positiveListener != null){
                positiveListener.onPositiveClick(BaseAlertDialog2.this);
            }
        }
    }

    @Override
    public int getDialogLocation() {
        return Gravity.CENTER;
    }

    @Override
    public void registerListener() {
        super.registerListener();
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void requestDatas() {
        super.requestDatas();
        // Null or empty text leaves the text defined in the layout in place.
        if(!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }
        if(!TextUtils.isEmpty(positiveText)){
            positiveButton.setText(positiveText);
        }
    }
}
