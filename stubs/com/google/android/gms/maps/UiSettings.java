// Stand-in for Google Play services' UiSettings: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
