/*
 * Popup that lists locked staking entries, each row showing the balance and the formatted
 * completion time. The constructor inflates the content and wires the nested Adapter into a
 * vertical RecyclerView with a thin divider. It then fixes the width and records the content's
 * measured size. showAtAnchor places the window just below a given view at a fixed left offset.
 */
package com.dallavan.wallet.main.staking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.mode.response.staking.Staking;
import com.dallavan.wallet.util.DensityUtil;
import com.dallavan.wallet.util.TimeUtils;
import com.dallavan.wallet.util.log.LogUtils;

import java.util.List;

public final class UntiedPopupWindow extends PopupWindow {

  /**
   * Inner adapter over the list it was given; getItemCount reads that list's size, so the list
   * must be non-null.
   */
  public final class Adapter extends RecyclerView.Adapter {

    private Context context;
    private List<Staking.LockedItem> items;
    private LayoutInflater inflater;

    /**
     * 构造函数.
     */
    public Adapter(Context context, List<Staking.LockedItem> lockedItems) {
      super();
      this.context = context;
      this.items = lockedItems;
      inflater = LayoutInflater.from(context);
    }

    /**
     * Both text views are looked up on every bind, because ViewHolder keeps no references to them.
     */
    public void bindItemView(ViewHolder viewHolder, int position) {
      Staking.LockedItem item = items.get(position);
      TextView amountView = (TextView) viewHolder.itemView.findViewById(R.id.tx_amount);
      amountView.setText(item.getBalance());
      TextView timeView = (TextView) viewHolder.itemView.findViewById(R.id.tx_time);
      timeView.setText(TimeUtils.formatTime(item.getCompletion_time()));
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
      View v = inflater.inflate(R.layout.recycler_view_united_items, parent, false);
      return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemView((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemView(parent, viewType);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

      public ViewHolder(View itemView) {
        super(itemView);
      }
    }
  }

  private int popupWidth;
  private int popupHeight;

  public UntiedPopupWindow(Context context, List<Staking.LockedItem> lockedItems, View anchor) {
    super();
    View popupContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_united, null, false);
    setContentView(popupContentView);
    // A color of 0 is fully transparent, so only the inflated layout shows; together with the
    // focusable and outside-touchable settings below, a touch outside the window dismisses it.
    setBackgroundDrawable(new ColorDrawable(0));
    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    LogUtils.d("DepthLevelsPopupWindow", "anchorWidth = " + anchor.getMeasuredWidth());
    RecyclerView itemRecyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_united);
    itemRecyclerView.setLayoutManager(layoutManager);
    final int startColor = Color.parseColor("#bdd7f3");
    // Dividers are dp2px(1) thick and drawn in the fixed divider color.
    int startSize = DensityUtil.dp2px(1);
    itemRecyclerView.addItemDecoration(new LinearItemDecoration(startColor, startSize));
    // 添加数据
    Adapter adapter = new Adapter(context, lockedItems);
    itemRecyclerView.setAdapter(adapter);
    // Width is the screen width less dp2px(57) and dp2px(14); since showAtAnchor puts the left
    // edge at dp2px(57), the popup ends dp2px(14) short of the right edge. At 3 px per dp on a
    // 1080 px screen that gives 1080 - 171 - 42 = 867 px.
    setWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(57) - DensityUtil.dp2px(14));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    LogUtils.d("DepthLevelsPopupWindow", "width = " + getWidth() + ",height = " + getHeight());
    setFocusable(true);
    setOutsideTouchable(true);
    // Measuring with unspecified specs gives the content's natural size, independent of the width
    // set above, and that size is stored in popupWidth and popupHeight.
    popupContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int measuredSize = popupContentView.getMeasuredWidth();
    this.popupWidth = measuredSize;
    measuredSize = popupContentView.getMeasuredHeight();
    this.popupHeight = measuredSize;
    LogUtils.d("DepthLevelsPopupWindow", "mPopupWidth = " + this.popupWidth + ",mPopupHeight= " + this.popupHeight);
  }

  public final void showAtAnchor(View view) {
    // Only the anchor's vertical position is used: y is its top on screen plus its measured
    // height, so an anchor at 400 px that is 120 px tall puts the popup's top at 520 px.
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int holeHeight = view.getMeasuredHeight();
    // 固定x轴，跟随y轴
    showAtLocation(view, Gravity.NO_GRAVITY, DensityUtil.dp2px(57), location[1] + holeHeight);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  /**
   * Companion has no members, so this instance offers nothing to call.
   */
  public static final Companion companion = new Companion();

}
