// Stand-in for Google Play services' CameraUpdateFactory: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Padding and size only matter to a renderer, so each update keeps just the bounds. */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds);
    }
}
