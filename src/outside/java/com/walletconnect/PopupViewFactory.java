/*
 * Supplies a popup view and two screen-derived sizes through v1: b inflates popup_hd_wallet and
 * sends a click anywhere on it to the listener's d(). The listener can be set or replaced at any
 * time, and a click with no listener does nothing.
 */
package com.walletconnect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.ScreenUtil;

public class PopupViewFactory implements v1 {
    public PopupListener listener;

    public PopupViewFactory() {
    }

    public PopupListener getListener() {
        return this.listener;
    }

    public void setListener(PopupListener popupListener) {
        this.listener = popupListener;
    }

    @Override // com.walletconnect.v1
    public View b(LayoutInflater layoutInflater) {
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.popup_hd_wallet, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                PopupViewFactory.this.onClick(v);
            }
        });
        return layout;
    }

    @Override // com.walletconnect.v1
    public int a() {
        // Screen width minus a dp margin of 79 when the language is Chinese and 120 otherwise. If
        // dp2px(120) gives 360 on a 1080-pixel-wide screen, the result is 720.
        return ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(LanguageUtil.INSTANCE.isChinese() ? 79.0f : 120.0f);
    }

    @Override // com.walletconnect.v1
    public int c() {
        // Status bar height plus 105 dp converted by dp2px.
        return ScreenUtil.getSafeStatusBarHeight() + ScreenUtil.dp2px(105.0f);
    }

    public final void onClick(View view) {
        PopupListener popupListener = getListener();
        if (popupListener != null) {
            popupListener.d();
        }
    }
}
