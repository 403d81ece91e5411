// Stand-in for the floating-window library (not served): FloatWindow.with(activity) builds a small
// window from a layout and shows it as a plain view over the activity's content, under a tag; it
// can be dragged, settles at the nearer side edge and reports touches and the end of a drag.
package com.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown windows live in one static map keyed by tag, so show() first dismisses any window already
 * under its tag. A location, given in screen coordinates, is turned into a translation relative to
 * the content view and overrides the gravity offsets. The frame takes a touch from its children
 * only past the touch slop, moves by translation while dragging, and on up or cancel settles at
 * the nearer edge for RESULT_HORIZONTAL, then reports the drag end. Each touch the frame handles
 * itself goes to the touch callback with its child view.
 */
public final class FloatWindow {
    private static final Map<String, View> SHOWING = new HashMap<>();

    private FloatWindow() {
    }

    public interface OnInvokeView {
        void invoke(View view);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void dismiss(String tag) {
        View view = SHOWING.remove(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isShowing(String tag) {
        return SHOWING.containsKey(tag);
    }

    public static final class Builder {
        private final Activity activity;
        private String tag;
        private HorizontalMode sidePattern;
        private final FloatCallbacks.Builder callbacks = new FloatCallbacks.Builder();
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private int[] location;
        private int layoutId;
        private OnInvokeView invokeView;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAnimator(Object animator) {
            return this;
        }

        public Builder setSidePattern(HorizontalMode sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder registerCallback(FloatCallbacks.Registration registration) {
            registration.register(callbacks);
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLocation(int x, int y) {
            this.location = new int[]{x, y};
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public void show() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (layoutId == 0 || content == null) {
                return;
            }
            dismiss(tag);
            DragFrame frame = new DragFrame(activity, sidePattern, callbacks);
            View view = LayoutInflater.from(activity).inflate(layoutId, frame, false);
            frame.addView(view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (location != null) {
                int[] origin = new int[2];
                content.getLocationOnScreen(origin);
                params.gravity = Gravity.TOP | Gravity.START;
                frame.setTranslationX(location[0] - origin[0]);
                frame.setTranslationY(location[1] - origin[1]);
            } else {
                params.gravity = gravity;
                frame.setTranslationX(offsetX);
                frame.setTranslationY(offsetY);
            }
            content.addView(frame, params);
            SHOWING.put(tag, frame);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
        }
    }

    /** The window: takes a touch over from its children once it moves past the touch slop. */
    private static final class DragFrame extends FrameLayout {
        private final HorizontalMode sidePattern;
        private final FloatCallbacks.Builder callbacks;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float startX;
        private float startY;

        DragFrame(Context context, HorizontalMode sidePattern, FloatCallbacks.Builder callbacks) {
            super(context);
            this.sidePattern = sidePattern;
            this.callbacks = callbacks;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getTranslationX();
                    startY = getTranslationY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    return Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (callbacks.touchEvent != null) {
                callbacks.touchEvent.onTouch(getChildAt(0), event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getTranslationX();
                    startY = getTranslationY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setTranslationX(startX + event.getRawX() - downX);
                    setTranslationY(startY + event.getRawY() - downY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    if (callbacks.dragEnd != null) {
                        callbacks.dragEnd.onDragEnd(getChildAt(0));
                    }
                    return true;
                default:
                    return true;
            }
        }

        /** Moves the window to the nearer side edge of its parent. */
        private void settle() {
            if (sidePattern != HorizontalMode.RESULT_HORIZONTAL || !(getParent() instanceof View)) {
                return;
            }
            View parent = (View) getParent();
            float left = getLeft() + getTranslationX();
            float centre = left + getWidth() / 2f;
            float target = centre < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
            setTranslationX(getTranslationX() + target - left);
        }
    }
}
