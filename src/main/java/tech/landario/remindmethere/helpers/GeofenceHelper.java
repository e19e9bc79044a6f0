package tech.landario.remindmethere.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.Collection;
import java.util.List;

import tech.landario.remindmethere.receivers.GeofenceBroadcastReceiver;

/**
 * Geofence helper, has utility methods for geofences, locations and empty checks
 */
public class GeofenceHelper {

    /**
     * Single {@link PendingIntent} to be used with geofences
     */
    private static PendingIntent pendingIntent;

    /**
     * Gets a single shared {@link PendingIntent} to be used with geofences
     *
     * @param context Argument needed to create the intent and pending intent
     * @return Shared {@link PendingIntent}
     */
    public static PendingIntent getGeofencePendingIntent(Context context) {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        // A rebuilt instance with the same intent and request code 0 matches one created earlier,
        // even after the static field is lost with the process. FLAG_UPDATE_CURRENT refreshes its
        // extras.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Returns the fix with the smallest accuracy radius across all providers. Returns null when
     * there is no LocationManager, when neither permission check gives 0, or when no provider has
     * a fix.
     */
    public static Location findLastKnownLocation(Activity activity) {

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return null;

        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            // A provider is skipped unless at least one of the two location permission checks
            // returns 0. If neither returns 0, every provider is skipped and the result is null.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                continue;

            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A lower getAccuracy() value is a tighter fix. For example, a 5 m fix replaces a 20 m
            // one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Builds a geofencing request with a single geofence, it uses the enter trigger
     * as initial trigger
     *
     * @param geofence Geofence
     * @return Built geofencing request
     */
    public static GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Initial trigger: enter
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofence(geofence);
        return builder.build();
    }

    /**
     * Builds a geofencing request with multiple geofences, it uses the enter trigger
     * as initial trigger
     *
     * @param geofences {@link List} of geofences
     * @return Built geofencing request
     */
    public static GeofencingRequest buildGeofencingRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Initial trigger: enter
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }

    /**
     * Null and zero-length both count as empty. Text with only spaces is not empty.
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrEmpty(CharSequence str) {
        return !isNullOrEmpty(str);
    }

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(Collection arr) {
        return arr == null || arr.isEmpty();
    }

    public static boolean isNotNullOrEmpty(Collection arr) {
        return !isNullOrEmpty(arr);
    }
}
