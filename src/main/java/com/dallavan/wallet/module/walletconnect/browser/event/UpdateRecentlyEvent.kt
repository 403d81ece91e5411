package com.dallavan.wallet.module.walletconnect.browser.event

/**
 * @Description 更新最近使用
 */
class UpdateRecentlyEvent {
}
