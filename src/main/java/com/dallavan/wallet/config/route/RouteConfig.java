package com.dallavan.wallet.config.route;

/**
 * Scheme and host of the app's own links (app://wallet.dallavan.com/...), which the manifest's
 * intent filters route to the splash, main, system message and h5 screens.
 */
public final class RouteConfig {
    public static final String SCHEME = "app";
    public static final String HOST = "wallet.dallavan.com";

    private RouteConfig() {
    }
}
