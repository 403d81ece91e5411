/*
 * Draws a fixed-height horizontal strip of equal-width text tabs for picking a chart interval,
 * plus optional "more" tabs that open popups. Titles come from a string array. The interval "more"
 * title and then the index title are appended to it when their styled flags allow, and
 * buildTabViews turns each title into a TextView tagged with its position. onMeasure sets
 * tabWidth, which onLayout uses to centre each tab in its slot and dispatchDraw uses to place the
 * underline under selectedTabIndex and the small triangles beside the more tabs. A click on a
 * regular tab reports its position and the matching intervals entry, while setMoreIntervalTitle
 * marks the interval more tab as selected with a caller-chosen label.
 */
package com.dallavan.wallet.main.find.dex.kline;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KLineChartTabLayout extends LinearLayout {
    private OnTabClickListener onTabClickListener;
    private Paint underlinePaint;
    private Paint moreArrowPaint;
    private Paint moreSelectedArrowPaint;
    private int normalTextColor = 0xFF8589A0;
    private int selectedTextColor = 0xFF2A64FD;
    private int underlineColor = 0xFF2A64FD;

    /**
     * Width in pixels of one tab slot, set in onMeasure as the view width divided by the tab count
     * and shared by onLayout and dispatchDraw; it stays zero until the first measure.
     */
    private int tabWidth;

    /**
     * Values looked up by the position of a clicked regular tab, so the titles in k_line_tabs line
     * up with these entries by index; the entry at position 1, 60 * 15 = 900, matches the defaults
     * in KLineSettingBean.
     */
    private int[] intervals = new int[]{
            60,
            60 * 15,
            60 * 60,
            60 * 60 * 4,
            60 * 60 * 24,
    };
    private List<String> tabTitles;
    /**
     * Child index of the highlighted tab; it can equal intervalMoreTabIndex after
     * setMoreIntervalTitle, but the click handler never sets it to either more tab.
     */
    private int selectedTabIndex = 0;

    /**
     * Child positions of the two more tabs, or -1 when that tab is not added; the interval tab is
     * appended first, so when both exist the index tab is the last child.
     */
    private int intervalMoreTabIndex = -1;
    private int indexMoreTabIndex = -1;

    private boolean intervalMoreEnabled = true;
    private boolean indexMoreEnabled = true;

    private String indexMoreTitle;
    private String intervalMoreTitle;
    /**
     * Label the interval more tab currently shows; it is null until resetMoreIntervalTitle or
     * setMoreIntervalTitle runs, and while it is null or empty the interval arrow is not drawn.
     */
    private String currentMoreIntervalTitle;

    /**
     * A new window is built on every show call; these references let a window that is still
     * showing be dismissed first, and let dismissIntervalPopup close the interval one.
     */
    private PopupWindow intervalPopupWindow;
    private PopupWindow indexPopupWindow;

    /**
     * Popup content views created once in the constructor and reused by each new PopupWindow; the
     * two listener setters forward to them.
     */
    private IntervalPopup intervalView;
    private IndexPopup indexView;

    public KLineChartTabLayout(Context context) {
        this(context, null);
    }

    public KLineChartTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineChartTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public KLineChartTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs);
    }

    /**
     * Moves the highlight from selectedTabIndex to index and restores the interval more tab's
     * default title, so choosing a regular tab clears any label picked from the interval popup.
     * index must be an existing child, and callers invalidate afterwards so the underline moves.
     */
    private void selectTab(int index) {
        TextView originSelectedTab = (TextView) getChildAt(selectedTabIndex);
        originSelectedTab.setTextColor(normalTextColor);

        TextView selectedTab = (TextView) getChildAt(index);
        selectedTab.setTextColor(selectedTextColor);

        // resetMoreIntervalTitle does not recolour the more tab's text; if that tab held the
        // selection, the first step above already turned it grey.
        resetMoreIntervalTitle();
        selectedTabIndex = index;
    }

    /**
     * Must run before selectTab, the listener setters or either show method, since all of them
     * dereference these views.
     */
    private void createPopups(Context context) {
        intervalView = new IntervalPopup(context);
        indexView = new IndexPopup(context);
    }

    /**
     * The two flags are read before loadTabTitles because it decides from them whether to append
     * the more tabs; paints and popup views are then created for drawing and clicks.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled once both flags are read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.KLineChartTabLayout);
        if (typedArray != null) {
            intervalMoreEnabled = typedArray.getBoolean(R.styleable.KLineChartTabLayout_intervals_more_enabled, true);
            indexMoreEnabled = typedArray.getBoolean(R.styleable.KLineChartTabLayout_indexes_more_enabled, true);
            typedArray.recycle();
        }

        setOrientation(HORIZONTAL);

        loadTabTitles(context);

        initPaints();

        createPopups(context);
    }

    /**
     * Draws a small triangle just right of the index tab's title: the title is centred in its
     * slot, so the slot centre plus half the measured text width plus 6dp puts the arrow 6dp past
     * the text's end. Unlike the interval arrow it is not clamped to the slot and always uses the
     * grey moreArrowPaint.
     */
    private void drawIndexArrow(Canvas canvas) {
        TextView moreIndexTab = (TextView) getChildAt(indexMoreTabIndex);
        Paint paint = moreIndexTab.getPaint();
        float fontWidth = paint.measureText(indexMoreTitle);
        float arrowX =
                indexMoreTabIndex * tabWidth + tabWidth / 2 + fontWidth / 2 + ScreenUtil.dp2px(6);
        // The triangle's base sits 12dp above the bottom, which is 6dp above the underline drawn
        // in dispatchDraw.
        float arrowY = getHeight() - ScreenUtil.dp2px(12);

        // The three points form a 5dp right triangle with its right angle at (arrowX, arrowY): one
        // edge runs left along the base, the other straight up.
        Path filledTriangle = new Path();
        filledTriangle.moveTo(arrowX, arrowY);
        filledTriangle.lineTo(
                arrowX - ScreenUtil.dp2px(5),
                arrowY);
        filledTriangle.lineTo(
                arrowX,
                arrowY - ScreenUtil.dp2px(5));
        filledTriangle.close();
        canvas.drawPath(filledTriangle, moreArrowPaint);
    }

    /**
     * The weight and match-parent params only feed the measuring in super.onMeasure; onLayout then
     * places each child by its measured size inside a tabWidth slot.
     */
    private TextView createTabView(String tabTitle) {
        TextView textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(normalTextColor);
        textView.setText(tabTitle);
        textView.setTextSize(12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The array is copied into an ArrayList because Arrays.asList is fixed-size and the more
     * titles are appended to it. With n array titles and both flags on, the interval more tab gets
     * position n and the index tab n + 1.
     */
    private void loadTabTitles(Context context) {
        String[] tabs = context.getResources().getStringArray(R.array.k_line_tabs);
        tabTitles = new ArrayList<>(Arrays.asList(tabs));

        if (intervalMoreEnabled) {
            addIntervalMoreTab();
        }

        if (indexMoreEnabled) {
            addIndexMoreTab();
        }

        buildTabViews();
    }

    /**
     * Same triangle as drawIndexArrow, placed after the current interval label and painted with
     * moreSelectedArrowPaint, which is grey until setMoreIntervalTitle gives it the selected
     * colour.
     */
    private void drawIntervalArrow(Canvas canvas) {
        if (TextUtils.isEmpty(currentMoreIntervalTitle)) {
            return;
        }

        TextView moreIntervalTab = (TextView) getChildAt(intervalMoreTabIndex);
        Paint paint = moreIntervalTab.getPaint();
        float fontWidth = paint.measureText(currentMoreIntervalTitle);
        float arrowX =
                intervalMoreTabIndex * tabWidth +
                        tabWidth / 2 +
                        fontWidth / 2 +
                        ScreenUtil.dp2px(6);
        // Keeps the arrow inside the slot. Example: tabWidth 150, index 5 and 6dp equal to 18px; a
        // 40px label gives 750 + 75 + 20 + 18 = 863, while a 120px label gives 903 and is clamped
        // to 900.
        arrowX = Math.min(arrowX, (intervalMoreTabIndex + 1) * tabWidth);
        float arrowY = getHeight() - ScreenUtil.dp2px(12);

        Path filledTriangle = new Path();
        filledTriangle.moveTo(arrowX, arrowY);
        filledTriangle.lineTo(
                arrowX - ScreenUtil.dp2px(5),
                arrowY);
        filledTriangle.lineTo(
                arrowX,
                arrowY - ScreenUtil.dp2px(5));
        filledTriangle.close();
        canvas.drawPath(filledTriangle, moreSelectedArrowPaint);
    }

    /**
     * Records the appended title's position so the click handler and arrow drawing can find the
     * tab; it runs before buildTabViews.
     */
    private void addIndexMoreTab() {
        indexMoreTitle = getResources().getString(R.string.chart_title_index);
        tabTitles.add(indexMoreTitle);
        indexMoreTabIndex = tabTitles.size() - 1;
    }

    private void addIntervalMoreTab() {
        intervalMoreTitle = getResources().getString(R.string.chart_title_more);
        tabTitles.add(intervalMoreTitle);
        intervalMoreTabIndex = tabTitles.size() - 1;
    }

    /**
     * Rebuilds every child from tabTitles; with a null or empty list the existing children are
     * left as they are.
     */
    private void buildTabViews() {
        if (tabTitles != null && tabTitles.size() > 0) {
            removeAllViews();

            for (int index = 0; index < tabTitles.size(); index++) {
                String tabTitle = tabTitles.get(index);
                TextView textView = createTabView(tabTitle);
                textView.setTextColor(index == selectedTabIndex ? selectedTextColor : normalTextColor);
                // The tag carries the position into the shared click logic, which reads it back
                // with an unboxing cast, so it must stay an Integer.
                textView.setTag(index);
                textView.setText(tabTitles.get(index));
                textView.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int tabIndex = (int) v.getTag();
                                // More tabs only open their popups here and never take
                                // selectedTabIndex.
                                if (tabIndex == intervalMoreTabIndex) {
                                    showIntervalPopup();
                                } else if (tabIndex == indexMoreTabIndex) {
                                    showIndexPopup();
                                } else {
                                    // A click on the tab that is already selected is ignored, so
                                    // the listener fires only on a change.
                                    if (selectedTabIndex == tabIndex) {
                                        return;
                                    }

                                    // The listener runs before selectTab, so at that moment this
                                    // view still reports the previous selection.
                                    if (onTabClickListener != null) {
                                        onTabClickListener.onTabClick(tabIndex, intervals[tabIndex]);
                                    }
                                    selectTab(tabIndex);
                                    invalidate();
                                }
                            }
                        });
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                // addViewInLayout with preventRequestLayout set adds each child without a layout
                // pass; the single requestLayout after the loop covers them all.
                addViewInLayout(textView, index, layoutParams, true);
            }
            requestLayout();
        }
    }

    /**
     * Only the underline uses its stroke width, because the arrows are drawn as filled paths.
     * moreSelectedArrowPaint switches between grey and the selected colour with the interval more
     * tab's state, while moreArrowPaint stays grey.
     */
    private void initPaints() {
        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(ScreenUtil.dp2px((float) 2.0f));

        moreSelectedArrowPaint = new Paint();
        moreSelectedArrowPaint.setAntiAlias(true);
        moreSelectedArrowPaint.setColor(normalTextColor);
        moreSelectedArrowPaint.setStrokeWidth(6);

        moreArrowPaint = new Paint();
        moreArrowPaint.setAntiAlias(true);
        moreArrowPaint.setColor(normalTextColor);
        moreArrowPaint.setStrokeWidth(6);
    }

    /**
     * Restores the interval more tab's default title, passes -1 to the popup's setSelectedPosition
     * and greys its arrow, leaving the tab's text colour to the caller.
     */
    private void resetMoreIntervalTitle() {
        // No interval "more" tab when it is disabled
        if (intervalMoreTabIndex == -1) {
            return;
        }

        TextView tvInterval = (TextView) getChildAt(intervalMoreTabIndex);

        tvInterval.setText(intervalMoreTitle);
        currentMoreIntervalTitle = intervalMoreTitle;
        intervalView.setSelectedPosition(-1);
        moreSelectedArrowPaint.setColor(normalTextColor);
    }

    /**
     * Changes the alpha of the whole host window, so this view must be created with an Activity
     * context or the cast fails.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    /**
     * Does nothing before the first showIntervalPopup.
     */
    public void dismissIntervalPopup() {
        if (intervalPopupWindow != null) {
            intervalPopupWindow.dismiss();
        }
    }

    /**
     * Marks the interval more tab as selected with the given label without calling selectTab,
     * which would put the default title back. Nothing happens when that tab is disabled.
     */
    public void setMoreIntervalTitle(String title) {
        if (intervalMoreTabIndex == -1) {
            return;
        }

        TextView moreTab = (TextView) getChildAt(intervalMoreTabIndex);
        moreTab.setTextColor(selectedTextColor);
        currentMoreIntervalTitle = title;
        moreTab.setText(title);

        // Takes the highlight only from another tab; if the more tab already holds it, just the
        // label and arrow colour change.
        if (selectedTabIndex != intervalMoreTabIndex) {
            TextView selectedTab = (TextView) getChildAt(selectedTabIndex);
            selectedTab.setTextColor(normalTextColor);
            selectedTabIndex = intervalMoreTabIndex;
        }

        moreSelectedArrowPaint.setColor(selectedTextColor);

        invalidate();
    }

    /**
     * Each call builds a new focusable, full-width PopupWindow around the reused indexView. A
     * window still showing is dismissed before dimming, because its dismiss listener sets the
     * alpha back to 1; the new listener restores full opacity however this popup closes.
     */
    public void showIndexPopup() {
        if (indexPopupWindow != null && indexPopupWindow.isShowing()) {
            indexPopupWindow.dismiss();
        }
        indexPopupWindow = new PopupWindow(indexView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        indexPopupWindow.setBackgroundDrawable(new ColorDrawable());
        indexPopupWindow.setTouchable(true);

        TextView moreIndexTab = (TextView) getChildAt(indexMoreTabIndex);
        setWindowAlpha(0.7f);
        indexPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
        // Shows the popup below the tab, shifted right by the tab's own width.
        indexPopupWindow.showAsDropDown(moreIndexTab, moreIndexTab.getWidth(), 0);
    }

    /**
     * Same window setup as showIndexPopup, around the reused intervalView.
     */
    public void showIntervalPopup() {
        if (intervalPopupWindow != null && intervalPopupWindow.isShowing()) {
            intervalPopupWindow.dismiss();
        }

        // When the more tab holds the selection, the popup is given the current label; otherwise
        // its selection stays as resetMoreIntervalTitle left it.
        if (selectedTabIndex == intervalMoreTabIndex) {
            intervalView.setSelectedPosition(currentMoreIntervalTitle);
        }

        intervalPopupWindow =
                new PopupWindow(
                        intervalView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
        intervalPopupWindow.setBackgroundDrawable(new ColorDrawable());
        intervalPopupWindow.setTouchable(true);

        TextView moreIntervalTab = (TextView) getChildAt(intervalMoreTabIndex);
        setWindowAlpha(0.7f);
        intervalPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
        intervalPopupWindow.showAsDropDown(moreIntervalTab, moreIntervalTab.getWidth(), 0);
    }

    /**
     * Draws over the children after they are drawn. The underline is 30dp wide, centred in the
     * selected slot 6dp above the bottom: with tabWidth 150 and 30dp equal to 90px, tab 2 starts
     * at 300 + 30 = 330 and ends at 420.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float left =
                selectedTabIndex * tabWidth + (tabWidth - ScreenUtil.dp2px((float) 30)) / 2;
        float bottom = getHeight() - ScreenUtil.dp2px((float) 6);
        canvas.drawLine(
                left, bottom, left + ScreenUtil.dp2px(30), bottom, underlinePaint);

        // 画箭头
        if (intervalMoreEnabled) drawIntervalArrow(canvas);
        if (indexMoreEnabled) drawIndexArrow(canvas);
    }

    public String getCurrentMoreIntervalTitle() {
        return currentMoreIntervalTitle;
    }

    /**
     * Child position of the interval more tab, or -1 when it is disabled.
     */
    public int getMoreTabPosition() {
        return intervalMoreTabIndex;
    }

    /**
     * Replaces LinearLayout's placement by centring each child horizontally in its tabWidth slot
     * and vertically in the view. Example: tabWidth 150 and a 60px-wide child at i = 3 give left
     * 450 + 45 = 495.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childNum = getChildCount();
        for (int i = 0; i < childNum; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            int childL = i * tabWidth + (tabWidth - childWidth) / 2;
            int childT = (getHeight() - childHeight) / 2;
            childView.layout(childL, childT, childL + childWidth, childT + childHeight);
        }
    }

    /**
     * super.onMeasure runs first so every child has a measured size for onLayout; the view then
     * takes the full spec width and a fixed 35dp height. tabWidth uses integer division, so 1080px
     * over 7 tabs gives 154 and leaves 2px unused at the right.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (tabTitles != null && tabTitles.size() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ScreenUtil.dp2px((float) 35.0f);
            tabWidth = width / tabTitles.size();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Selects a tab without notifying OnTabClickListener. With five array titles and both more
     * tabs there are 7 children: positions 0 to 4 are kept, and 5 (interval more), 6 or anything
     * higher becomes 0.
     */
    public void setIntervalTabCheckedPosition(int position) {
        // Positions at or beyond the last child, and the interval "more" index, fall back to 0.
        if (position < 0 || position >= getChildCount() - 1 || position == intervalMoreTabIndex) {
            position = 0;
        }

        selectTab(position);
        invalidate();
    }

    /**
     * Clicks on the more tabs never reach OnTabClickListener; these setters hand listeners to the
     * popup views instead.
     */
    public void setOnIndexSelectedListener(IndexPopup.OnIndexSelectedListener onIndexSelectedListener) {
        indexView.setOnIndexSelectedListener(onIndexSelectedListener);
    }

    public void setOnIntervalSelectedListener(IntervalPopup.OnIntervalSelectedListener onSelectedListener) {
        intervalView.setOnIntervalSelectedListener(onSelectedListener);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Receives the clicked regular tab's child position and the intervals entry at that same
     * position.
     */
    public interface OnTabClickListener {
        void onTabClick(int position, int interval);
    }
}
