/*
 * Two origin tags, push and app; @Keep preserves them under shrinking.
 */
package com.dallavan.wallet.base.push

import androidx.annotation.Keep

@Keep
enum class PushFromEnum {
    push, app,
}
