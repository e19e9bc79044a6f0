/*
 * Robolectric tests that drive the add and edit reminder screen from start to finish. The screen
 * is opened in four ways: from MainActivity's add button, from a list row, from a notification
 * intent, or with a position extra. Each test fills or changes the fields, presses confirm or
 * trash, and drains the main looper. It then checks ReminderStorage, the geofence registry, the
 * latest toast and whether the screen is finishing. Every test calls TestSupport.reset first,
 * because the stored list and the registry both carry over from earlier tests.
 */
package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class AddGeoFenceAddressTest {

    @Test
    public void addsReminderFromMainScreen() {
        TestSupport.reset();
        // Permission is granted before MainActivity starts, so the add button opens the screen
        // directly instead of first asking for location access.
        TestSupport.grantLocation();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGeoFenceAddress.class.getName(), started.getComponent().getClassName());

        // The screen is built from the intent MainActivity actually started, so it receives the
        // same extras a real launch would.
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class, started).setup().get();
        TestSupport.idle();
        // A one-element array lets the anonymous callback hand the map back out. getMapAsync
        // delivers on the main looper, so map[0] stays null until the idle call below has run.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        TestSupport.idle();

        ((EditText) screen.findViewById(R.id.etTitle)).setText("Home");
        ((EditText) screen.findViewById(R.id.etDescription)).setText("My house");
        LatLng point = new LatLng(48.2, 16.4);
        // A zero-padding bound around a single point centres the camera exactly on 48.2, 16.4. The
        // stored location checked below must equal this centre.
        map[0].moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(point, point), 0));
        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        seekBar.setProgress(400);
        // setProgress does not fire onStopTrackingTouch, so the listener is called by hand; the
        // radius is only taken when tracking stops.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        screen.findViewById(R.id.confirmBtn).performClick();
        TestSupport.idle();

        List<Reminder> stored = ReminderStorage.loadReminders();
        assertEquals(1, stored.size());
        assertEquals("Home", stored.get(0).getName());
        assertEquals("My house", stored.get(0).getAddress());
        assertEquals(48.2, stored.get(0).getLocation().latitude, 1e-4);
        assertEquals(16.4, stored.get(0).getLocation().longitude, 1e-4);
        // The stored radius is the seek bar progress plus 100: 400 + 100 = 500. The edit test
        // below follows the same rule (150 shows as 50, and 200 saves as 300).
        assertEquals(500, stored.get(0).getRadius());
        // Geofences are keyed by the reminder's name, so the title "Home" becomes the request id.
        assertTrue(GeofencingClient.getRegisteredGeofences().containsKey("Home"));
        assertEquals("Geofences added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensReminderFromNotificationInFreshProcess() {
        TestSupport.reset(new Reminder("Gym", false, new LatLng(3, 4), "Sports", 300),
                new Reminder("Home", false, new LatLng(1, 2), "My house", 150));
        TestSupport.register("Gym", "Home");
        TestSupport.grantLocation();
        // The intent carries only NOTIFICATION_TITLE and no position, and no MainActivity exists.
        // The screen must find "Home" in storage by its name alone.
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class,
                new Intent().putExtra("NOTIFICATION_TITLE", "Home")).setup().get();
        assertEquals("Home", ((EditText) screen.findViewById(R.id.etTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.confirmBtn).performClick();
        TestSupport.idle();
        // Confirming an unchanged "Home" leaves exactly two fences: Gym is not dropped and Home is
        // not added twice.
        assertEquals(2, GeofencingClient.getRegisteredGeofences().size());
    }

    @Test
    public void invalidPositionFinishes() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150));
        // Only create() is run, since a position of -1 makes the screen finish during onCreate; no
        // location permission is needed for this path.
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class,
                new Intent().putExtra("position", -1)).create().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTitleSetsErrorAndStoresNothing() {
        TestSupport.reset();
        TestSupport.grantLocation();
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class).setup().get();
        // The title is left empty.
        screen.findViewById(R.id.confirmBtn).performClick();
        TestSupport.idle();
        assertEquals("Enter a title", ((EditText) screen.findViewById(R.id.etTitle)).getError().toString());
        assertTrue(ReminderStorage.loadReminders().isEmpty());
        // On a missing title the screen stays open, so the user can correct the field.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editsReminderFromItsRow() {
        // Gym is disabled, so only Home is registered. Ad rows sit at adapter positions 0 and 2,
        // so Home, the second reminder, is at row 3.
        TestSupport.reset(new Reminder("Gym", true, new LatLng(3, 4), "Sports", 300),
                new Reminder("Home", false, new LatLng(1, 2), "My house", 150));
        TestSupport.register("Home");
        TestSupport.grantLocation();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestSupport.row(main, 3).performClick();
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        EditText description = screen.findViewById(R.id.etDescription);
        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        assertEquals("Home", ((EditText) screen.findViewById(R.id.etTitle)).getText().toString());
        assertEquals("My house", description.getText().toString());
        // A 150 m radius shows as progress 50, the inverse of the plus-100 rule.
        assertEquals(50, seekBar.getProgress());

        ((EditText) screen.findViewById(R.id.etTitle)).setText("House");
        description.setText("New house");
        seekBar.setProgress(200);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Button save = screen.findViewById(R.id.confirmBtn);
        // An opened reminder relabels the confirm button, which shows the screen is in edit mode
        // rather than add mode.
        assertEquals("Save change", save.getText().toString());
        save.performClick();
        TestSupport.idle();

        // The edited reminder keeps its index 1 rather than being appended as a new entry.
        Reminder stored = ReminderStorage.loadReminders().get(1);
        assertEquals("House", stored.getName());
        assertEquals("New house", stored.getAddress());
        assertEquals(300, stored.getRadius());
        // Renaming swaps the old "Home" fence for "House". Gym stays unregistered because it is
        // still disabled.
        assertEquals(Collections.singleton("House"), GeofencingClient.getRegisteredGeofences().keySet());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trashDeletesReminderAndItsGeofence() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150));
        TestSupport.register("Home");
        TestSupport.grantLocation();
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class,
                new Intent().putExtra("position", 0)).setup().get();
        // Trash removes the stored reminder and its geofence, and then closes the screen.
        screen.findViewById(R.id.ivTrash).performClick();
        TestSupport.idle();
        assertTrue(GeofencingClient.getRegisteredGeofences().isEmpty());
        assertTrue(ReminderStorage.loadReminders().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void asksToEnableGpsWhenLocationProvidersAreOff() {
        TestSupport.reset();
        TestSupport.grantLocation();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, setup itself raises the enable-location dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button sends the user to the system location settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
    }
}
