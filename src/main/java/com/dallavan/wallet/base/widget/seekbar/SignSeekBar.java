package com.dallavan.wallet.base.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the stall (fee level) bars and the DEX trade amount bar. Its callers only hand it
 * around as the source of a progress change, so it is a plain seek bar.
 */
public class SignSeekBar extends AppCompatSeekBar {

    public SignSeekBar(Context context) {
        super(context);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
