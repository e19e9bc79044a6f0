// Stand-in for Google Play services' CameraPosition (maps run on the device, not here).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
