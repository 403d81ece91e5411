// Stand-in for com.zhpan.indicator.IndicatorView of the viewpagerindicator library (not served): the
// members the app calls. It draws one mark per page of the ViewPager it follows, the current page's
// mark in the checked colour and width.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int normalColor = 0xFFCCCCCC;
    private int checkedColor = 0xFF2F6BFF;
    private float normalWidth = 12f;
    private float checkedWidth = 36f;
    private float gap = 12f;
    private int slideMode;
    private int indicatorStyle;
    private int pageSize;
    private int currentPosition;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
        return this;
    }

    public IndicatorView setSliderWidth(float normalWidth, float checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
        requestLayout();
        return this;
    }

    public IndicatorView setSliderGap(float gap) {
        this.gap = gap;
        requestLayout();
        return this;
    }

    /** Kept for the callers; this stand-in always moves the checked mark from page to page. */
    public IndicatorView setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        return this;
    }

    /** Kept for the callers; this stand-in always draws rounded bars. */
    public IndicatorView setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    /** Follows the pager: one mark per page of its adapter, the selected page's checked. */
    public void setupWithViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        pageSize = adapter == null ? 0 : adapter.getCount();
        currentPosition = viewPager.getCurrentItem();
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = pageSize == 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + checkedWidth;
        int height = (int) Math.max(normalWidth / 2, 1);
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        float height = getHeight();
        for (int i = 0; i < pageSize; i++) {
            float width = i == currentPosition ? checkedWidth : normalWidth;
            paint.setColor(i == currentPosition ? checkedColor : normalColor);
            rect.set(left, 0, left + width, height);
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
            left += width + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
