// Stand-in for KChartLib's KLineChartAdapter (com.github.fujianlian.klinechart, not served): holds
// the candles the chart view draws and tells the view when they change.
package com.github.fujianlian.klinechart;

import java.util.ArrayList;
import java.util.List;

public class KLineChartAdapter {
    private final List<KLineEntity> datas = new ArrayList<>();
    private Runnable observer;

    public int getCount() {
        return datas.size();
    }

    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    public String getDate(int position) {
        return datas.get(position).Date;
    }

    /** Replaces the candles. */
    public void setData(List<KLineEntity> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }
}
