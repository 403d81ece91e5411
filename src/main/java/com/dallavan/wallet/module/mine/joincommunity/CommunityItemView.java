/*
 * Custom LinearLayout row that reads title, subtitle and icon attributes from XML, inflates its
 * child layout into itself and shows those values. The constructor runs readAttributes before
 * inflateViews because inflateViews copies the fields read first into the child views.
 */
package com.dallavan.wallet.module.mine.joincommunity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;

public class CommunityItemView extends LinearLayout {
    public String title;
    public String subtitle;
    public int iconResId;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;

    public CommunityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        inflateViews(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommunityItemView);

        title = a.getString(R.styleable.CommunityItemView_title);
        subtitle = a.getString(R.styleable.CommunityItemView_subtitle);
        // The icon resolves to 0 when the attribute is absent; a missing title or subtitle reads
        // as null.
        iconResId = a.getResourceId(R.styleable.CommunityItemView_icon, 0);

        // Returns the TypedArray to the system, so it must not be read after this point.
        a.recycle();
    }

    public final void inflateViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true the layout's views become children of this view, which is why
        // findViewById below can find them.
        inflater.inflate(R.layout.view_community_item, this, true);

        iconView = findViewById(R.id.image_icon);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);

        titleView.setText(title);
        subtitleView.setText(subtitle);
        iconView.setImageResource(iconResId);
    }

    public void setTitle(String title) {
        // Only the shown text changes; the title field keeps the value read from XML.
        titleView.setText(title);
    }
}
