package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;
import com.google.android.gms.maps.model.LatLng;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithStoredRemindersBetweenAdRows() {
        ReminderStorage.saveReminders(Arrays.asList(
                new Reminder("Home", false, new LatLng(1, 2), "My house", 150),
                new Reminder("Gym", true, new LatLng(3, 4), "Sports", 300)));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvReminderList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Home", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Gym", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvTitle)).getText().toString());
    }
}
