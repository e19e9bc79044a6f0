package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class AddReminderTest {

    @Test
    public void addsReminderFromMainScreen() {
        ReminderStorage.saveReminders(new ArrayList<Reminder>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGeoFenceAddress.class.getName(), started.getComponent().getClassName());

        AddGeoFenceAddress screen = Robolectric.buildActivity(AddGeoFenceAddress.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.etTitle)).setText("Home");
        ((EditText) screen.findViewById(R.id.etDescription)).setText("My house");
        LatLng point = new LatLng(48.2, 16.4);
        map[0].moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(point, point), 0));
        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        seekBar.setProgress(400);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        screen.findViewById(R.id.confirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Reminder> stored = ReminderStorage.loadReminders();
        assertEquals(1, stored.size());
        assertEquals("Home", stored.get(0).getName());
        assertEquals("My house", stored.get(0).getAddress());
        assertEquals(48.2, stored.get(0).getLocation().latitude, 1e-4);
        assertEquals(16.4, stored.get(0).getLocation().longitude, 1e-4);
        assertEquals(500, stored.get(0).getRadius());
        assertTrue(GeofencingClient.getRegisteredGeofences().containsKey("Home"));
        assertEquals("Geofences added", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
