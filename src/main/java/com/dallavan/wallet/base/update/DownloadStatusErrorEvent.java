package com.dallavan.wallet.base.update;

/**
 * Posted when the app update download ends with a failure; status is the download's status code.
 */
public class DownloadStatusErrorEvent {
    private final int status;

    public DownloadStatusErrorEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
