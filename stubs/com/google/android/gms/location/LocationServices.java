// Stand-in for Google Play services' LocationServices (location services run on the device, not here).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {
    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
