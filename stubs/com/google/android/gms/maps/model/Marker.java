// Stand-in for Google Play services' Marker (maps run on the device, not here).
package com.google.android.gms.maps.model;

public final class Marker {
    public void setPosition(LatLng position) {
    }
}
