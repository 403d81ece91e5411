package com.dallavan.wallet.widget.slidetoconfirmlib;

import android.view.View;

/** Callbacks of a SlideToConfirm track. */
public interface ISlideListener {
    void onSlideStart();

    /** How far the thumb is along the track, 0..1. */
    void onSlideMove(float percent);

    void onSlideCancel();

    void onSlideDone(View view);
}
