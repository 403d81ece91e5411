// Stand-in for com.binioter.guideview.Guide of the GuideView library (not served): a mask over the
// activity that leaves the target view visible and places the components around it.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * show() adds one full-size mask to the activity's content view and does nothing while one is
 * already showing; the target's bounds are taken once, at show time. Each component's view is
 * tagged with its Component, so onLayout places it by anchor and fit, with any unknown anchor
 * going below the target, and offsets are scaled from dp by density. dispatchDraw tints the whole
 * mask, then clears a circle or rounded rect over the target on a software layer. dismiss()
 * removes the mask, then tells the listener.
 */
public class Guide {
    private final GuideBuilder config;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public boolean isShowing() {
        return mask != null;
    }

    public void show(Activity activity) {
        if (activity == null || mask != null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        mask = new MaskView(activity, config, targetRect(content));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            mask.addComponent(component.getView(inflater), component);
        }
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) config.listener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) parent.removeView(mask);
        mask = null;
        if (config.listener != null) config.listener.onDismiss();
    }

    /** The target's bounds in the content view's coordinates, grown by the paddings. */
    private RectF targetRect(ViewGroup content) {
        View target = config.targetView;
        RectF rect = new RectF();
        if (target == null) return rect;
        int[] t = new int[2];
        int[] c = new int[2];
        target.getLocationInWindow(t);
        content.getLocationInWindow(c);
        float left = t[0] - c[0], top = t[1] - c[1];
        rect.set(left - config.padding - config.paddingLeft, top - config.padding - config.paddingTop,
                left + target.getWidth() + config.padding + config.paddingRight,
                top + target.getHeight() + config.padding + config.paddingBottom);
        return rect;
    }

    private class MaskView extends FrameLayout {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GuideBuilder config;
        private final RectF target;
        private final float density;

        MaskView(Context context, GuideBuilder config, RectF target) {
            super(context);
            this.config = config;
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            int color = Color.BLACK;
            try {
                if (config.fullingColorId != 0) color = context.getColor(config.fullingColorId);
            } catch (RuntimeException notAColour) {
                // keeps black
            }
            fill.setColor(color);
            fill.setAlpha(config.alpha);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addComponent(View view, Component component) {
            if (view == null) return;
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setTag(component);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                float x, y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT: x = target.left - w; y = fitY(c, h); break;
                    case Component.ANCHOR_RIGHT: x = target.right; y = fitY(c, h); break;
                    case Component.ANCHOR_TOP: x = fitX(c, w); y = target.top - h; break;
                    case Component.ANCHOR_OVER: x = fitX(c, w); y = fitY(c, h); break;
                    default: x = fitX(c, w); y = target.bottom; break;
                }
                int left = (int) (x + c.getXOffset() * density);
                int top = (int) (y + c.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        private float fitX(Component c, int w) {
            if (c.getFitPosition() == Component.FIT_END) return target.right - w;
            if (c.getFitPosition() == Component.FIT_CENTER) return target.centerX() - w / 2f;
            return target.left;
        }

        private float fitY(Component c, int h) {
            if (c.getFitPosition() == Component.FIT_END) return target.bottom - h;
            if (c.getFitPosition() == Component.FIT_CENTER) return target.centerY() - h / 2f;
            return target.top;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
            if (!config.overlayTarget && !target.isEmpty()) {
                if (config.graphStyle == Component.CIRCLE) {
                    canvas.drawCircle(target.centerX(), target.centerY(), Math.max(target.width(), target.height()) / 2f, clear);
                } else {
                    canvas.drawRoundRect(target, config.corner, config.corner, clear);
                }
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inTarget = target.contains(event.getX(), event.getY());
            if (event.getAction() == MotionEvent.ACTION_UP && config.autoDismiss) {
                dismiss();
            }
            // A tap outside the highlight reaches the views below only when the guide allows it.
            return !(config.outsideTouchable && !inTarget);
        }
    }
}
