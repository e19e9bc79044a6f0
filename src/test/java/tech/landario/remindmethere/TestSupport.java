/*
 * Helpers shared by the Robolectric tests. They reset storage and the geofence registry to a known
 * state, pre-register fences, lay out the reminder list so its rows exist, grant location
 * permissions, and drain the main looper. reset is called first in each test.
 */
package tech.landario.remindmethere;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

/** Shared set-up: the stored list and the geofence registry both outlive a single test. */
public final class TestSupport {

    public static void reset(Reminder... reminders) {
        // Replaces the stored list with exactly the reminders given; with no arguments it stores
        // an empty list.
        ReminderStorage.saveReminders(new ArrayList<>(Arrays.asList(reminders)));
        LocationServices.getGeofencingClient(RuntimeEnvironment.getApplication())
                .removeGeofences(new ArrayList<>(GeofencingClient.getRegisteredGeofences().keySet()));
    }

    /** Registers geofences as the app would have done before the test. */
    public static void register(String... ids) {
        GeofencingRequest.Builder request = new GeofencingRequest.Builder();
        for (String id : ids) {
            // Every fence uses the same circle, since the tests check only the request ids.
            // Nothing else is read back.
            request.addGeofence(new Geofence.Builder().setRequestId(id).setCircularRegion(1, 2, 150).build());
        }
        LocationServices.getGeofencingClient(RuntimeEnvironment.getApplication()).addGeofences(request.build(), null);
    }

    /** Lays the reminder list out and returns the row at the adapter position. */
    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvReminderList);
        // An exact 1000 by 2000 measure, followed by layout, makes the RecyclerView create its
        // holders. Without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // A position that is not laid out within this size gives a null holder, and then a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void grantLocation() {
        // Grants both fine and coarse location, so a check for either one passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void idle() {
        // Runs every task queued on the main looper, including posted callbacks and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
