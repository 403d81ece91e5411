/*
 * Supplies the asset screen's tab count as a no-argument function: 3 when WalletManager reports
 * recommend enabled, else 2. invoke boxes the result as an Integer for the lazy value.
 */
package com.dallavan.wallet.main.wallet.assetmanage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import manager.WalletManager;

final class TabCountProvider extends Lambda implements Function0 {
    public static final TabCountProvider instance = new TabCountProvider();

    TabCountProvider() {
        super(0);
    }

    public final int computeTabCount() {
        return WalletManager.isRecommendEnabled() ? 3 : 2;
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(computeTabCount());
    }
}
