package tech.landario.remindmethere.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plain holder for one reminder. ReminderStorage saves and loads whole lists of these under one
 * preference key, and AfterBootService reads name, location and radius when it registers
 * geofences.
 */
public class Reminder {

    private String name;
    private LatLng location;
    private int radius;
    /**
     * Saved under this name, so stored lists still load; true means the reminder is switched off.
     */
    private boolean enabled;
    private String address;

    /**
     * Argument order differs from field order: disabled comes second and radius comes last.
     */
    public Reminder(String name, boolean disabled, LatLng location, String address, int radius) {
        this.name = name;
        this.enabled = disabled;
        this.location = location;
        this.address = address;
        this.radius = radius;
    }

    public String getName() {
        return name;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisabled(boolean disabled) {
        this.enabled = disabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDisabled() {
        return enabled;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public int getRadius() {
        return radius;
    }
}
