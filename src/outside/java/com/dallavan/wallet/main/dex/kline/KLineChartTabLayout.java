/*
 * Draws a fixed-height row of equal-width text tabs for picking a chart interval, with an
 * underline under the selected tab and two optional extra tabs, "more" and "index", that open
 * popups. The tab titles come from a string array; the more and index titles are appended in that
 * order, and their positions are recorded. Layout divides the width evenly and centres each title
 * in its slot, and dispatchDraw paints the underline and the small arrows after the children. A
 * click on a plain tab reports its interval in seconds and moves the selection. The more tab can
 * show a chosen interval title in place of its own through setCurrentMoreIntervalTitle, and any
 * later selection restores the original title.
 */
package com.dallavan.wallet.main.dex.kline;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KLineChartTabLayout extends LinearLayout {
    private List<String> tabTitles;
    private int unselectedColor = 0xFF8589A0;
    private int selectedColor = 0xFF2A64FD;
    private int lineColor = 0xFF2A64FD;
    private Paint linePaint;
    private Paint moreArrowPaint;
    private Paint indexArrowPaint;
    /**
     * Seconds per candle for each plain tab, looked up by tab position; for example, position 1
     * gives 900, which is 15 minutes.
     */
    private int[] intervalSeconds = new int[] { 60, 900, 3600, 14400, 86400 };
    private int selectedPosition = 0;
    private int tabWidth;
    /**
     * Stays -1 when the tab is disabled; click handling compares positions against these values,
     * so -1 never matches a real tab.
     */
    private int moreTabIndex = -1;
    private int indexTabIndex = -1;
    private boolean hasMoreTab = true;
    private boolean hasIndexTab = true;
    private String moreTitle;
    private String indexTitle;
    /**
     * Title the more tab currently shows, which is either moreTitle or an interval set from
     * outside; it stays null until the first selectTab or setCurrentMoreIntervalTitle, and until
     * then no arrow is drawn.
     */
    private String currentMoreTitle;
    private IntervalPopupView intervalPopupView;
    private IndexPopupView indexPopupView;
    private PopupWindow moreWindow;
    private PopupWindow indexWindow;
    private OnTabClickListener tabClickListener;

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

    private void loadTabTitles(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.kline_tabs_);
        tabTitles = new ArrayList<>(Arrays.asList(titles));
        // Appending the more tab before the index tab keeps the index tab last when both are
        // present.
        if (hasMoreTab) {
            addMoreTab();
        }
        if (hasIndexTab) {
            addIndexTab();
        }
        addTabViews();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.KLineChartTabLayout);
        if (typedArray != null) {
            // Styleable index 1 sets the more tab and index 0 the index tab, and each defaults to
            // true; they have to be read before loadTabTitles, which decides from them which tabs
            // to append.
            hasMoreTab = typedArray.getBoolean(1, true);
            hasIndexTab = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // Titles and child views are built before the paints and popups exist, so nothing in
        // addTabViews may touch them.
        loadTabTitles(context);
        initPaints();
        initPopups(context);
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(DensityUtil.dp2px(2f));

        moreArrowPaint = new Paint();
        moreArrowPaint.setAntiAlias(true);
        moreArrowPaint.setColor(unselectedColor);
        moreArrowPaint.setStrokeWidth(6f);

        indexArrowPaint = new Paint();
        indexArrowPaint.setAntiAlias(true);
        indexArrowPaint.setColor(unselectedColor);
        indexArrowPaint.setStrokeWidth(6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabTitles == null || tabTitles.size() <= 0) {
            return;
        }
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: a 1080 px width with 7 tabs gives 154 px per tab,
        // leaving 2 px unused at the right.
        tabWidth = measuredWidth / tabTitles.size();
        // Height is fixed at 35dp whatever the parent's height spec says.
        setMeasuredDimension(measuredWidth, DensityUtil.dp2px(35f));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // Centres each child within its own slot: with tabWidth 154 and a 60 px child at i =
            // 2, startX is 308 + 47 = 355.
            int startX = tabWidth * i + (tabWidth - measuredWidth) / 2;
            int startY = (getHeight() - measuredHeight) / 2;
            child.layout(startX, startY, startX + measuredWidth, startY + measuredHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Centres a 30dp line under the selected slot, 6dp above the bottom; if 30dp is 90 px and
        // tabWidth is 154, the line starts at selectedPosition * 154 + 32.
        float startX = selectedPosition * tabWidth + (tabWidth - DensityUtil.dp2px(30f)) / 2;
        float startY = getHeight() - DensityUtil.dp2px(6f);
        canvas.drawLine(startX, startY, startX + DensityUtil.dp2px(30f), startY, linePaint);

        if (hasMoreTab) {
            drawMoreArrow(canvas);
        }

        if (hasIndexTab) {
            drawIndexArrow(canvas);
        }
    }

    private void resetMoreTab() {
        if (moreTabIndex == -1) {
            return;
        }
        // Puts back the plain more title and clears the popup's highlight, and the arrow returns
        // to the unselected color.
        TextView textMore = (TextView) getChildAt(moreTabIndex);
        textMore.setText(moreTitle);
        currentMoreTitle = moreTitle;
        intervalPopupView.setSelectedPosition(-1);
        moreArrowPaint.setColor(unselectedColor);
    }

    private void addTabViews() {
        if (tabTitles == null || tabTitles.size() <= 0) {
            return;
        }
        // Clearing first lets the method be called again without duplicating tabs.
        removeAllViews();
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView textView = createTabView(tabTitles.get(i));

            int color = (i == selectedPosition) ? selectedColor : unselectedColor;
            textView.setTextColor(color);
            // The click handler finds the tab's position through this tag rather than through the
            // child index.
            textView.setTag(i);
            String title = tabTitles.get(i);
            textView.setText(title);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The more and index tabs never become the selection on click; they only open
                    // their popups.
                    if (position == moreTabIndex) { // 更多Tab
                        showMorePopup();
                        return;
                    }

                    if (position == indexTabIndex) { // Index Tab
                        showIndexPopup();
                        return;
                    }

                    if (selectedPosition == position) {
                        return;
                    }
                    if (tabClickListener != null) {
                        // The listener fires before the selection changes, so it can still read
                        // the old selectedPosition through this view if it needs to.
                        tabClickListener.onTabClick(position, intervalSeconds[position]);
                    }
                    selectTab(position);
                    // Redraws the underline, which dispatchDraw places from selectedPosition.
                    invalidate();
                }
            });
            LayoutParams params = (LayoutParams) textView.getLayoutParams();
            // Adding with layout requests suppressed and then calling requestLayout once at the
            // end avoids one layout pass per tab.
            addViewInLayout(textView, i, params, true);
        }
        requestLayout();
    }

    private TextView createTabView(String title) {
        TextView textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(unselectedColor);
        textView.setText(title);
        textView.setTextSize(12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(params);
        return textView;
    }

    private void addMoreTab() {
        moreTitle = getResources().getString(R.string.chart_title_more);
        tabTitles.add(moreTitle);
        moreTabIndex = tabTitles.size() - 1;
    }

    private void addIndexTab() {
        indexTitle = getResources().getString(R.string.chart_title_index);
        tabTitles.add(indexTitle);
        indexTabIndex = tabTitles.size() - 1;
    }

    private void selectTab(int position) {
        TextView currentTab = (TextView) getChildAt(selectedPosition);
        currentTab.setTextColor(unselectedColor);

        TextView selectedTab = (TextView) getChildAt(position);
        selectedTab.setTextColor(selectedColor);

        // Runs on every selection, including a selection of the more tab itself through
        // setIntervalTabCheckedPosition, so the more tab's label always reverts to moreTitle here.
        resetMoreTab();
        this.selectedPosition = position;
    }

    private void drawMoreArrow(Canvas canvas) {
        if (TextUtils.isEmpty(currentMoreTitle)) {
            return;
        }
        // 画箭头
        TextView more = (TextView) getChildAt(moreTabIndex);
        float textWidth = more.getPaint().measureText(currentMoreTitle);
        // Places the arrow tip 6dp right of the centred text's right edge, using the text width of
        // the title actually shown.
        float moreTabX = moreTabIndex * tabWidth + tabWidth / 2 + textWidth / 2 + DensityUtil.dp2px(6f);
        float moreTabY = getHeight() - DensityUtil.dp2px(12f);

        // Clamps the tip to the right edge of the more tab's slot, so a long interval title cannot
        // push the arrow into the next tab.
        moreTabX = Math.min(moreTabX, (moreTabIndex + 1) * tabWidth);

        // A right triangle with 5dp legs whose right angle sits at the bottom right, 12dp above
        // the view's bottom.
        Path path = new Path();
        path.moveTo(moreTabX, moreTabY);
        path.lineTo(moreTabX - DensityUtil.dp2px(5f), moreTabY);
        path.lineTo(moreTabX, moreTabY - DensityUtil.dp2px(5f));
        path.close();
        canvas.drawPath(path, moreArrowPaint);
    }

    private void drawIndexArrow(Canvas canvas) {
        TextView index = (TextView) getChildAt(indexTabIndex);
        float textWidth = index.getPaint().measureText(indexTitle);
        // Same placement as the more arrow, measured against the fixed index title and with no
        // clamp to the slot.
        float indexTabX = indexTabIndex * tabWidth + tabWidth / 2 + textWidth / 2 + DensityUtil.dp2px(6f);
        float indexTabY = getHeight() - DensityUtil.dp2px(12f);

        Path path = new Path();
        path.moveTo(indexTabX, indexTabY);
        path.lineTo(indexTabX - DensityUtil.dp2px(5f), indexTabY);
        path.lineTo(indexTabX, indexTabY - DensityUtil.dp2px(5f));
        path.close();
        canvas.drawPath(path, indexArrowPaint);
    }

    private void initPopups(Context context) {
        intervalPopupView = new IntervalPopupView(context);
        indexPopupView = new IndexPopupView(context);
    }

    private void setWindowAlpha(float alpha) {
        // Requires the view's context to be an Activity; the whole window is dimmed while a popup
        // is open.
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) getContext()).getWindow().setAttributes(params);
    }

    public void showMorePopup() {
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
        }

        // The popup highlights the current interval only when the more tab holds the selection.
        if (selectedPosition == moreTabIndex) {
            intervalPopupView.setSelectedPosition(currentMoreTitle);
        }

        // A new focusable window is built on every call, and any window still showing is dismissed
        // first.
        moreWindow = new PopupWindow(intervalPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreWindow.setBackgroundDrawable(new ColorDrawable());
        moreWindow.setTouchable(true);

        TextView textMore = (TextView) getChildAt(moreTabIndex);

        setWindowAlpha(0.7f);
        moreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup is closed.
                setWindowAlpha(1f);
            }
        });
        // Anchored below the more tab and shifted right by that tab's width.
        moreWindow.showAsDropDown(textMore, textMore.getWidth(), 0);
    }

    public void showIndexPopup() {
        if (indexWindow != null && indexWindow.isShowing()) {
            indexWindow.dismiss();
        }

        indexWindow = new PopupWindow(indexPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        indexWindow.setBackgroundDrawable(new ColorDrawable());
        indexWindow.setTouchable(true);

        TextView textIndex = (TextView) getChildAt(indexTabIndex);

        setWindowAlpha(0.7f);
        indexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        indexWindow.showAsDropDown(textIndex, textIndex.getWidth(), 0);
    }

    public void dismissMorePopup() {
        if (moreWindow != null) {
            moreWindow.dismiss();
        }
    }

    public String getCurrentMoreIntervalTitle() {
        return currentMoreTitle;
    }

    public int getMoreTabPosition() {
        return moreTabIndex;
    }

    /**
     * 设置当前选中的tab
     */
    public void setIntervalTabCheckedPosition(int position) {
        // Out-of-range positions fall back to 0. Only the index tab position is excluded, so
        // the "more" tab position is still accepted here.
        if (position < 0 || position >= getChildCount() || position == indexTabIndex) {
            position = 0;
        }
        // The position that is finally used goes through selectTab, which also resets the more
        // tab's label.
        selectTab(position);
        invalidate();
    }

    public void setCurrentMoreIntervalTitle(String intervalTitle) {
        // Does nothing when the more tab is disabled.
        if (moreTabIndex == -1) {
            return;
        }

        TextView textMore = (TextView) getChildAt(moreTabIndex);
        textMore.setTextColor(selectedColor);
        currentMoreTitle = intervalTitle;
        textMore.setText(intervalTitle);

        // Moves the selection to the more tab directly instead of through selectTab, so
        // resetMoreTab does not run and the new title is kept.
        if (selectedPosition != moreTabIndex) {
            TextView currentTab = (TextView) getChildAt(selectedPosition);
            currentTab.setTextColor(unselectedColor);
            selectedPosition = moreTabIndex;
        }
        // The arrow turns to the selected color to mark that a more interval is active.
        moreArrowPaint.setColor(selectedColor);
        invalidate();
    }

    public void setOnIntervalSelectedListener(IntervalPopupView.OnIntervalSelectedListener listener) {
        intervalPopupView.setOnIntervalSelectedListener(listener);
    }

    public void setOnIndexSelectedListener(IndexPopupView.OnIndexSelectedListener listener) {
        indexPopupView.setOnIndexSelectedListener(listener);
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        this.tabClickListener = l;
    }

    public interface OnTabClickListener {
        /**
         * Receives the clicked plain tab's position and its entry from intervalSeconds.
         */
        void onTabClick(int position, int interval);
    }
}
