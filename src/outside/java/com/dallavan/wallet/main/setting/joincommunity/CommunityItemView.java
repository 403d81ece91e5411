/*
 * Compound row view that reads a title, a description and an icon from XML attributes when it is
 * built, inflates its child layout into itself, and copies those values into the child views. The
 * attributes must be read first because inflateLayout applies the stored fields. setTitle can
 * later replace the title text.
 */
package com.dallavan.wallet.main.setting.joincommunity;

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
    private String titleText, descriptionText;
    private int iconResId;
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    public CommunityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        inflateLayout(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by index within the CommunityItemView styleable: index 2 gives the
        // title, 1 the description and 0 the icon. The icon falls back to 0 when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityItemView);
        titleText = typedArray.getString(2);
        descriptionText = typedArray.getString(1);
        iconResId = typedArray.getResourceId(0, 0);
        // recycle returns the TypedArray to its pool, so it must come after every read above.
        typedArray.recycle();
    }

    private void inflateLayout(Context context) {
        // attachToRoot is true, so the inflated children go straight under this LinearLayout and
        // the findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(2131493176, this, true);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        titleView.setText(titleText);
        descriptionView.setText(descriptionText);
        iconView.setImageResource(iconResId);
    }

    /**
     * Works only after construction, because titleView is assigned during inflation. It does not
     * change titleText.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
}
