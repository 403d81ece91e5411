package com.dallavan.wallet.base.update;

import androidx.annotation.Keep;

/**
 * update dialog, backup complete
 */
@Keep
public class BackupCompleted4UpdateEvent {
}
