/*
 * Tests of the reminder list. A long press deletes a reminder after confirmation, and the row
 * switch unregisters and re-registers a geofence while updating the disabled flag in storage. The
 * adapter's row count, view types and reminder binding are checked directly, without an activity.
 * Adapter positions mix ad rows with reminder rows, so a reminder's row number differs from its
 * index in storage.
 */
package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.adapters.ReminderListAdapter;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {

    @Test
    public void longPressDeletesAfterConfirm() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150),
                new Reminder("Gym", false, new LatLng(3, 4), "Sports", 300));
        TestSupport.register("Home", "Gym");
        TestSupport.grantLocation();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Row 1 is Home, because position 0 is an ad row.
        TestSupport.row(main, 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals("Gym", ReminderStorage.loadReminders().get(0).getName());
        // Gym moves up to index 0, and only one reminder remains.
        assertEquals(1, ReminderStorage.loadReminders().size());
        assertFalse(GeofencingClient.getRegisteredGeofences().containsKey("Home"));
        // One reminder still gives two adapter rows: an ad row and the reminder row.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvReminderList)).getAdapter().getItemCount());
    }

    @Test
    public void switchRemovesAndRegistersGeofenceAgain() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150));
        TestSupport.register("Home");
        TestSupport.grantLocation();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        ((Switch) TestSupport.row(main, 1).findViewById(R.id.itemSwitch)).setChecked(false);
        TestSupport.idle();
        assertTrue(GeofencingClient.getRegisteredGeofences().isEmpty());
        // Switching off removes the fence and saves the reminder as disabled.
        assertTrue(ReminderStorage.loadReminders().get(0).isDisabled());

        ((Switch) TestSupport.row(main, 1).findViewById(R.id.itemSwitch)).setChecked(true);
        TestSupport.idle();
        assertTrue(GeofencingClient.getRegisteredGeofences().containsKey("Home"));
        assertFalse(ReminderStorage.loadReminders().get(0).isDisabled());
    }

    @Test
    public void adapterPlacesAdRowsAndMapsReminderRows() {
        List<Reminder> reminders = new ArrayList<>();
        // The adapter reads the list it was given at each call, so the additions below change
        // getItemCount without any notify call.
        ReminderListAdapter adapter = new ReminderListAdapter(RuntimeEnvironment.getApplication(), reminders, null);
        // A null list gives no rows at all, while an empty list still gives one ad row.
        assertEquals(0, new ReminderListAdapter(RuntimeEnvironment.getApplication(), null, null).getItemCount());
        assertEquals(1, adapter.getItemCount());
        reminders.add(new Reminder("Home", false, new LatLng(1, 2), "", 150));
        assertEquals(2, adapter.getItemCount());
        reminders.add(new Reminder("Gym", false, new LatLng(1, 2), "", 150));
        reminders.add(new Reminder("Work", false, new LatLng(1, 2), "", 150));
        // With three reminders there are five rows, one reminder per row plus ad rows at 0 and 2.
        // The counts grow from 1 to 2, then to 5.
        assertEquals(5, adapter.getItemCount());
        // Type 1 marks an ad row and type 0 a reminder row. The reminder rows sit at positions 1,
        // 3 and 4.
        int[] types = {1, 0, 1, 0, 0};
        for (int position = 0; position < types.length; position++) {
            assertEquals(types[position], adapter.getItemViewType(position));
        }

        // A themed context is needed to inflate the reminder row layout.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        String[] titles = {null, "Home", null, "Gym", "Work"};
        for (int position : new int[]{1, 3, 4}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            // Positions 1, 3 and 4 map to reminder indexes 0, 1 and 2, skipping over the ad rows.
            adapter.onBindViewHolder(holder, position);
            assertEquals(titles[position], ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
    }
}
