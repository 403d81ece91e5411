/*
 * Builds a settings row by inflating a fixed layout into this LinearLayout and setting up its
 * icon, title, subtitle, right arrow and divider from XML attributes in the constructor. init
 * looks up the child views once and stores them in public fields. The setters change those fields
 * directly, so each setter depends on init having run first. A missing icon or a hidden divider
 * gives up its space (GONE), while a hidden arrow or an empty subtitle keeps its space in the row
 * (INVISIBLE).
 */
package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

public class SettingItemView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;
    public ImageView arrowView;
    public TextView subTitleView;
    public View dividerView;

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflation must come first, since each findViewById below looks up children that the inflated
     * layout adds to this view.
     */
    public final void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_setting_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        String title = a.getString(R.styleable.SettingItemView_settingTitle);
        // Read with getFloat, so the size is a plain number with a default of 14, which
        // setTextSize below treats as sp.
        float titleSize = a.getFloat(R.styleable.SettingItemView_settingTitleSize, 14);
        Drawable icon = a.getDrawable(R.styleable.SettingItemView_settingIcon);
        Drawable arrow = a.getDrawable(R.styleable.SettingItemView_settingArrow);
        String subtitle = a.getString(R.styleable.SettingItemView_settingSubtitle);
        boolean showArrow = a.getBoolean(R.styleable.SettingItemView_settingShowArrow, true);
        boolean bg = a.getBoolean(R.styleable.SettingItemView_settingBackground, false);
        boolean showDivider = a.getBoolean(R.styleable.SettingItemView_settingShowDivider, false);
        // Every attribute is copied into a local before recycle, because a TypedArray cannot be
        // read once it is recycled.
        a.recycle();

        iconView = findViewById(R.id.icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setImageResource(0);
            iconView.setVisibility(GONE);
        }
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        arrowView = findViewById(R.id.right_arrow);
        // When showArrow is true and no settingArrow drawable is given, the built-in arrow_right
        // is used. When showArrow is false, any settingArrow is ignored and the view stays
        // INVISIBLE.
        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
            if (arrow != null) {
                arrowView.setImageDrawable(arrow);
            }else {
                arrowView.setImageResource(R.drawable.arrow_right);
            }
        } else {
            arrowView.setVisibility(INVISIBLE);
        }
        subTitleView = findViewById(R.id.subtitle);
        // Null and empty strings both hide the subtitle, and its text is then left unchanged.
        if (TextUtils.isEmpty(subtitle)) {
            subTitleView.setVisibility(INVISIBLE);
        } else {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subtitle);
        }
        // Subtitle drawn as a padded badge with its own background
        if (bg) {
            subTitleView.setTextColor(getResources().getColor(R.color.white));
            // Fixed at 14 whenever the badge style is on; setSubTitleTextSize can still change it
            // afterwards.
            subTitleView.setTextSize(14);
            int paddingHor = ScreenUtil.dp2px(11);
            int paddingVer = ScreenUtil.dp2px(2);
            subTitleView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            subTitleView.setBackgroundResource(R.drawable.round_primary_bg_1dp);
            // Width and height are forced to WRAP_CONTENT so the rounded background fits around
            // the padded text instead of the size given in the layout.
            ViewGroup.LayoutParams params = subTitleView.getLayoutParams();
            params.height =LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.WRAP_CONTENT;
            subTitleView.setLayoutParams(params);
        }
        dividerView = findViewById(R.id.divider);
        if (showDivider) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * Accepts any View visibility constant, so INVISIBLE is possible here, although the attribute
     * only chooses between VISIBLE and GONE.
     */
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * A zero id returns early and keeps the current image. A non-zero id sets the image but does
     * not make visible an icon that init hid.
     */
    public void setIcon(@DrawableRes int id) {
        if (id== 0) {
            return;
        }
        iconView.setImageResource(id);
    }

    /**
     * Follows the same rule as init: an empty value hides the subtitle without clearing its old
     * text.
     */
    public void setSubTitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            subTitleView.setVisibility(INVISIBLE);
        } else {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subtitle);
        }
    }

    /**
     * Takes the size in sp, the same unit init uses for the title.
     */
    public void setSubTitleTextSize(int size) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
