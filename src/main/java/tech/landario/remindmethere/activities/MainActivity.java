/*
 * Main screen: a toolbar with a navigation drawer, a floating button that starts adding a location
 * reminder, and a container hosting the reminder list fragment. On creation it reuses or creates
 * the shared geofencing client and rebuilds the in-memory geofence list from stored reminders,
 * keeping both in static fields of RemindMeThere for the list fragment to update later. The
 * floating button checks location permission first; when it is missing, the button only asks, and
 * onRequestPermissionsResult opens the add screen once request 34 is granted. Drawer items swap in
 * the list, open store pages or share the app, then close the drawer.
 */
package tech.landario.remindmethere.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import tech.landario.remindmethere.R;
import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.fragments.ReminderListFragment;
import tech.landario.remindmethere.helpers.GeofenceHelper;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Rebuilds RemindMeThere.geofences from scratch and reloads RemindMeThere.reminders from
     * storage, so earlier in-memory entries are dropped. It only builds Geofence objects and
     * registers none of them with the geofencing client. Each request id is the reminder's name,
     * which is the key the list fragment later passes to removeGeofences.
     */
    static void buildGeofences() {
        RemindMeThere.geofences = new ArrayList<>();
        RemindMeThere.reminders = ReminderStorage.loadReminders();
        // A null or empty stored list leaves geofences as an empty list, not null.
        if (GeofenceHelper.isNotNullOrEmpty(RemindMeThere.reminders)) {
            for (Reminder reminder : RemindMeThere.reminders) {
                // onItemToggled stores setDisabled(!isChecked), so a reminder switched on in the
                // list has isDisabled() false and gets a geofence here.
                if (!reminder.isDisabled()) {
                    // The expiry works out as 20 × 86,400,000 ms = 1,728,000,000 ms. Both entering
                    // and leaving the circle are requested as transitions.
                    RemindMeThere.geofences.add(new Geofence.Builder()
                            .setRequestId(reminder.getName())
                            .setCircularRegion(reminder.getLocation().latitude, reminder.getLocation().longitude, reminder.getRadius())
                            // 20 days
                            .setExpirationDuration(1728000000L)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                }
            }
        }
    }

    /**
     * Hands a plain-text message to an app that accepts ACTION_SEND. No chooser is built, so the
     * system picks the app or asks.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this new app at: https://play.google.com/store/apps/details?id=tech.landario.remindmethere");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=tech.landario.remindmethere");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store in its own task without keeping it in the history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The market scheme needs a store app. Without one, ActivityNotFoundException is thrown
        // and the web page opens instead.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=tech.landario.remindmethere")));
        }
    }

    /**
     * Same fallback as rateApp: the store app is tried first, and the browser page opens when no
     * activity handles the market URI.
     */
    private void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Replaces whatever is in the container with a new list fragment and adds nothing to the
        // back stack.
        if (id == R.id.reminder_list) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ReminderListFragment())
                    .commit();
        } else if (id == R.id.nav_rate_us) {
            rateApp();
        } else if (id == R.id.more_apps) {
            openDeveloperPage();
        } else if (id == R.id.nav_share) {
            shareApp();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true for every id, including ids not matched above, marks the item as the
        // selected drawer entry.
        return true;
    }

    /**
     * The list fragment calls this when there are no reminders, to draw the eye to the add button.
     */
    public void animateFab() {
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_beat);
        findViewById(R.id.fab).startAnimation(startAnimation);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer consumes the back press. With two or fewer fragments attached the default
        // handling runs; with more, the top back-stack entry is popped instead.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getFragments().size() <= 2) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, since every lookup reads from it.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without fine location the tap only starts the request; the add screen then opens
                // from onRequestPermissionsResult.
                if (isLocationPermissionMissing()) {
                    MainActivity.this.requestLocationPermission();
                    return;
                }
                Intent startCurrentLocation = new Intent(MainActivity.this, AddGeoFenceAddress.class);
                MainActivity.this.startActivity(startCurrentLocation);
            }
        });

        // This only warns; the screen still loads without a connection.
        if (!isNetworkConnected()) {
            showSnackbar(getString(R.string.internet_needed_text));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        // Keeps an existing shared client across activity instances and creates one only when none
        // exists or it has no context.
        if (RemindMeThere.geofencingClient == null ||
                RemindMeThere.geofencingClient.getApplicationContext() == null) {
            RemindMeThere.geofencingClient = LocationServices.getGeofencingClient(this);
        }

        // Runs before the list fragment is added, so RemindMeThere.reminders is already loaded
        // when the fragment's adapter is created from it.
        buildGeofences();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ReminderListFragment())
                    .commit();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 34, the one requestLocationPermission uses, is handled here; any other code
        // reaches only the superclass.
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("ACTIVITTY", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                Intent startCurrentLocation = new Intent(MainActivity.this, AddGeoFenceAddress.class);
                // Index 0 holds the fine-location answer, the first permission in the requested
                // array. A grant of coarse location alone therefore goes to the branch that asks
                // again.
                MainActivity.this.startActivity(startCurrentLocation);
            } else {
                // Permission denied: ask again.
                requestLocationPermission();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
