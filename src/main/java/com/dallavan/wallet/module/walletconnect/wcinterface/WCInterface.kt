/*
 * Declares connection callbacks with empty default bodies, so an implementer overrides only the
 * events it needs: open, failure, disconnect with code and reason, session requests and approval.
 */
package com.dallavan.wallet.module.walletconnect.wcinterface

import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest

interface WCInterface {

    /** 连接成功 */
    fun onOpen() {}

    /** 连接失败 */
    fun onFailure(throwable: Throwable) {}

    /** 关闭连接 */
    fun onDisconnect(code: Int, reason: String) {}

    /** 接收Session请求 */
    fun onSessionRequest(id: Long, request: WCSessionRequest) {}

    /** 发送Dapp内授权信息 */
    fun approveSession(request: WCSessionRequest) {}
}
