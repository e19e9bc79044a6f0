/*
 * Screen for creating, editing or deleting one location reminder by picking a point on a map and a
 * radius. onCreate takes the reminder from an intent position or a notification title, or starts a
 * new one at a fixed default point. onMapReady places a marker and a circle that follow the
 * camera's centre, and the seek bar sets the radius. Saving updates the shared RemindMeThere lists
 * and storage, removes the active geofences and then, in onComplete, re-registers the whole
 * geofence list; deleting removes one geofence and then the reminder. The addPending and
 * deletePending flags tell onComplete which step has just finished.
 */
package tech.landario.remindmethere.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.GeofenceErrors;
import tech.landario.remindmethere.R;
import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.helpers.AdUtils;
import tech.landario.remindmethere.helpers.GeofenceHelper;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;
import tech.landario.remindmethere.widgets.CustomMapView;

public class AddGeoFenceAddress extends BaseActivity implements OnCompleteListener<Void>, OnMapReadyCallback {

    /**
     * Starting point for a new reminder; requestLastLocation compares selectedLatLng against it to
     * tell whether the point is still unplaced.
     */
    private double defaultLatitude = 37.621313;
    private double defaultLongitude = -122.378955;
    /**
     * Radius in metres, kept in the range 100..3500 by the seek bar (progress 0..3400 plus 100);
     * it is written into both the reminder and its geofence.
     */
    private int radius = 100;
    private final int defaultRadius = 100;
    /**
     * Index of the edited reminder in RemindMeThere.reminders, or -1 for a new one; onComplete
     * uses it to decide whether an old geofence has to be dropped.
     */
    private int reminderPosition = -1;
    /**
     * Set when a save starts removing the active geofences, so that onComplete re-adds the list
     * next.
     */
    private boolean addPending = false;
    /**
     * Set by the trash button, so that onComplete finishes a delete instead of a save.
     */
    private boolean deletePending = false;
    /**
     * Becomes true on the first reported camera move and is never reset; it selects which
     * newLatLngBounds form is used.
     */
    private boolean cameraMoved = false;

    private InterstitialAd interstitialAd;

    private TextView progressText;
    private EditText titleInput;
    private EditText descriptionInput;
    private CustomMapView mapView;
    /**
     * The point the reminder will use. onCreate sets it, the map's idle listener and location
     * fixes move it, and saveReminder reads it.
     */
    private LatLng selectedLatLng;
    private CircleOptions circleOptions;
    /**
     * circle and marker are created in onMapReady and are null until then, which the seek bar and
     * requestLastLocation check.
     */
    private Circle circle;
    private Marker marker;
    private Reminder reminder;
    /**
     * The edited reminder's title before the last save, under which its old geofence is dropped.
     */
    private String previousTitle;
    private GoogleMap googleMap;

