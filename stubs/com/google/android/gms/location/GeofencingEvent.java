// Stand-in for Google Play services' GeofencingEvent (location services run on the device, not here).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a geofence transition from the intent's extras: the transition, the triggering request
 * ids and an error code. Without extras there is no error and the transition is -1.
 */
public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    public static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                // Each geofence carries only its request id, with zero coordinates and radius,
                // unlike the full geofences Play services reports.
                triggeringGeofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null ? null : new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
