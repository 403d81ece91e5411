/*
 * Asks Google Identity authorization for Drive scopes and builds a Drive client from the resulting
 * access token. A caller first runs authorize. That call either reports onSuccess at once, when
 * access is already granted, or hands back a PendingIntent for the caller to launch the consent
 * screen. The Intent from that screen goes to handleActivityResult, which rebuilds the
 * AuthorizationResult. The access token taken from that result is then passed to getDriveService.
 * Apart from the fixed scope list, nothing is shared between calls.
 */
package com.dallavan.wallet.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender

import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import com.dallavan.wallet.R

import java.lang.ref.WeakReference
import com.walletconnect.AppLogger

object GoogleDriveAuthHelper {
    private const val TAG = "GoogleDriveAuthHelper"
    /**
     * Authorization asks for both drive.file and drive.appdata, while getDriveService scopes its
     * credentials to drive.file only.
     */
    private val requestedScopes = listOf(
        Scope("https://www.googleapis.com/auth/drive.file"),
        Scope("https://www.googleapis.com/auth/drive.appdata")
    )

    fun authorize(
        activity: Activity,
        onPendingIntent: (PendingIntent) -> Unit,
        onSuccess: (AuthorizationResult) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val weakReference = WeakReference(activity)
        // When Play services are not available, a toast is shown and none of the three callbacks
        // run.
        if (!isGooglePlayServicesAvailable(activity)) {
            AppLogger.showToast(this, activity.getString(R.string.google_play_services_not_available))
            return
        }

        val authorizationRequest = AuthorizationRequest.builder()
            .setRequestedScopes(requestedScopes)
            .build()

        weakReference.get()?.let {
            Identity.getAuthorizationClient(it).authorize(authorizationRequest)
                .addOnSuccessListener { result ->
                    LogUtil.d(TAG, "result.hasResolution(): ${result.hasResolution()}")
                    // hasResolution means the user must still consent. If the pendingIntent is
                    // null in that case, no callback runs.
                    if (result.hasResolution()) {
                        val pendingIntent = result.pendingIntent
                        pendingIntent?.let { pi ->
                            try {
                                onPendingIntent(pi)
                            } catch (e: IntentSender.SendIntentException) {
                                LogUtil.e(TAG, "Couldn't start Authorization UI: ${e.localizedMessage}")
                                onFailure(e)
                            }
                        }
                    } else {
                        onSuccess(result)
                    }
                }
                .addOnFailureListener { e ->
                    LogUtil.e(TAG, "Failed to authorize $e")
                    onFailure(e)
                }
        }
    }

    /**
     * There is no failure callback, so any error while reading the result Intent, including a null
     * Intent, is logged and toasted and onSuccess is skipped.
     */
    fun handleActivityResult(activity: Activity, data: Intent?, onSuccess: (AuthorizationResult) -> Unit) {
        val weakReference = WeakReference(activity)
        weakReference.get()?.let {
            val authorizationResult = try {
                Identity.getAuthorizationClient(it).getAuthorizationResultFromIntent(data)
            } catch (e: Exception) {
                LogUtil.e(TAG, "Error retrieving authorization result: ${e.message}")
                AppLogger.showToast(this, e.message)
                return
            }
            onSuccess(authorizationResult)
        }
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // Any status other than SUCCESS, such as missing, disabled or needing an update, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    fun getDriveService(context: Context, accessToken: String): Drive {
        // The token is wrapped with no expiry time, and credentials created from a bare
        // AccessToken have no means to refresh it.
        val accessTokenObj = AccessToken(accessToken, null)
        val credentials = GoogleCredentials.create(accessTokenObj)
            .createScoped(listOf("https://www.googleapis.com/auth/drive.file"))
        val requestInitializer = HttpCredentialsAdapter(credentials)
        return Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), requestInitializer)
            .setApplicationName(context.getString(R.string.app_name))
            .setRootUrl(System.getProperty("wallet.drive.url", Drive.DEFAULT_ROOT_URL))
            .build()
    }
}
