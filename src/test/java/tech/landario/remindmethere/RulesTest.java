/*
 * Robolectric tests for GeofenceErrors and ReminderStorage. GeofenceErrors turns geofence status
 * codes and exceptions into string resources. ReminderStorage must save and load a reminder list
 * without losing any field.
 */
package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void geofenceErrorsGiveTheirMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.geofence_not_available), GeofenceErrors.getErrorString(context, 1000));
        assertEquals(context.getString(R.string.geofence_too_many_geofences), GeofenceErrors.getErrorString(context, 1001));
        assertEquals(context.getString(R.string.geofence_too_many_pending_intents), GeofenceErrors.getErrorString(context, 1002));
        // Codes 1000 to 1002 each have their own message, while any other code, such as 13, gets
        // the unknown-error text.
        assertEquals(context.getString(R.string.unknown_geofence_error), GeofenceErrors.getErrorString(context, 13));
        assertEquals(context.getString(R.string.geofence_too_many_geofences),
                GeofenceErrors.getErrorString(context, new ApiException(new Status(1001))));
        assertEquals(context.getString(R.string.unknown_geofence_error),
                GeofenceErrors.getErrorString(context, new IllegalStateException()));
    }

    /**
     * Writes one line per reminder with every field. A single string comparison then checks all
     * fields and the order of the list.
     */
    private static String describe(List<Reminder> reminders) {
        StringBuilder text = new StringBuilder();
        for (Reminder r : reminders) {
            text.append(r.getName()).append('|').append(r.isDisabled()).append('|').append(r.getAddress())
                    .append('|').append(r.getRadius()).append('|').append(r.getLocation()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void storageRoundTripKeepsEveryField() {
        List<Reminder> saved = Arrays.asList(new Reminder("Home", false, new LatLng(48.2, 16.4), "My house", 150),
                new Reminder("Gym", true, new LatLng(-3.5, 4.25), "", 3500));
        ReminderStorage.saveReminders(saved);
        assertEquals(describe(saved), describe(ReminderStorage.loadReminders()));
    }
}
