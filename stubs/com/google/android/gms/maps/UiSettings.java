// Stand-in for Google Play services' UiSettings: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
