/*
 * Pairs one OrderItem with the list of DealDetailItem entries recorded for it.
 */
package com.dallavan.wallet.mode.response.dex.order;

import java.util.ArrayList;
import java.util.List;

public final class OrderDetailData {
    /**
     * deal starts as an empty list but order starts null, so getOrder() can return null while
     * getDeal() does not.
     */
    private List<DealDetailItem> deal = new ArrayList<>();
    private OrderItem order;

    public final List<DealDetailItem> getDeal() {
        return deal;
    }

    public final OrderItem getOrder() {
        return order;
    }

    public final void setDeal(List<DealDetailItem> deal) {
        this.deal = deal;
    }

    public final void setOrder(OrderItem order) {
        this.order = order;
    }
}
