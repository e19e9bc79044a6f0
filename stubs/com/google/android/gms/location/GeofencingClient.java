// Stand-in for Google Play services' GeofencingClient (location services run on the device, not here).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the geofences registered for the app, one registry for every client in the process,
 * keyed by request id. Each call returns a completed Task.
 */
public class GeofencingClient {
    private static final int MAX_GEOFENCES = 100;
    private static final String TAG = "GeofencingClient";

    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    /** What is registered now, by request id: the device's side of the registrations. */
    public static Map<String, Geofence> getRegisteredGeofences() {
        return Collections.unmodifiableMap(geofences);
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** Registers each geofence, replacing one with the same request id; none past 100 in all. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (geofences) {
            int total = geofences.size();
            for (Geofence geofence : request.getGeofences()) {
                if (!geofences.containsKey(geofence.getRequestId())) total++;
            }
            if (total > MAX_GEOFENCES) {
                Log.w(TAG, "add refused: " + total + " geofences");
                return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES)));
            }
            // The pending intent is never stored or fired, so no transition is ever delivered;
            // Play services sends transition intents to it.
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(), geofence);
                Log.i(TAG, "added " + geofence);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (geofences) {
            for (String id : requestIds) {
                if (geofences.remove(id) != null) Log.i(TAG, "removed " + id);
            }
        }
        return Tasks.forResult(null);
    }
}
