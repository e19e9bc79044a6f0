// Stand-in for Google Play services' GoogleMapOptions: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

public class GoogleMapOptions {
}
