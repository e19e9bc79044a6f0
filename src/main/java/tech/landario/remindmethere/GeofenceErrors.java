/*
 * Maps a geofencing failure to a message from the string resources. The int form switches on three
 * known geofence status codes and gives a generic unknown-error string for any other code. The
 * exception form unwraps an ApiException's status code into that switch.
 */
package tech.landario.remindmethere;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrors {
    public static String getErrorString(Context context, int errorCode) {
        Resources mResources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }

    public static String getErrorString(Context context, Exception e) {
        // A null exception is not an ApiException, so it also yields the generic unknown-error
        // message.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            return getErrorString(context, apiException.getStatusCode());
        } else {
            return context.getResources().getString(R.string.unknown_geofence_error);
        }
    }
}
