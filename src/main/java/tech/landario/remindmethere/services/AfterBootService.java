package tech.landario.remindmethere.services;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.a_2;
import android.support.v4.app.w;

import com.google.android.gms.location.j;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.helpers.GeofenceHelper;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

/**
 * Registers geofences from the stored reminders. Nothing is registered when storage holds no
 * reminders.
 */
public class AfterBootService extends w {

    @Override
    protected void a(Intent intent) {
        List<com.google.android.gms.location.c> geofenceList = new ArrayList<>();
        List<Reminder> reminders = ReminderStorage.loadReminders();
        if (GeofenceHelper.isNotNullOrEmpty(reminders)) {
            for (Reminder reminder : reminders) {
                if (!reminder.isEnabled()) {
                    geofenceList.add(new com.google.android.gms.location.c.a_2()
                            .a(reminder.getName())
                            .a(reminder.getLocation().a, reminder.getLocation().b, reminder.getRadius())
                            .a(-1L)
                            .a(3)
                            .a());
                }
            }

            // The shared client is rebuilt when it or its e() value is null, so the registration
            // call below never runs on a null client.
            if (RemindMeThere.geofencingClient == null || RemindMeThere.geofencingClient.e() == null)
                RemindMeThere.geofencingClient = j.a(this);

            // Returns before registering unless the ACCESS_FINE_LOCATION check gives 0. Coarse
            // permission alone is not enough here.
            if (a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
                return;

            // All collected geofences go into one request with the shared PendingIntent, so their
            // transitions reach GeofenceBroadcastReceiver.
            RemindMeThere.geofencingClient.a(GeofenceHelper.buildGeofencingRequest(geofenceList), GeofenceHelper.getGeofencePendingIntent(this));
        }

    }
}
