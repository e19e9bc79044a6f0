package tech.landario.remindmethere;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

/** Shared set-up: the stored list and the geofence registry both outlive a single test. */
public final class TestSupport {

    public static void reset(Reminder... reminders) {
        ReminderStorage.saveReminders(new ArrayList<>(Arrays.asList(reminders)));
        LocationServices.getGeofencingClient(RuntimeEnvironment.getApplication())
                .removeGeofences(new ArrayList<>(GeofencingClient.getRegisteredGeofences().keySet()));
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
