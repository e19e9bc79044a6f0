package tech.landario.remindmethere.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.GeofenceErrors;
import tech.landario.remindmethere.R;
import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.helpers.GeofenceHelper;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events via an {@link Intent} broadcast.
 * Retrieves the geofences that were triggered, then sends a notification with the transition
 * type and triggered geofences.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {

    /**
     * Every call to enqueueGeofenceEvent uses this one fixed id, so keep it unchanged.
     */
    private final static int JOB_ID = 573;
    private final static String TAG = "GeofenceTransitionsIS";

    /**
     * Retrieves a String value for the geofence transition.
     *
     * @param geofenceTransition Type of the transition
     * @return String value of the transition
     */
    private String transitionName(int geofenceTransition) {

        // Codes other than 1 and 2 give the unknown-transition text rather than failing.
        int stringId;
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                stringId = R.string.geofence_transition_entered;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                stringId = R.string.geofence_transition_exited;
                break;
            default:
                stringId = R.string.unknown_geofence_transition;
                break;
        }

        return getString(stringId);
    }

    /**
     * Retrieves a {@link List} of geofences and scraps out the ones
     * that were triggered.
     *
     * @param geofenceTransition Type of the transition
     * @param triggeredGeofences Geofences collection, it only uses Id field
     * @return String value to be delivered to the notification
     */
    private String buildNotificationText(int geofenceTransition,
                                         List<Geofence> triggeredGeofences) {
        // Get the transition details as a String.
        String geofenceTransitionString = transitionName(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeredGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }

        // Join the triggering geofences and the transition in a list
        ArrayList<String> notificationDetails = new ArrayList<>();
        // For example, entering fences Home and Gym gives "<geofence_transition_entered>: Home,
        // Gym". Ids are joined with ", ", and the transition text is separated from them by ": ".
        notificationDetails.add(geofenceTransitionString);
        notificationDetails.add(TextUtils.join(", ", triggeringGeofencesIdsList));

        // Join the list to build a final string contents
        return TextUtils.join(": ", notificationDetails);
    }

    /**
     * Enqueues work for this service with the JOB_ID, passing the
     * Intent containing the transition details.
     *
     * @param context The application's environment.
     * @param intent  The Intent sent by Location Services. This Intent is provided
     *                to Location Services (inside a PendingIntent) when geofences are added.
     */
    public static void enqueueGeofenceEvent(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    private void sendNotification(String transitionDetails) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Creating the channel on every notification is harmless, because an existing channel with
        // this id keeps the settings the user changed. The id must match the one given to the
        // builder below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_01";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Remind Me There", importance);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.MAGENTA);
            notificationChannel.enableVibration(true);
            // Values alternate between wait and vibrate, in ms: wait 100, vibrate 1000, wait 500,
            // vibrate 1000, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 1000, 500, 1000, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent;


        if (GeofenceHelper.isNotNullOrEmpty(transitionDetails)) {
            // Entered text opens AddGeoFenceAddress with the transition prefix stripped. For
            // example, "<entered>: Home, Gym" becomes the title "Home, Gym". Exits and empty text
            // open MainActivity.
            if (transitionDetails.contains(getString(R.string.geofence_transition_entered))) {
                String notificationTitle = transitionDetails.replace(getString(R.string.geofence_transition_entered) + ": ", "");
                notificationIntent = new Intent(getApplicationContext(), AddGeoFenceAddress.class);
                notificationIntent.putExtra("NOTIFICATION_TITLE", notificationTitle);
            } else
                notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        }


        // Construct a task stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add the main Activity to the task stack as the parent.
        stackBuilder.addParentStack(MainActivity.class);

        // Push the content Intent onto the stack.
        stackBuilder.addNextIntent(notificationIntent);

        // Get a PendingIntent containing the entire back stack.
        PendingIntent notificationPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // This must be the same channel id that is created above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"channel_01");

        // Define the notification settings.
        String entering = getString(R.string.geofence_transition_notification_text);
        String exiting = getString(R.string.geofence_transition_exiting);
        // Text containing the exited string gets the exiting body. Everything else, including
        // unknown transitions, gets the entering body.
        String text = transitionDetails.contains(getString(R.string.geofence_transition_exited)) ? exiting : entering;

        builder.setSmallIcon(R.drawable.bell)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.bell))
                .setColor(Color.RED)
                .setContentTitle(transitionDetails)
                .setContentText(text)
                .setContentIntent(notificationPendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01"); // Channel ID
        }

        // Dismiss notification once the user touches it.
        builder.setAutoCancel(true);
        // The sound plays before the notification is posted. A failure in playAlertSound is caught
        // inside it and does not block notify.
        playAlertSound();
        // The id is fixed at 0, so each transition replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0, builder.build());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // When event.hasError() is true, the event is only logged through GeofenceErrors and no
        // notification is sent.
        if (event.hasError()) {
            Log.e(TAG, GeofenceErrors.getErrorString(this, event.getErrorCode()));
            return;
        }
        // Get the transition type.
        int geofenceTransition = event.getGeofenceTransition();

        // Test that the reported transition was of interest (1 = enter, 2 = exit).
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            List<Geofence> triggeredGeofences = event.getTriggeringGeofences();

            // Get the transition details as a String.
            String geofenceTransitionDetails = buildNotificationText(geofenceTransition, triggeredGeofences);

            // Send notification and log the transition details.
            sendNotification(geofenceTransitionDetails);
            // Logging happens after the notification is sent, so only transitions that reached
            // sendNotification are logged here.
            Log.i(TAG, geofenceTransitionDetails);
        } else {
            // Log the error.
            Log.e(TAG, getString(R.string.geofence_transition_invalid_type,
                    geofenceTransition));
        }
    }

    /**
     * Any exception while building the URI, looking up the ringtone or playing it is printed and
     * ignored.
     */
    public void playAlertSound() {
        Uri notification;
        try {
            String uri = "android.resource://" + getApplicationContext().getPackageName() + "/raw/notification";
            notification = Uri.parse(uri);

            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
