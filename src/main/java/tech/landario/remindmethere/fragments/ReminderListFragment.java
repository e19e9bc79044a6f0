/*
 * Shows the stored reminders in a RecyclerView and keeps their geofences in step with the user's
 * edits. Long-press deletes a reminder after confirmation, and a switch toggle turns one on or
 * off. Each edit changes the shared RemindMeThere lists, saves the reminders through
 * ReminderStorage and asks the shared geofencing client to add or remove the matching geofence.
 * The fragment is the completion listener for those client calls: on success it reloads from
 * storage and refreshes the adapter and the empty view, and on failure it shows a toast. Location
 * permission is checked before each client call and, when missing, requested through the host
 * activity.
 */
package tech.landario.remindmethere.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.GeofenceErrors;
import tech.landario.remindmethere.R;
import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.adapters.ReminderListAdapter;
import tech.landario.remindmethere.activities.MainActivity;
import tech.landario.remindmethere.callbacks.ItemListener;
import tech.landario.remindmethere.helpers.GeofenceHelper;
import tech.landario.remindmethere.helpers.ReminderStorage;
import tech.landario.remindmethere.model.Reminder;

public class ReminderListFragment extends Fragment implements OnCompleteListener<Void>,
        ItemListener {

    /**
     * Set in setupRecyclerView from onCreateView. reloadReminders relies on this field and on
     * emptyView having been set.
     */
    private ReminderListAdapter reminderAdapter;
    private TextView emptyView;
    /**
     * Permission requests go through the host activity, so the answer arrives in the activity's
     * onRequestPermissionsResult under this code.
     */
    private int locationRequestCode = 210;

    /**
     * Removes registered geofences by request id, which is the reminder name. When permission is
     * missing it only requests it and returns, so the caller's in-memory and stored changes still
     * go ahead.
     */
    private void removeGeofences(List<String> reminderNames) {
        if (isLocationPermissionMissing()) {
            requestLocationPermission();
            return;
        }

        // The call is asynchronous; onComplete runs when it finishes.
        RemindMeThere.geofencingClient.removeGeofences(reminderNames)
                .addOnCompleteListener(this);
    }

    /**
     * Replaces the shared list with whatever storage returns, so the adapter shows what was last
     * saved.
     */
    private void reloadReminders() {
        RemindMeThere.reminders = ReminderStorage.loadReminders();
        if (GeofenceHelper.isNullOrEmpty(RemindMeThere.reminders)) {
            // An empty list shows the placeholder text and pulses the add button. The cast
            // requires the host to be MainActivity.
            emptyView.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).animateFab();
        } else {
            emptyView.setVisibility(View.GONE);
        }

        reminderAdapter.setReminders(RemindMeThere.reminders);
    }

    /**
     * Registers only the last entry of RemindMeThere.geofences, so it must run right after an
     * append, which is why onItemToggled adds the new geofence just before calling it. On an empty
     * list, get(size - 1) becomes get(-1) and throws.
     */
    private void addLatestGeofence() {
        if (isLocationPermissionMissing()) {
            requestLocationPermission();
            return;
        }

        // The pending intent from GeofenceHelper is what the system fires on a transition.
        // Completion is reported to onComplete.
        RemindMeThere.geofencingClient.addGeofences(GeofenceHelper.buildGeofencingRequest(
                RemindMeThere.geofences.get(
                        RemindMeThere.geofences.size() - 1)),
                GeofenceHelper.getGeofencePendingIntent(getContext()))
                .addOnCompleteListener(this);
    }

    private void setupRecyclerView(View view) {
        RecyclerView rvReminders = (RecyclerView) view.findViewById(R.id.rvReminderList);
        emptyView = (TextView) view.findViewById(R.id.tvNothing);

        rvReminders.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from the shared list as it is now; reloadReminders later passes the
        // stored list through setReminders.
        reminderAdapter = new ReminderListAdapter(getContext(), RemindMeThere.reminders, this);
        rvReminders.setAdapter(reminderAdapter);
    }

    /**
     * position indexes RemindMeThere.reminders. The geofence removal is asynchronous, but the
     * in-memory and stored deletion happens at once, so the list refresh comes from onComplete
     * once the removal succeeds.
     */
    private void deleteReminder(int position) {
        Reminder reminder = RemindMeThere.reminders.get(position);

        List<String> reminders = new ArrayList<>();
        reminders.add(reminder.getName());
        removeGeofences(reminders);

        // Rebuilt with the reminder's request id and region so it can be passed to List.remove,
        // which matches by equals.
        Geofence builtGeofence = new Geofence.Builder()
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setCircularRegion(reminder.getLocation().latitude, reminder.getLocation().longitude,
                        reminder.getRadius())
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setRequestId(reminder.getName())
                .build();

        RemindMeThere.geofences.remove(builtGeofence);
        // Removes by object rather than by index, after the reminder's name has already been
        // passed to removeGeofences.
        RemindMeThere.reminders.remove(reminder);
        ReminderStorage.saveReminders(RemindMeThere.reminders);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        setupRecyclerView(view);
        return view;
    }

    /**
     * Fragment copy of the activity helper. When the fragment is detached, getActivity() is null
     * and nothing is shown, and no action color is set here.
     */
    protected void showSnackbarAction(final int baseStringId, final int actionString,
                                      View.OnClickListener listener) {
        if (getActivity() != null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(baseStringId), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(actionString), listener)
                    .show();
        }
    }

    @Override
    public void onItemLongPressed(final int position, View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.deletion_alert_title)
                .setMessage(R.string.deletion_item_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReminder(position);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    @Override
    public void onItemToggled(int position, boolean isChecked) {
        // Positions past the end return without change; for example, with 3 reminders, position 3
        // does nothing.
        if (position >= RemindMeThere.reminders.size()) return;
        Reminder reminder = RemindMeThere.reminders.get(position);

        if (isChecked) {
            // Switching on appends a non-expiring geofence that reports entry only, then registers
            // just that one through addLatestGeofence.
            RemindMeThere.geofences.add(new Geofence.Builder()
                    .setRequestId(reminder.getName())
                    .setCircularRegion(reminder.getLocation().latitude, reminder.getLocation().longitude,
                            reminder.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build());

            addLatestGeofence();
        } else {
            // Switching off unregisters the geofence by name and drops its in-memory copy.
            List<String> reminders = new ArrayList<>();
            reminders.add(reminder.getName());
            removeGeofences(reminders);

            Geofence builtGeofence = new Geofence.Builder()
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setCircularRegion(reminder.getLocation().latitude, reminder.getLocation().longitude,
                            reminder.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setRequestId(reminder.getName())
                    .build();

            RemindMeThere.geofences.remove(builtGeofence);
        }

        // The stored flag is the inverse of the switch: checked saves isDisabled false, which is
        // the state MainActivity.buildGeofences turns into a geofence.
        reminder.setDisabled(!isChecked);
        // Saved after setDisabled, so storage matches the switch even when the geofence call fails
        // or is skipped for lack of permission.
        ReminderStorage.saveReminders(RemindMeThere.reminders);

    }

    @Override
    public void onComplete(Task<Void> task) {
        // Success reloads from storage. A failure gets a message that GeofenceErrors maps from the
        // task exception, and the list is not reloaded.
        if (task.isSuccessful()) {
            reloadReminders();
        } else {
            String errorMessage = GeofenceErrors.getErrorString(getContext(), task.getException());
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as BaseActivity's request, but with code 210 and an OK action on the rationale
     * snackbar.
     */
    protected void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.i("ReminderListFragment", "Displaying permission rationale to provide additional context.");

            showSnackbarAction(R.string.permission_rationale,
                    android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    locationRequestCode);
                        }
                    });
        } else {
            Log.i("ReminderListFragment", "Requesting permission");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    locationRequestCode);
        }
    }

    protected boolean isLocationPermissionMissing() {
        // Only fine location counts, the same rule as in BaseActivity.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so reminders added on another screen show up on return.
        reloadReminders();
    }
}
