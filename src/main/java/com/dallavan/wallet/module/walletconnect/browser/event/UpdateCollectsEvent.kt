package com.dallavan.wallet.module.walletconnect.browser.event

/**
 * @Description 更新收藏列表
 */
class UpdateCollectsEvent {
}
