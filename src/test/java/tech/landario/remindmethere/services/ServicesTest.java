/*
 * Robolectric tests of the background work. A boot broadcast must queue AfterBootService, and that
 * service re-registers the enabled reminders. A geofence broadcast must queue
 * GeofenceTransitionsJobIntentService, and that service posts a notification and plays a sound.
 * The tests first check that the job was queued, then call onHandleWork directly, because queued
 * jobs are not run in this environment. Notifications are read back from the shadow
 * NotificationManager, and their content intents show which screen a tap would open.
 */
package tech.landario.remindmethere.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.landario.remindmethere.R;
import tech.landario.remindmethere.TestSupport;
import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.model.Reminder;
import tech.landario.remindmethere.receivers.GeofenceBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** The system's part: a job was queued for the service; then its work runs. */
    private static boolean isQueued(Class<?> service) {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // A service counts as queued when any pending job names its class.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    @Test
    public void bootRegistersSwitchedOnRemindersAgain() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150),
                new Reminder("Gym", true, new LatLng(3, 4), "Sports", 300));
        TestSupport.grantLocation();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        assertTrue(isQueued(AfterBootService.class));
        Robolectric.setupService(AfterBootService.class).onHandleWork(new Intent());
        // Only Home comes back after boot, because Gym is stored as disabled.
        assertEquals(Collections.singleton("Home"), GeofencingClient.getRegisteredGeofences().keySet());
    }

    /** JobIntentService caches its enqueuer per process, so only one test goes through the receiver. */
    private static Notification transition(Intent event) {
        // The event is handed straight to onHandleWork, which bypasses the job queue. The first
        // posted notification is returned, or null when nothing was posted.
        Robolectric.setupService(GeofenceTransitionsJobIntentService.class).onHandleWork(event);
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent event(int transition) {
        // Builds the extras that GeofencingEvent reads: the transition type and a single request
        // id, "Home".
        return new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(Collections.singletonList("Home")));
    }

    private static Intent opened(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can hold a stack of intents, and the screen that opens is the last
        // one.
        return intents[intents.length - 1];
    }

    @Test
    public void transitionPostsNotificationThatOpensTheReminder() {
        // The media player knows only the app's raw notification sound, at an audible ring volume.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Uri sound = Uri.parse("android.resource://" + res.getResourcePackageName(R.raw.notification) + "/raw/"
                + res.getResourceEntryName(R.raw.notification));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // The receiver only queues the job and does not post anything itself.
        new GeofenceBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), event(1));
        assertTrue(isQueued(GeofenceTransitionsJobIntentService.class));
        Notification entered = transition(event(1));
        // Transition 1 is an enter. The title is the prefix plus the request id, and tapping opens
        // the reminder by its name.
        assertEquals("Entered: Home", entered.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AddGeoFenceAddress.class.getName(), opened(entered).getComponent().getClassName());
        assertEquals("Home", opened(entered).getStringExtra("NOTIFICATION_TITLE"));
        // The first media player created reaches STARTED, so the sound actually played.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        Notification exited = transition(event(2));
        // Transition 2 is an exit, and its tap opens the main list instead of the reminder.
        assertEquals("Exited: Home", exited.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), opened(exited).getComponent().getClassName());
    }

    @Test
    public void errorOrOtherTransitionPostsNothing() {
        // An error code in the event suppresses the notification even for an enter transition.
        // Transition 4 is a dwell, which also posts nothing.
        assertNull(transition(event(1).putExtra(GeofencingEvent.EXTRA_ERROR_CODE, 1000)));
        assertNull(transition(event(4)));
    }
}
