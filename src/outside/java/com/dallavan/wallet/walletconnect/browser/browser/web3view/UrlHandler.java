/*
 * Declares a handler that reports a URI scheme and maps a Uri to a string.
 */
package com.dallavan.wallet.walletconnect.browser.browser.web3view;

import android.net.Uri;

public interface UrlHandler {
    String getScheme();
    String handle(Uri uri);
}
