/*
 * Centered dialog that cannot be closed with the back key or by touching outside, so only its
 * confirm view dismisses it. A click is ignored if it comes too soon after the previous one.
 * Otherwise the dialog closes and an attached listener is notified.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;

import utils.ClickUtils;

public class ScreenshotRemindDialog extends BaseDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private TextView confirmView;
	private OnConfirmListener listener;

	public ScreenshotRemindDialog() {
		// With both flags false, the confirm view is the only way out.
		mCanceledOnPressKeyBack = false;
		mCanceledTouchOutside = false;
	}

	@Override
	protected int getContentLayoutId() {
		return 2131493024;
	}

	@Override
	protected int getWindowAnimation() {
		return 0;
	}

	@Override
	protected int getDialogLocation() {
		return Gravity.CENTER;
	}

	@Override
	protected void initializeViews(View frameLayout) {
		super.initializeViews(frameLayout);
		confirmView = frameLayout.findViewById(R.id.tx_done);
	}

	@Override
	protected void registerListener() {
		super.registerListener();
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastClick()) {
					return;
				}
				// The dialog is dismissed before the listener runs, so the callback sees it
				// already closing.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}
}
