/*
 * Reads a measurement scheduler flag from the Google Play services measurement config, defaulting
 * to false. The cast unboxes, so a null value would throw.
 */
package com.walletconnect;

public final class SchedulerCleanupFlag implements SchedulerCleanupFlags {
    public static final ConfigFlag cleanupOnExitFlag = new ConfigFlagFactory(ConfigSources.forPackage("com.google.android.gms.measurement")).withDefaults()
            .createFlag("measurement.scheduler.task_thread.cleanup_on_exit", false);

    @Override
    public final boolean isCleanupOnExit() {
        return (Boolean) cleanupOnExitFlag.get();
    }
}
