package com.dallavan.wallet.base.update;

import androidx.annotation.Keep;

/**
 * backup remind，update activity receive this event , then finish update activity
 */
@Keep
public class UpdateBackupRemindBackEvent {
}
