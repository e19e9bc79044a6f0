/*
 * Shared base for the app's screens, giving subclasses helpers for location permission,
 * connectivity, location-provider checks and snackbar messages. Permission requests here use
 * request code 34, which a subclass must match in onRequestPermissionsResult to act on the user's
 * answer. checkLocationProviders falls through to the enable-GPS dialog only when neither the GPS
 * nor the network provider is on. The dialog's No button reports back through showSnackbar.
 */
package tech.landario.remindmethere.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import tech.landario.remindmethere.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Private and reached through checkLocationProviders, which has already found both providers
     * off. It still checks GPS itself and shows nothing when GPS is on.
     */
    private void promptEnableGps() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) forces the user to pick a button, so one of the two click
            // branches below always runs.
            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                    .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    // Yes sends the user to the system location settings with plain startActivity,
                    // so this activity gets no result back about what was changed.
                    BaseActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    showSnackbar("Your GPS is disabled!");
                    dialog.cancel();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The snackbar is indefinite and stays until it is dismissed or its action is tapped. Both
     * arguments are string resource ids that are resolved here, and the action text is drawn in
     * the app's white color.
     */
    protected void showSnackbarAction(final int baseStringId, final int actionString,
                                      View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(baseStringId), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(ContextCompat.getColor(this, R.color.white))
                .setAction(getString(actionString), listener)
                .show();
    }

    protected void showSnackbar(String message) {
        View contentView = findViewById(android.R.id.content);
        // Drops the message instead of failing when the content view cannot be found.
        if (contentView != null) {
            Snackbar.make(contentView, message, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Only fine location is checked, so a grant of coarse location alone still counts as missing.
     */
    protected boolean isLocationPermissionMissing() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    protected void requestLocationPermission() {
        // When the system says a rationale is due, the request waits behind a snackbar action;
        // otherwise it is made at once. Both paths ask for fine and coarse location under request
        // code 34.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i("ACTIVITTY", "Displaying permission rationale to provide additional context.");

            showSnackbarAction(R.string.permission_rationale,
                    R.string.allow,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    34);
                        }
                    });
        } else {
            Log.i("ACTIVITTY", "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    34);
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null.
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    protected void checkLocationProviders() {
        LocationManager manager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        // Either provider is enough to return early; the GPS prompt appears only when both are
        // off.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }

        promptEnableGps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
