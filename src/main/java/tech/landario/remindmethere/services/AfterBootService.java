/*
 * Rebuilds the geofences for stored reminders and registers them with the app-wide geofencing
 * client. It loads the saved list and turns each reminder not marked disabled into a circular
 * geofence. Each geofence is keyed by the reminder's name, never expires and fires on enter and
 * exit. All of them are sent in one request whose pending intent is the shared one from
 * GeofenceHelper. Nothing is registered if no reminders are stored or fine-location permission is
 * not granted.
 */
package tech.landario.remindmethere.services;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.helpers.GeofenceHelper;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

public class AfterBootService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        List<Geofence> geofenceList = new ArrayList<>();
        List<Reminder> reminders = ReminderStorage.loadReminders();
        if (GeofenceHelper.isNotNullOrEmpty(reminders)) {
            for (Reminder reminder : reminders) {
                if (!reminder.isDisabled()) {
                    // The reminder name becomes the request id, which the transitions service
                    // later joins into the notification title.
                    geofenceList.add(new Geofence.Builder()
                            .setRequestId(reminder.getName())
                            .setCircularRegion(reminder.getLocation().latitude, reminder.getLocation().longitude, reminder.getRadius())
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                }
            }

            // The shared client is rebuilt when it or its getApplicationContext() value is null, so the registration
            // call below never runs on a null client.
            if (RemindMeThere.geofencingClient == null || RemindMeThere.geofencingClient.getApplicationContext() == null)
                RemindMeThere.geofencingClient = LocationServices.getGeofencingClient(this);

            // Only fine-location permission is checked; unlike
            // GeofenceHelper.findLastKnownLocation, coarse permission alone does not let
            // registration go ahead.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            RemindMeThere.geofencingClient.addGeofences(GeofenceHelper.buildGeofencingRequest(geofenceList), GeofenceHelper.getGeofencePendingIntent(this));
        }

    }
}
