// Stand-in for the callbacks of the floating-window library (not served): what the app hears of
// touches on a window and of the end of a drag.
package com.floatwindow;

import android.view.MotionEvent;
import android.view.View;

public final class FloatCallbacks {
    public interface TouchListener {
        void onTouch(View view, MotionEvent event);
    }

    public interface DragEndListener {
        void onDragEnd(View view);
    }

    public interface Registration {
        void register(Builder builder);
    }

    public static final class Builder {
        TouchListener touchEvent;
        DragEndListener dragEnd;

        public void touchEvent(TouchListener listener) {
            touchEvent = listener;
        }

        public void dragEnd(DragEndListener listener) {
            dragEnd = listener;
        }
    }
}
