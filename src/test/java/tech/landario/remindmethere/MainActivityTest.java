/*
 * Robolectric tests of the main screen. They cover the reminder list with its ad rows, that
 * recreating the activity keeps one list fragment, and the permission request behind the add
 * button. They also cover the drawer items and their intents, the fallback to a web address when
 * no store app exists, the offline snackbar, and AdUtils.showAdThenStart. getNextStartedActivity
 * consumes one started intent per call, so the checks read intents in the order they were started.
 */
package tech.landario.remindmethere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.helpers.AdUtils;
import tech.landario.remindmethere.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the reminder title from a list row's tvTitle view.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void startsWithStoredRemindersBetweenAdRows() {
        TestSupport.reset(new Reminder("Home", false, new LatLng(1, 2), "My house", 150),
                new Reminder("Gym", true, new LatLng(3, 4), "Sports", 300));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Ad rows fill positions 0 and 2, so the two reminders land at rows 1 and 3. Gym is
        // disabled but is still listed.
        assertEquals("Home", title(TestSupport.row(activity, 1)));
        assertEquals("Gym", title(TestSupport.row(activity, 3)));
    }

    @Test
    public void recreatingKeepsOneReminderList() {
        TestSupport.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // After recreate the fragment manager holds a single fragment, so restoring state does not
        // add a second reminder list.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void addButtonAsksForLocationThenOpensAddScreen() {
        TestSupport.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.fab).performClick();
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without a grant, the add button requests permission with code 34. Android launches this
        // request as an activity whose action is ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        TestSupport.grantLocation();
        // The permission result is delivered by hand after granting, because the test environment
        // does not answer the request. Only then does the activity open the add screen.
        activity.onRequestPermissionsResult(34, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AddGeoFenceAddress.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        TestSupport.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate_us));
        // Nothing handles market links in this environment, but activity checking is off in this
        // test, so the store intent is recorded as started.
        assertEquals("market://details?id=tech.landario.remindmethere",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onNavigationItemSelected(menu.findItem(R.id.more_apps));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=tech.landario.remindmethere"));

        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.onNavigationItemSelected(menu.findItem(R.id.reminder_list));
        activity.getSupportFragmentManager().executePendingTransactions();
        Object now = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list item replaces the shown fragment with a new ReminderListFragment.
        // executePendingTransactions is needed because a commit runs later, not at once.
        assertTrue(now != shown && now instanceof tech.landario.remindmethere.fragments.ReminderListFragment);
    }

    @Test
    public void rateUsFallsBackToWebAddressWithoutStoreApp() {
        TestSupport.reset();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // Registers an activity that handles only http VIEW intents, so a web address can be
        // resolved while a market link cannot.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Activity checking is switched on after setup, so startActivity fails for intents that no
        // activity handles. This forces rate-us onto the http fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rate_us));
        assertEquals("http://play.google.com/store/apps/details?id=tech.landario.remindmethere",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showsInternetSnackbarWithoutNetwork() {
        TestSupport.reset();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The looper is drained so that the snackbar can be shown before the view tree is
        // searched.
        TestSupport.idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.internet_needed_text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the message, so the snackbar appears once and is not stacked.
        assertEquals(1, found.size());
    }

    @Test
    public void showAdThenStartStartsItsIntent() {
        TestSupport.reset();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent intent = new Intent(activity, AddGeoFenceAddress.class);
        AdUtils.showAdThenStart(activity, intent, AdUtils.createInterstitialAd(activity));
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        AdUtils.showAdThenStart(activity, intent, null);
        // The intent is started unchanged both with an ad from createInterstitialAd and with no ad
        // at all.
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
    }
}
