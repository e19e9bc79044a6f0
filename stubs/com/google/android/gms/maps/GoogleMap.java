// Stand-in for Google Play services' GoogleMap: the map renderer runs on the device, not here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Keeps the camera target; moving the camera tells the move listener, then the idle listener. */
public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.bounds.getCenter();
        if (moveListener != null) moveListener.onCameraMove();
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    /**
     * Does nothing and checks no permission; the Play services map throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options.getCenter(), options.getRadius());
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