    /**
     * Offsets the centre by radius times sqrt(2) toward 45 and 225 degrees to get the NE and SW
     * corners of the square that encloses the circle. For a 100 m radius each corner is about 141
     * m away, so the box is about 200 m on a side. A null circle gives null.
     */
    public static LatLngBounds getCircleBounds(Circle circle) {
        if (circle != null) {
            double rad = Math.sqrt(2);
            LatLng ne = SphericalUtil.computeOffset(circle.getCenter(), rad * circle.getRadius(), 45.0);
            LatLng sw = SphericalUtil.computeOffset(circle.getCenter(), rad * circle.getRadius(), 225.0);
            return new LatLngBounds.Builder().include(ne).include(sw).build();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation(Activity activity) {
        // Only a non-null fix is used. It replaces selectedLatLng only while that still equals the
        // default point, so an edited reminder keeps its saved location. It then recentres the
        // marker, circle and camera once they exist, and turns on the my-location layer.
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation().addOnSuccessListener(
                activity,
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            if (selectedLatLng.latitude == defaultLatitude
                                    && selectedLatLng.longitude == defaultLongitude) {
                                selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            }
                            if (marker != null) {
                                marker.setPosition(selectedLatLng);
                                circle.setCenter(selectedLatLng);
                                if (googleMap != null) {
                                    // The padding-only newLatLngBounds form needs the map view
                                    // laid out, so it is used only after a camera move; otherwise
                                    // the form with an explicit 10 by 10 pixel size and 3 pixel
                                    // padding is used.
                                    if (cameraMoved) {
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getCircleBounds(circle), 3));
                                    } else {
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getCircleBounds(circle), 10, 10, 3));
                                    }
                                }
                            }
                            if (googleMap != null) {
                                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                googleMap.setMyLocationEnabled(true);
                            }
                        }
                    }
                });
    }

    private CircleOptions getCircleOptions(int radius) {
        // The options are built once from the current selectedLatLng and cached; later calls
        // return the same object whatever radius is passed.
        if (circleOptions == null) {
            circleOptions = new CircleOptions()
                    .center(selectedLatLng)
                    .radius(radius)
                    .strokeWidth(0.0f)
                    .fillColor(0xc7ae48ff);
        }
        return circleOptions;
    }

    private CircleOptions getDefaultCircleOptions() {
        return getCircleOptions(defaultRadius);
    }

    /**
     * Registers every geofence in RemindMeThere.geofences in one request. Its completion reaches
     * onComplete after addPending has been cleared, which ends the save with a toast.
     */
    private void addGeofences() {
        if (isLocationPermissionMissing()) {
            showSnackbar(getString(R.string.insufficient_permissions));
            return;
        }
        RemindMeThere.geofencingClient.addGeofences(GeofenceHelper.buildGeofencingRequest(RemindMeThere.geofences),
                GeofenceHelper.getGeofencePendingIntent(this))
                .addOnCompleteListener(this);
    }

    /**
     * Removes, by name, the geofence of each enabled reminder, plus previousTitle when set, so an
     * edited reminder's old request id goes too. saveReminder runs first and enables the edited
     * reminder, so its new title is in the list. When permission is missing, this only requests
     * it, and nothing is removed or flagged.
     */
    private void removeActiveGeofences() {
        if (isLocationPermissionMissing()) {
            requestLocationPermission();
            return;
        }
        addPending = true;
        List<String> ids = new ArrayList<>();
        for (Reminder r : RemindMeThere.reminders) {
            if (!r.isDisabled()) {
                ids.add(r.getName());
            }
        }
        if (previousTitle != null) ids.add(previousTitle);
        RemindMeThere.geofencingClient.removeGeofences(ids).addOnCompleteListener(this);
    }

    /**
     * Writes the form into the shared lists and storage before any Play services call. An edit
     * changes the existing Reminder in place and records previousTitle. A new reminder is
     * appended, with an empty description when none was typed.
     */
    private void saveReminder() {
        String title = titleInput.getText().toString();
        if (reminder != null) {
            previousTitle = reminder.getName();
            reminder.setAddress(descriptionInput.getText().toString());
            reminder.setName(title);
            reminder.setLocation(selectedLatLng);
            reminder.setRadius(radius);
            reminder.setDisabled(false);
        } else {
            String description = GeofenceHelper.isNotNullOrEmpty(descriptionInput.getText()) ? descriptionInput.getText().toString() : "";
            RemindMeThere.reminders.add(new Reminder(title, false, selectedLatLng, description, radius));
        }
        // In both cases a never-expiring enter-and-exit geofence keyed by the title is appended,
        // so it is the last element when onComplete runs.
        RemindMeThere.geofences.add(new Geofence.Builder()
                .setRequestId(title)
                .setCircularRegion(selectedLatLng.latitude,
                        selectedLatLng.longitude,
                        radius
                )
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());
        ReminderStorage.saveReminders(RemindMeThere.reminders);
    }

    // Google Location API
    @Override
    public void onComplete(Task<Void> task) {
        // Saving takes two steps. The removal finishes with addPending set: an edited reminder's
        // earlier geofence is dropped from geofences and the list is registered. That add then
        // finishes with no flag set, shows the toast and leaves.
        if (task.isSuccessful()) {
            // Delete step: drops the first geofence whose request id equals the reminder's name,
            // then the reminder itself, saves the list and leaves the screen.
            if (deletePending) {
                deletePending = false;
                if (GeofenceHelper.isNotNullOrEmpty(RemindMeThere.geofences)) {
                    for (int i = 0; i < RemindMeThere.geofences.size(); i++) {
                        if (RemindMeThere.geofences.get(i) != null && GeofenceHelper.isNotNullOrEmpty(RemindMeThere.geofences.get(i).getRequestId()) && GeofenceHelper.isNotNullOrEmpty(reminder.getName()) && RemindMeThere.geofences.get(i).getRequestId().equals(reminder.getName())) {
                            RemindMeThere.geofences.remove(i);
                            break;
                        }
                    }
                }
                RemindMeThere.reminders.remove(reminder);
                ReminderStorage.saveReminders(RemindMeThere.reminders);
                onBackPressed();
                return;
            } else if (addPending) {
                addPending = false;
                // Only an edit leaves an old geofence in the list; a new reminder has nothing to
                // drop.
                if (reminderPosition != -1) {
                    // Found by its previous title; the geofence that saveReminder appended last stays.
                    for (int i = 0; i < RemindMeThere.geofences.size() - 1; i++) {
                        if (RemindMeThere.geofences.get(i).getRequestId().equals(previousTitle)) {
                            RemindMeThere.geofences.remove(i);
                            break;
                        }
                    }
                }
                addGeofences();
                return;
            }
            // Reached when the final add succeeds; control then passes to AdUtils.showAdThenFinish
            // with the interstitial created in onCreate.
            Toast.makeText(this,
                    getString(R.string.geofences_added),
                    Toast.LENGTH_SHORT)
                    .show();
            AdUtils.showAdThenFinish(this, interstitialAd);

        } else {
            // Get the status code for the error and log it using a user-friendly message.
            String errorMessage = GeofenceErrors.getErrorString(this, task.getException());
            // The message is logged and shown, the pending step is dropped, and the screen stays open.
            Log.w("ACTIVITTY", errorMessage);
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            addPending = false;
            deletePending = false;
        }
    }

    // Google Map
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Enables the my-location layer at once when either fine or coarse location permission is
        // held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setMyLocationEnabled(true);
        }

        // The synchronously known location sets the start point only for a new reminder.
        // requestLastLocation answers asynchronously and may still move that point to the fused
        // last location.
        Location location = GeofenceHelper.findLastKnownLocation(this);
        requestLastLocation(this);
        if (reminderPosition == -1) {
            if (location != null) {
                selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        // Each camera move the map reports sets cameraMoved.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                cameraMoved = true;
            }
        });
        // The circle is built from the cached options and the marker from selectedLatLng; the idle
        // listener and requestLastLocation move both later.
        circle = googleMap.addCircle(getDefaultCircleOptions());
        marker = map.addMarker(new MarkerOptions().position(selectedLatLng).title("Remind Around Here"));
        if (cameraMoved) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getCircleBounds(circle), 3));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getCircleBounds(circle), 10, 10, 3));
        }

        // When the camera stops, its target becomes the chosen point, so the user picks the
        // location by panning the map under the marker and circle.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng target = googleMap.getCameraPosition().target;
                selectedLatLng = target;
                marker.setPosition(selectedLatLng);
                circle.setCenter(selectedLatLng);
                Log.d("LOCATION", "latitude = " + target.latitude
                        + " longitude = " + target.longitude);
            }
        });
    }

    // Button Handlers
    public void addGeofencesButtonHandler(View view) {
        if (isLocationPermissionMissing()) {
            requestLocationPermission();
            return;
        }
        // Saving comes before removal, so the shared lists already hold the new geofence when
        // onComplete re-adds them.
        saveReminder();
        removeActiveGeofences();
    }

    // Lifecycle Callbacks

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, back starts MainActivity and finishes
        // this screen instead of using the default back behaviour.
        if (getIntent().hasExtra("NOTIFICATION_TITLE")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        // The interstitial is created up front so it can be handed over when a save completes.
        interstitialAd = AdUtils.createInterstitialAd(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button addGeofencesButton = (Button) findViewById(R.id.confirmBtn);
        mapView = (CustomMapView) findViewById(R.id.mapView);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        progressText = (TextView) findViewById(R.id.tvProgress);
        titleInput = (EditText) findViewById(R.id.etTitle);
        ImageView trash = (ImageView) toolbar.findViewById(R.id.ivTrash);
        descriptionInput = (EditText) findViewById(R.id.etDescription);

        // Opened from a notification before the main screen, both shared lists are still empty.
        if (GeofenceHelper.isNullOrEmpty(RemindMeThere.reminders)) {
            MainActivity.buildGeofences();
        }

        // Progress 0..3400 maps to a radius of 100..3500 m; for example, progress 400 gives 500 m.
        // The radius and circle change only when the thumb is released.
        seekBar.setMax(3400);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radius = seekBar.getProgress() + 100;
                progressText.setText(String.valueOf(radius) + " Metres");
                if (circle != null) {
                    circle.setRadius(radius);
                    // Refits the camera so the resized circle stays fully in view.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getCircleBounds(circle), 3));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);

        addGeofencesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title is refused, because the title becomes the geofence request id and
                // is the key used to find a reminder from a notification.
                if (titleInput.getText() == null || titleInput.getText().length() == 0) {
                    titleInput.setError(getString(R.string.error_title_empty));
                    return;
                }
                addGeofencesButtonHandler(v);
            }
        });

        if (getIntent().hasExtra("position")) {
            // The index from the list screen is used directly as an index into
            // RemindMeThere.reminders.
            reminderPosition = getIntent().getIntExtra("position", -1);
            if (reminderPosition == -1) { // Leave if no valid position was passed
                onBackPressed();
                return;
            }
            reminder = RemindMeThere.reminders.get(reminderPosition);
        }
        else if (getIntent().hasExtra("NOTIFICATION_TITLE")) {
            // A notification names its reminder by title. The first reminder with exactly that
            // name is edited and reminderPosition gets its index; for example, a match on the
            // third entry gives 2. No match leaves the screen.
            String title = getIntent().getStringExtra("NOTIFICATION_TITLE");
            int index = 0;
            for (Reminder r : RemindMeThere.reminders) {
                if (GeofenceHelper.isNotNullOrEmpty(r.getName()) && r.getName().equals(title)) {
                    reminder = r;
                    reminderPosition = index;
                    break;
                }
                index++;
            }
            if (reminder == null) {
                onBackPressed();
                return;
            }

        }
        // Editing fills the form and seek bar from the reminder and keeps the keyboard hidden. A
        // new reminder hides the trash icon and starts at the default point.
        if (reminder != null) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(R.string.edit_reminder_text);
            addGeofencesButton.setText(R.string.save_change_text);
            trash.setVisibility(View.VISIBLE);
            titleInput.setText(reminder.getName());
            descriptionInput.setText(reminder.getAddress());
            // A stored radius of 250 m puts the thumb at progress 150.
            seekBar.setProgress(reminder.getRadius() - 100);
            radius = reminder.getRadius();
            selectedLatLng = reminder.getLocation();
            titleInput.clearFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            trash.setVisibility(View.GONE);
            selectedLatLng = new LatLng(defaultLatitude, defaultLongitude);
        }
        // The shared client is rebuilt from this activity when the Application did not leave a
        // usable one.
        if (RemindMeThere.geofencingClient == null
                || RemindMeThere.geofencingClient.getApplicationContext() == null) {
            RemindMeThere.geofencingClient = LocationServices.getGeofencingClient(this);
        }
        if (!isNetworkConnected()) {
            showSnackbar(getString(R.string.internet_needed_text));
        }

        trash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trash icon is visible only while a reminder is being edited, so reminder is
                // set here. Only its geofence is removed now; onComplete, with deletePending set,
                // then removes it from the lists and storage.
                List<String> ids = new ArrayList<>();
                ids.add(reminder.getName());
                deletePending = true;
                RemindMeThere.geofencingClient.removeGeofences(ids).addOnCompleteListener(AddGeoFenceAddress.this);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback is forwarded to the MapView, which needs them to run its map.
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    // Callback received when a permissions request has been completed.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.i("ACTIVITTY", "onRequestPermissionResult");
        // Any other request code is ignored here.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("ACTIVITTY", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                Log.i("ACTIVITTY", "Permission granted.");
            } else {
                // Permission denied: tell the user via a SnackBar and offer to ask again.
                showSnackbarAction(R.string.permission_denied_explanation,
                        R.string.allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestLocationPermission();
                            }
                        });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Every return to the screen asks again for a missing permission, or otherwise runs
        // checkLocationProviders.
        if (isLocationPermissionMissing()) {
            requestLocationPermission();
        } else {
            checkLocationProviders();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

}
