package com.dallavan.wallet.base.update;

import androidx.annotation.Keep;

/**
 * app background more than limit time
 */
@Keep
public class BgMoreThanLimitTimeEvent {
}
