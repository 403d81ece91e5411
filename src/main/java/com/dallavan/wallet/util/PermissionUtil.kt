/*
 * Turns Accompanist permission state into plain granted and denied callbacks for the camera,
 * external storage read and external storage write permissions, and opens the app's notification
 * settings. A get*State composable must be called during composition first. It remembers a
 * PermissionState whose result callback runs onGranted or onDenied when the system dialog answers.
 * The matching request* function is then called from an event with that state. If the permission
 * is already held it runs its own onGranted at once; otherwise it launches the dialog, and the
 * outcome arrives only through the callbacks given to get*State.
 */
@file:OptIn(ExperimentalPermissionsApi::class)

package com.dallavan.wallet.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState

object PermissionUtil {

    @Composable
    fun getCameraState(onDenied: () -> Unit, onGranted: () -> Unit): PermissionState {
        // The result lambda is remembered with both callbacks as keys, so it is rebuilt when new
        // callback instances are passed and a dialog result never reaches a stale one.
        return rememberPermissionState(Manifest.permission.CAMERA, remember(onGranted, onDenied) {
            { granted: Boolean ->
                if (granted) {
                    onGranted.invoke()
                } else {
                    onDenied.invoke()
                }
            }
        })
    }

    @Composable
    fun getReadState(onDenied: () -> Unit, onGranted: () -> Unit): PermissionState {
        return rememberPermissionState(Manifest.permission.READ_EXTERNAL_STORAGE, remember(onGranted, onDenied) {
            { granted: Boolean ->
                if (granted) {
                    onGranted.invoke()
                } else {
                    onDenied.invoke()
                }
            }
        })
    }

    @Composable
    fun getWriteState(onDenied: () -> Unit, onGranted: () -> Unit): PermissionState {
        return rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE, remember(onGranted, onDenied) {
            { granted: Boolean ->
                if (granted) {
                    onGranted.invoke()
                } else {
                    onDenied.invoke()
                }
            }
        })
    }

    /**
     * When the permission is missing, the onGranted given here is not called after the dialog; a
     * grant is reported by the callback passed to getCameraState.
     */
    fun requestCamera(permissionState: PermissionState, onGranted: () -> Unit) {
        if (permissionState.status.isGranted) {
            onGranted.invoke()
        } else {
            permissionState.launchPermissionRequest()
        }
    }

    /**
     * On API 29 and above the permission is neither checked nor requested and onGranted runs at
     * once; below that it behaves like requestCamera, as requestWrite does too.
     */
    fun requestRead(permissionState: PermissionState, onGranted: () -> Unit) {
        // API 29+ skips the storage permission request
        if (Build.VERSION.SDK_INT >= 29 || permissionState.status.isGranted) {
            onGranted.invoke()
        } else {
            permissionState.launchPermissionRequest()
        }
    }

    fun requestWrite(permissionState: PermissionState, onGranted: () -> Unit) {
        // API 29+ skips the storage permission request
        if (Build.VERSION.SDK_INT >= 29 || permissionState.status.isGranted) {
            onGranted.invoke()
        } else {
            permissionState.launchPermissionRequest()
        }
    }

    /** Opens the system notification settings of this app. */
    fun startAlarmManager(context: Context) {
        // EXTRA_APP_PACKAGE names which app's notification page the settings screen should show.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }
}
