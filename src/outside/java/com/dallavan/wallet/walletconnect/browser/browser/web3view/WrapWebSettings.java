/*
 * Wraps an existing WebSettings and passes almost every getter and setter straight through to it,
 * so the wrapper can stand wherever a WebSettings is expected. A few options are pinned instead.
 * The getters for DOM storage, JavaScript and wide viewport return true, and the mixed content
 * getter returns 0, without reading the wrapped object. The matching setters, plus the
 * overview-mode setter, throw UnsupportedOperationException, so a caller trying to change these
 * options fails at the call. The wrapper keeps no state beyond the wrapped instance, so every
 * forwarded change lands on that instance.
 */
package com.dallavan.wallet.walletconnect.browser.browser.web3view;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

class WrapWebSettings extends WebSettings {
    /**
     * The WebSettings that receives each forwarded call. Pinned getters skip it, so its own values
     * for those options can differ from what this class reports.
     */
    private final WebSettings origin;

    /**
     * No null check is made here, so a null origin only shows up as a NullPointerException on the
     * first forwarded call.
     */
    WrapWebSettings(WebSettings origin) {
        this.origin = origin;
    }

    @Override
    public boolean enableSmoothTransition() {
        // Forwarded unchanged, like every getter below that isn't pinned.
        return origin.enableSmoothTransition();
    }

    @Override
    public boolean getAllowContentAccess() {
        return origin.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return origin.getAllowFileAccess();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return origin.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return origin.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return origin.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return origin.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return origin.getBuiltInZoomControls();
    }

    @Override
    public int getCacheMode() {
        return origin.getCacheMode();
    }

    @Override
    public String getCursiveFontFamily() {
        return origin.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return origin.getDatabaseEnabled();
    }

    @Override
    public String getDatabasePath() {
        return origin.getDatabasePath();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return origin.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return origin.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return origin.getDefaultTextEncodingName();
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        return origin.getDefaultZoom();
    }

