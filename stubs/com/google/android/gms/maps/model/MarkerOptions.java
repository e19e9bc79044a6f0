// Stand-in for Google Play services' MarkerOptions (maps run on the device, not here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
