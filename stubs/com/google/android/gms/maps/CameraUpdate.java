// Stand-in for Google Play services' CameraUpdate: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move that shows the given bounds. */
public final class CameraUpdate {
    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
