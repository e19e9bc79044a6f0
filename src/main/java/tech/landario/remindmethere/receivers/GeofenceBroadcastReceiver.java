package tech.landario.remindmethere.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tech.landario.remindmethere.services.GeofenceTransitionsJobIntentService;

/**
 * Broadcast receiver which receives geofence transition intents
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Receives incoming intents.
     *
     * @param context the application context.
     * @param intent  sent by Location Services. This Intent is provided to Location
     *                Services (inside a PendingIntent) when geofences are added.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Location Services intent is passed on unchanged. All parsing and notification work
        // happens in GeofenceTransitionsJobIntentService.
        GeofenceTransitionsJobIntentService.enqueueGeofenceEvent(context, intent);
    }

}
