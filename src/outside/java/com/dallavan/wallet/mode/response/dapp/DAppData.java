/*
 * Groups three DApp collections for one response: a paged set of recommended items plus plain
 * lists of collected and recent items. The class stores and returns exactly the references it is
 * given, without copying or checking them.
 */
package com.dallavan.wallet.mode.response.dapp;

import com.dallavan.wallet.mode.response.transaction.BasePageData;

import java.util.List;

public final class DAppData {
    private List<DAppItem> collectedDApps;
    private List<DAppItem> recentlyDApps;
    private BasePageData<DAppItem> recommendDApps;

    /**
     * Leaves all three fields null until the setters run, so callers must check them before
     * iterating.
     */
    public DAppData() {
    }

    /**
     * Takes its arguments in the order recommended, collected, recent, which differs from the
     * field order.
     */
    public DAppData(BasePageData<DAppItem> recommendDApps, List<DAppItem> collectedDApps, List<DAppItem> recentlyDApps) {
        this.recommendDApps = recommendDApps;
        this.collectedDApps = collectedDApps;
        this.recentlyDApps = recentlyDApps;
    }

    public final List<DAppItem> getCollectedDApps() {
        return this.collectedDApps;
    }

    public final List<DAppItem> getRecentlyDApps() {
        return this.recentlyDApps;
    }

    public final BasePageData<DAppItem> getRecommendDApps() {
        return this.recommendDApps;
    }

    public final void setCollectedDApps(List<DAppItem> collectedDApps) {
        this.collectedDApps = collectedDApps;
    }

    public final void setRecentlyDApps(List<DAppItem> recentlyDApps) {
        this.recentlyDApps = recentlyDApps;
    }

    public final void setRecommendDApps(BasePageData<DAppItem> recommendDApps) {
        this.recommendDApps = recommendDApps;
    }
}
