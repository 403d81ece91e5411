/*
 * Extends the JPush common service without adding or overriding any behaviour.
 */
package com.dallavan.wallet.base.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