    /**
     * Lint marker: the forwarded method exists from API 24 (N), so callers must guard the call on
     * older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public int getDisabledActionModeMenuItems() {
        return origin.getDisabledActionModeMenuItems();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return origin.getDisplayZoomControls();
    }

    @Override
    public boolean getDomStorageEnabled() {
        // Reports DOM storage as on no matter what origin holds. Nothing in this class enables it
        // on origin, so the reported value matches the real state only if the caller enabled it
        // there.
        return true;
    }

    @Override
    public String getFantasyFontFamily() {
        return origin.getFantasyFontFamily();
    }

    @Override
    public String getFixedFontFamily() {
        return origin.getFixedFontFamily();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return origin.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        // Pinned to true like DOM storage; origin.getJavaScriptEnabled() is never consulted.
        return true;
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        return origin.getLayoutAlgorithm();
    }

    @Override
    public boolean getLightTouchEnabled() {
        return origin.getLightTouchEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return origin.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return origin.getLoadsImagesAutomatically();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return origin.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public int getMinimumFontSize() {
        return origin.getMinimumFontSize();
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return origin.getMinimumLogicalFontSize();
    }

    @Override
    public int getMixedContentMode() {
        // Fixed at 0, the value of WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, whatever mode origin is
        // using. setMixedContentMode below refuses changes.
        return 0;
    }

    /**
     * The forwarded method exists from API 23 (M); lint requires callers to check the version.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean getOffscreenPreRaster() {
        return origin.getOffscreenPreRaster();
    }

    @Override
    public PluginState getPluginState() {
        return origin.getPluginState();
    }

    /**
     * Requires API 26 (O), for the same reason as the other annotated methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean getSafeBrowsingEnabled() {
        return origin.getSafeBrowsingEnabled();
    }

    @Override
    public String getSansSerifFontFamily() {
        return origin.getSansSerifFontFamily();
    }

    @Override
    public boolean getSaveFormData() {
        return origin.getSaveFormData();
    }

    @Override
    public boolean getSavePassword() {
        return origin.getSavePassword();
    }

    @Override
    public String getSerifFontFamily() {
        return origin.getSerifFontFamily();
    }

    @Override
    public String getStandardFontFamily() {
        return origin.getStandardFontFamily();
    }

    @Override
    public int getTextZoom() {
        return origin.getTextZoom();
    }

    @Override
    public boolean getUseWideViewPort() {
        // Reports the wide viewport as in use without reading origin; the setter below refuses to
        // change it.
        return true;
    }

    @Override
    public String getUserAgentString() {
        return origin.getUserAgentString();
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        // Setters that aren't pinned forward their argument unchanged, with no checks or caching,
        // so the wrapped object's own handling of bad values applies.
        origin.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        origin.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        origin.setAllowFileAccessFromFileURLs(allow);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        origin.setAllowUniversalAccessFromFileURLs(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        origin.setAppCacheEnabled(enabled);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        origin.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        origin.setAppCachePath(appCachePath);
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        origin.setBlockNetworkImage(flag);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        origin.setBlockNetworkLoads(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        origin.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        origin.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String font) {
        origin.setCursiveFontFamily(font);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        origin.setDatabaseEnabled(flag);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        origin.setDatabasePath(databasePath);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        origin.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        origin.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        origin.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDefaultZoom(ZoomDensity zoom) {
        origin.setDefaultZoom(zoom);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        origin.setDisabledActionModeMenuItems(menuItems);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        origin.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        // Throws for both true and false instead of forwarding, so DOM storage can't be toggled
        // through this wrapper. The pinned getter above stays the only answer callers see.
        throw new UnsupportedOperationException("If you need to disable this option, use an old WebView.");
    }

    @Override
    public void setEnableSmoothTransition(boolean enable) {
        origin.setEnableSmoothTransition(enable);
    }

    @Override
    public void setFantasyFontFamily(String font) {
        origin.setFantasyFontFamily(font);
    }

    @Override
    public void setFixedFontFamily(String font) {
        origin.setFixedFontFamily(font);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        origin.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        origin.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        origin.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        // Same refusal as setDomStorageEnabled, which keeps the fixed true from
        // getJavaScriptEnabled consistent with what callers can request.
        throw new UnsupportedOperationException("If you need to disable this option, use an old WebView.");
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        origin.setLayoutAlgorithm(l);
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        origin.setLightTouchEnabled(enabled);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        // Throws even though getLoadWithOverviewMode still forwards to origin, so overview mode
        // can be read through this wrapper but not changed through it.
        throw new UnsupportedOperationException("If you need to disable this option, use an old WebView.");
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        origin.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        origin.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setMinimumFontSize(int size) {
        origin.setMinimumFontSize(size);
    }

    @Override
    public void setMinimumLogicalFontSize(int size) {
        origin.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setMixedContentMode(int mode) {
        // Refuses every mode, including 0, so the fixed value from getMixedContentMode can't be
        // changed through this wrapper.
        throw new UnsupportedOperationException("If you need to disable this option, use an old WebView.");
    }

    @Override
    public void setNeedInitialFocus(boolean flag) {
        origin.setNeedInitialFocus(flag);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        origin.setOffscreenPreRaster(enabled);
    }

    @Override
    public void setPluginState(PluginState state) {
        origin.setPluginState(state);
    }

    @Override
    public void setRenderPriority(RenderPriority priority) {
        origin.setRenderPriority(priority);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setSafeBrowsingEnabled(boolean enabled) {
        origin.setSafeBrowsingEnabled(enabled);
    }

    @Override
    public void setSansSerifFontFamily(String font) {
        origin.setSansSerifFontFamily(font);
    }

    @Override
    public void setSaveFormData(boolean save) {
        origin.setSaveFormData(save);
    }

    @Override
    public void setSavePassword(boolean save) {
        origin.setSavePassword(save);
    }

    @Override
    public void setSerifFontFamily(String font) {
        origin.setSerifFontFamily(font);
    }

    @Override
    public void setStandardFontFamily(String font) {
        origin.setStandardFontFamily(font);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        origin.setSupportMultipleWindows(support);
    }

    @Override
    public void setSupportZoom(boolean support) {
        origin.setSupportZoom(support);
    }

    @Override
    public void setTextZoom(int textZoom) {
        origin.setTextZoom(textZoom);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        // Refuses any value, which matches the fixed true from getUseWideViewPort.
        throw new UnsupportedOperationException("If you need to disable this option, use an old WebView.");
    }

    @Override
    public void setUserAgentString(@Nullable String ua) {
        // Passes a possibly null agent straight to origin; on the platform WebSettings, null
        // restores the default user agent.
        origin.setUserAgentString(ua);
    }

    @Override
    public boolean supportMultipleWindows() {
        return origin.supportMultipleWindows();
    }

    @Override
    public boolean supportZoom() {
        return origin.supportZoom();
    }
}
