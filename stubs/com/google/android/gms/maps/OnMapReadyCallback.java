// Stand-in for Google Play services' OnMapReadyCallback: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
