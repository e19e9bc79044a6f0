// Stand-in for Google Play services' Circle (maps run on the device, not here).
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    public Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
