/*
 * Keeps a locally cached order book for one trading pair up to date from pushed depth messages and
 * broadcasts the result. enqueue hands the raw JSON to onHandleWork, which parses it as DepthData
 * and checks the pair. It then either replaces the cached ask and bid lists (depth_full), adds
 * signed amounts to matching price levels (depth_delta), or overwrites amounts (depth_change), and
 * both list edits end by re-sorting. Every message that gets past the checks and parsing ends with
 * a Depth event posted on the default EventBus, built from the Depth taken from DepthCache when
 * the service is created.
 */
package com.dallavan.wallet.base.wsmanager.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.dallavan.wallet.core.cache.DepthCache;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.mode.response.dex.trade.Depth;
import com.dallavan.wallet.mode.response.dex.trade.DepthData;
import com.dallavan.wallet.mode.response.dex.trade.DepthItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DepthIntentService extends JobIntentService {
    /**
     * Passes the raw push JSON in the "data" extra; 10002 is the job id, which JobIntentService
     * expects to stay the same for every enqueue of this service class.
     */
    public static void enqueue(Context context, String data) {
        Intent intent = new Intent(context, DepthIntentService.class);
        intent.putExtra("data", data);
        enqueueWork(context, DepthIntentService.class, 10002, intent);
    }

    protected Gson gson;
    /**
     * Cached order book read once in onCreate; the ask and bid lists from its getters are changed
     * in place by each message, and only depth_full sets its trading pair.
     */
    private Depth depth;

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        depth = DepthCache.getDepth();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            DepthData dataObject = gson.fromJson(data, DepthData.class);
            if (null == dataObject)
                return;

            Depth payload = dataObject.getPayload();
            if (null == payload)
                return;

            String tradingPair = payload.getTrading_pair();
            if (TextUtils.isEmpty(tradingPair))
                return;
            // Requires a base and quote around a slash: "AAA/BBB" splits into two parts and
            // passes, while "AAA" or "AAA/" (String.split drops the trailing empty part) gives one
            // part and is dropped.
            if (tradingPair.split("/").length < 2)
                return;

            List<DepthItem> askList = payload.getAsks();
            List<DepthItem> bidList = payload.getBids();
            List<DepthItem> askCache = depth.getAsks();
            List<DepthItem> bidCache = depth.getBids();
            String tradingCache = depth.getTrading_pair();

            // With no cached pair yet, any pair is accepted; a delta or change arriving before the
            // first depth_full is then applied to the lists without recording the pair.
            if (!TextUtils.isEmpty(tradingCache)) {
                //本地缓存的depth不是当前交易对的，不处理
                if (!tradingCache.equals(tradingPair))
                    return;
            }

            // A null type makes the String switch throw a NullPointerException, which the catch
            // below swallows; an unknown type matches no case, leaves the cache untouched and
            // still reaches the post.
            switch (dataObject.getType()) {
                //全量返回
                case "depth_full":
                    // Full snapshot: clearing first makes levels absent from the snapshot
                    // disappear, then the incoming lists are sorted in place and their items
                    // appended.
                    askCache.clear();
                    bidCache.clear();
                    if (CheckDataUtil.hasData(askList)) {
                        sortAsks(askList);
                        askCache.addAll(askList);
                    }
                    if (CheckDataUtil.hasData(bidList)) {
                        sortBids(bidList);
                        bidCache.addAll(bidList);
                    }
                    depth.setTrading_pair(tradingPair);
                    break;
                //增量推送
                case "depth_delta":
                    applyDepthDelta(askCache, bidCache, askList, bidList);
                    break;
                //数量改变推送
                case "depth_change":
                    applyDepthChange(askCache, bidCache, askList, bidList);
                    break;
            }

            List<DepthItem> asks = depth.getAsks();
            List<DepthItem> bids = depth.getBids();
            // Posts a new Depth holding the cached pair and the lists returned by the cached
            // Depth's getters.
            EventBus.getDefault().post(new Depth(depth.getTrading_pair(), asks, bids));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies absolute amounts: each incoming level replaces the amount at the same price. Example
     * with cached ask 1.5 x 3: change 1.5 x 2 sets it to 2, 1.5 x 0 removes it, and 1.6 x 4, not
     * cached, is appended and then sorted into place. Asks are removed when the new amount is not
     * above zero; bids are removed only when it equals zero.
     */
    private void applyDepthChange(List<DepthItem> askss, List<DepthItem> bids, List<DepthItem> as, List<DepthItem> bs) {
        if (CheckDataUtil.hasData(as)) {
            for (int i = 0; i < as.size(); i++) {
                DepthItem aa = as.get(i);
                String p1 = aa.getP();
                String a1 = aa.getA
                        ();
                boolean isExit = true;
                //循环遍历取消item
                Iterator<DepthItem> iterator = askss.iterator();
                // Clearing isExit after the first match stops the scan, so only the first cached
                // level with an equal price is touched.
                while (isExit && iterator.hasNext()) {
                    DepthItem next = iterator.next();
                    // Cached entries that are null or have no price are passed over, never matched
                    // or removed.
                    if (null == next || TextUtils.isEmpty(next.getP()))
                        continue;
                    int t = BigDecimalUtil.compare(next.getP(), p1);
                    //包含在包含去更新，更新前判断本次是否为0
                    if (t == 0) {
                        //包含本次的更新数量为0，直接剔除不在缓存存储
                        if (BigDecimalUtil.compareWithZero(a1) > 0) {
                            next.setA(a1);
                        } else {
                            iterator.remove();
                        }
                        isExit = false;
                    }
                }
                //不包含，需要判断本次的更新数量是否为0，为0，不处理，大于0
                if (isExit) {
                    // Unmatched levels are added only for a positive amount, and the incoming
                    // DepthItem object itself goes into the cache.
                    if (BigDecimalUtil.compareWithZero(a1) > 0) {
                        askss.add(aa);
                    }
                }
            }
        }

        if (CheckDataUtil.hasData(bs)) {
            for (int i = 0; i < bs.size(); i++) {
                DepthItem bb = bs.get(i);
                String p2 = bb.getP();
                String a2 = bb.getA
                        ();

                boolean isExit = true;
                Iterator<DepthItem> iterator = bids.iterator();
                while (isExit && iterator.hasNext()) {
                    DepthItem next = iterator.next();
                    if (null == next || TextUtils.isEmpty(next.getP()))
                        continue;
                    int t = BigDecimalUtil.compare(next.getP(), p2);

                    if (t == 0) {
                        //如果更新数量为0，删除内存中的item，否则更新数量
                        if (BigDecimalUtil.compareWithZero(a2) == 0) {
                            iterator.remove();
                        } else {
                            next.setA(a2);
                        }
                        isExit = false;
                    }
                }

                if (isExit) {
                    //不包含，数量大于0，添加
                    if (BigDecimalUtil.compareWithZero(a2) > 0) {
                        bids.add(bb);
                    }
                }
            }
        }
        // Appended levels sit at the end of the lists, so both sides are re-sorted before
        // onHandleWork posts them.
        sortAsks(askss);
        sortBids(bids);
    }

    /**
     * Applies signed increments: a matching level gets its old amount plus the incoming amount,
     * summed by BigDecimalUtil.add on the strings. Example with cached bid 2.0 x 5: delta -2
     * leaves 3, delta -5 gives 0 and removes it, delta 0 also removes it, and an unmatched 2.1 x 1
     * is appended; an unmatched negative delta is ignored.
     */
    private void applyDepthDelta(List<DepthItem> askss, List<DepthItem> bids, List<DepthItem> as, List<DepthItem> bs) {

        if (CheckDataUtil.hasData(as)) {
            //as:ask深度数据
            for (int i = 0; i < as.size(); i++) {
                //aa:as当中的一条数据
                DepthItem aa = as.get(i);
                String p1 = aa.getP();
                String a1 = aa.getA();
                boolean isExit = true;
                //循环遍历取消item
                Iterator<DepthItem> iterator = askss.iterator();
                while (isExit && iterator.hasNext()) {
                    DepthItem next = iterator.next();
                    if (null == next || TextUtils.isEmpty(next.getP()))
                        continue;
                    //比较价格，相等为0
                    int t = BigDecimalUtil.compare(next.getP(), p1);
                    //包含在包含去更新，更新前判断本次是否为0
                    if (t == 0) {
                        //包含本次的更新数量为0，直接剔除不在缓存存储
                        if (BigDecimalUtil.compareWithZero(a1) != 0) {
                            //如果本次不为0，计算本次累计更新
                            String add = BigDecimalUtil.add(next.getA(), a1);
                            //如果本次累计不大于0，直接丢掉，不缓存存储，大于0则更新
                            if (BigDecimalUtil.compareWithZero(add) > 0) {
                                next.setA(add);
                            } else {
                                iterator.remove();
                            }
                        } else {
                            // A zero increment deletes the matched level instead of leaving its
                            // amount as it was.
                            iterator.remove();
                        }
                        isExit = false;
                    }
                }
                //不包含，需要判断本次的更新数量是否为0，为0，不处理，大于0
                if (isExit) {
                    if (BigDecimalUtil.compareWithZero(a1) > 0) {
                        askss.add(aa);
                    }
                }
            }
        }
        if (CheckDataUtil.hasData(bs)) {

            for (int i = 0; i < bs.size(); i++) {
                DepthItem bb = bs.get(i);
                String p2 = bb.getP();
                String a2 = bb.getA();
                boolean isExit = true;
                Iterator<DepthItem> iterator = bids.iterator();
                while (isExit && iterator.hasNext()) {
                    DepthItem next = iterator.next();
                    if (null == next || TextUtils.isEmpty(next.getP()))
                        continue;

                    int t = BigDecimalUtil.compare(next.getP(), p2);
                    if (t == 0) {
                        //如果更新数量为0，删除内存中的item，否则累计
                        if (BigDecimalUtil.compareWithZero(a2) != 0) {
                            String add = BigDecimalUtil.add(next.getA(), a2);
                            //累计不大于0，直接移除item，否则更新
                            if (BigDecimalUtil.compareWithZero(add) > 0) {
                                next.setA(add);
                            } else {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                        isExit = false;
                    }
                }
                if (isExit) {
                    if (BigDecimalUtil.compareWithZero(a2) > 0) {
                        bids.add(bb);
                    }
                }
            }
        }
        sortAsks(askss);
        sortBids(bids);
    }

    /**
     * Sorts by price from high to low; nulls go last. Equal prices compare as equal and keep
     * their relative order.
     */
    private void sortAsks(List<DepthItem> askss) {
        // When CheckDataUtil.hasData reports no data the list is left as is.
        if (CheckDataUtil.hasData(askss)) {
            Collections.sort(askss, new Comparator<DepthItem>() {
                @Override
                public int compare(DepthItem o1, DepthItem o2) {
                    if (null == o1)
                        return null == o2 ? 0 : 1;
                    if (null == o2)
                        return -1;
                    // Arguments are reversed to get descending order: with prices 1.5 and 1.6, 1.6
                    // comes first.
                    return BigDecimalUtil.compare(o2.getP(), o1.getP());
                }
            });
        }
    }

    /**
     * Uses the same comparator as sortAsks, so bids are also ordered highest price first with
     * nulls last.
     */
    private void sortBids(List<DepthItem> askss) {
        if (CheckDataUtil.hasData(askss)) {
            Collections.sort(askss, new Comparator<DepthItem>() {
                @Override
                public int compare(DepthItem o1, DepthItem o2) {
                    if (null == o1)
                        return null == o2 ? 0 : 1;
                    if (null == o2)
                        return -1;
                    return BigDecimalUtil.compare(o2.getP(), o1.getP());
                }
            });
        }
    }
}
