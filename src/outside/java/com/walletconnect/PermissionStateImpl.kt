/*
 * Tracks whether one runtime permission is granted and keeps the answer in Compose state, so
 * composables that read `status` recompose when it changes. The status is read once at
 * construction. `refreshStatus` re-reads it from the context, while `setStatus` replaces it
 * directly. `setLauncher` must supply a launcher before `launchPermissionRequest` is called. A
 * denied status also records whether a rationale should be shown.
 */
package com.walletconnect

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.accompanist.permissions.checkPermission
import com.google.accompanist.permissions.shouldShowRationale

@Stable
internal class PermissionStateImpl(
    private val permission: String,
    private val context: Context,
    private val activity: Activity
) : CustomCoinNavigator {

    private  var launcher: ActivityResultLauncher<String>? = null
    /**
     * Initialised from `currentStatus()`, which uses the constructor's permission, context and
     * activity, so it holds a real status from the start.
     */
    private var statusState by mutableStateOf(currentStatus())

    override fun launchPermissionRequest() {
        // `launch` returns Unit, so the Elvis throws only when no launcher has been set.
        launcher
            ?.launch(permission)
            ?: throw IllegalStateException("ActivityResultLauncher cannot be null")
    }

    override val status: PermissionStatus
        get() = statusState

    internal fun getPermission() = permission

    internal fun setLauncher(launcher: ActivityResultLauncher<String>?) {
        this.launcher = launcher
    }

    fun currentStatus(): PermissionStatus {
        return if (context.checkPermission(getPermission())) PermissionStatus.Granted
        else PermissionStatus.Denied(activity.shouldShowRationale(getPermission()))
    }

    internal fun refreshStatus() {
        setStatus(currentStatus())
    }

    fun setStatus(status: PermissionStatus) {
        statusState = status
    }
}
