package com.dallavan.wallet.base.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose values run from a minimum (setMin) over a span (setMax, given after the
 * minimum): getProgress and the listener report the value, the minimum plus the thumb's offset.
 */
public class ASeekBar extends AppCompatSeekBar {
    private int min;
    private OnASeekBarListener listener;

    public ASeekBar(Context context) {
        this(context, null);
    }

    public ASeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The value at the bar's start. */
    @Override
    public synchronized void setMin(int min) {
        this.min = min;
        if (min > getMax()) {
            super.setMax(min);
        }
        super.setMin(min);
    }

    /** The span of values above the minimum. */
    @Override
    public synchronized void setMax(int span) {
        super.setMax(min + span);
    }

    public void setOnASeekBarListener(OnASeekBarListener listener) {
        this.listener = listener;
    }

    public interface OnASeekBarListener {
        void onProgressChanged(int progress);
    }
}
