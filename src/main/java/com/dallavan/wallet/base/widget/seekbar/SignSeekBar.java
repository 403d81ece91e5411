package com.dallavan.wallet.base.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the stall (fee level) bars and the DEX trade amount bar. The trade bar reads and
 * sets its progress as a fraction (0 to 1), colours it by side (setTheme) and labels it through a
 * value formatter; otherwise it is a plain seek bar.
 */
public class SignSeekBar extends AppCompatSeekBar {
    private static final int BUY_COLOR = 0xFF03A66D;
    private static final int SELL_COLOR = 0xFFE84E4E;
    private SeekBarTextFormatter valueFormatter;

    public SignSeekBar(Context context) {
        super(context);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The progress as a fraction of the maximum, e.g. 25 of 100 gives 0.25. */
    public float getProgressFloat() {
        return getMax() <= 0 ? 0f : (float) getProgress() / getMax();
    }

    /** Sets the progress from a fraction of the maximum (0.25 of 100 gives 25). */
    public void setProgress(float fraction) {
        setProgress(Math.round(fraction * getMax()));
        updateValueText();
    }

    /** 1 colours the bar as a buy, 0 as a sell. */
    public void setTheme(int theme) {
        ColorStateList tint = ColorStateList.valueOf(theme == 1 ? BUY_COLOR : SELL_COLOR);
        setProgressTintList(tint);
        setThumbTintList(tint);
    }

    public void setValueFormatListener(SeekBarTextFormatter formatter) {
        valueFormatter = formatter;
        updateValueText();
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateValueText();
                listener.onProgressChanged(SignSeekBar.this, progress, getProgressFloat(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SignSeekBar.this, getProgress(), getProgressFloat());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SignSeekBar.this, getProgress(), getProgressFloat(), true);
            }
        });
    }

    /** The formatted value is the bar's description (the library drew it in a sign above the thumb). */
    private void updateValueText() {
        if (valueFormatter != null) {
            setContentDescription(valueFormatter.formatValue(getProgressFloat()));
        }
    }

    public interface SeekBarTextFormatter {
        String formatValue(float progressFloat);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onStartTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat);

        void onStopTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch);
    }
}
