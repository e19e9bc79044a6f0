/*
 * Application subclass that holds static state shared across the process: the reminder list, the
 * matching list of geofences, the geofencing client and the application context. onCreate fills
 * these before any activity starts, and it also initializes the ad SDK and crash reporting.
 */
package tech.landario.remindmethere;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import tech.landario.remindmethere.model.Reminder;

public class RemindMeThere extends Application {

    public static List<Reminder> reminders;
    public static GeofencingClient geofencingClient;
    public static ArrayList<Geofence> geofences;
    public static  Context appContext;

    /**
     * appContext is set only in onCreate, so this returns null before the Application has been
     * created.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both lists start empty on each process start; screens refill them through
        // MainActivity.buildGeofences when they find them empty.
        reminders = new ArrayList<>();
        geofences = new ArrayList<>();
        MobileAds.initialize(this, getString(R.string.ca_app_pub_id));
        Fabric.with(this, new Crashlytics());
        appContext = this;
        geofencingClient = LocationServices.getGeofencingClient(this);
    }
}
