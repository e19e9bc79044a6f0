package tech.landario.remindmethere.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import tech.landario.remindmethere.TestSupport;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** The system's part: a job was queued for the service; then its work runs. */
    private static boolean isQueued(Class<?> service) {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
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
        assertEquals(Collections.singleton("Home"), GeofencingClient.getRegisteredGeofences().keySet());
    }
}
