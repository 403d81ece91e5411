// Stand-in for the Google Play services app of a device (a sign-in service, not rebuilt): the JVM that
// runs the app under Robolectric has no Play services, so GoogleApiAvailability finds none and
// Identity's authorization client has no service to bind to. Only those two answers are replaced, as
// Robolectric shadows of the served client classes (src/test/resources/robolectric.properties names
// them); AuthorizationRequest, AuthorizationResult and the Tasks stay the served ones. The device's
// Google account has already consented, so every authorization is granted at once with ACCESS_TOKEN
// (the token DriveServer accepts) and no consent screen is ever shown.
package com.dallavan.stubs.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class PlayServices {
    /** The access token granted to the device's account. */
    public static final String ACCESS_TOKEN = "stand-in-drive-token";

    private PlayServices() {}

    /** Play services is installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Identity's authorization client is the stand-in's. */
    @Implements(Identity.class)
    public static class Authorization {
        @Implementation
        protected static AuthorizationClient getAuthorizationClient(Activity activity) {
            return new Client();
        }
    }

    static final class Client implements AuthorizationClient {
        @Override
        public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
            List<String> granted = new ArrayList<>();
            for (Scope scope : request.getRequestedScopes()) granted.add(scope.getScopeUri());
            return Tasks.forResult(new AuthorizationResult(null, ACCESS_TOKEN, null, granted, null, null));
        }

        /** No consent screen is shown, so there is no result of one to read. */
        @Override
        public AuthorizationResult getAuthorizationResultFromIntent(Intent intent) throws ApiException {
            throw new ApiException(Status.RESULT_CANCELED);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public ApiKey getApiKey() {
            throw new UnsupportedOperationException("not called by the app");
        }
    }
}
