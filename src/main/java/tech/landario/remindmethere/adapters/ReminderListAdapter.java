/*
 * Shows reminders in a RecyclerView with ad rows mixed in: one ad at position 0 and, once there
 * are at least two reminders, a second one at position 2. getItemCount, getItemViewType and
 * toReminderPosition share this layout, so adapter positions are mapped back to list indices
 * before use. Tapping a row opens AddGeoFenceAddress with that index. Long-pressing and toggling
 * the switch go to the ItemListener with the same index.
 */
package tech.landario.remindmethere.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import tech.landario.remindmethere.R;
import tech.landario.remindmethere.activities.AddGeoFenceAddress;
import tech.landario.remindmethere.callbacks.ItemListener;
import tech.landario.remindmethere.model.Reminder;

public class ReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Reminder> reminders;

    private ItemListener listener;
    private Context context;


    public ReminderListAdapter(Context context, List<Reminder> reminders, ItemListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
    }

    /**
     * Subtracts the ad rows above a position: one before position 2, two from there on. With three
     * reminders, positions 1, 3 and 4 give indices 0, 1 and 2.
     */
    private int toReminderPosition(int position) {
        return (position < 2) ? position - 1 : position - 2;
    }

    @Override
    public int getItemCount() {
        if (reminders == null) {
            return 0;
        }
        // Adds one row for the first ad, or two once a second ad fits. For example, 0 reminders
        // give 1 row, 1 gives 2, and 3 give 5.
        int count = reminders.size();
        if (count >= 2) {
            return 2 + count;
        } else {
            return 1 + count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the ad rows. With one reminder there is no position 2, so only one ad
        // shows.
        return (position == 0 || position == 2) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_view, parent, false);
            viewHolder = new AdViewHolder(myView);
        } else {
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_list, parent, false);
            viewHolder = new ReminderViewHolder(myView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            // Held final so the listeners below report this row's own list index.
            final int reminderPosition = toReminderPosition(position);
            final Reminder reminder = reminders.get(reminderPosition);
            ReminderViewHolder viewHolder = (ReminderViewHolder) holder;
            viewHolder.titleText.setText(reminder.getName());
            viewHolder.locationText.setText(reminder.getAddress());

            // Remove all listeners to prevent onCheckedChange being called
            viewHolder.reminderSwitch.setOnCheckedChangeListener(null);
            // If the reminder is in an enabled state set the toggle to ON
            viewHolder.reminderSwitch.setChecked(!reminder.isDisabled());

            // Alpha is faded in case of disabled reminders
            viewHolder.itemView.setAlpha(reminder.isDisabled() ? 0.5f : 1f);

            // onClick listener to start geofence activity with reminder info
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is sent as the position extra, which the edit screen reads as an
                    // index into RemindMeThere.reminders.
                    context.startActivity(
                            new Intent(context,AddGeoFenceAddress.class)
                                    .putExtra("position", reminderPosition)
                    );
                }
            });

            // onLongPress listener to receive callback to delete reminder
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongPressed(reminderPosition, v);
                    return true;
                }
            });

            // onSelected listener for toggle switch
            viewHolder.reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onItemToggled(reminderPosition, isChecked);
                }
            });
        } else {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // Each bind builds and loads a new ad request, flagged for a test device, into the
            // row's AdView.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("CDC22ED1CE655AC003C3AA931E9DC918")
                    .build();
            viewHolder.adView.loadAd(adRequest);
        }
    }

    class ReminderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView locationText;
        private Switch reminderSwitch;

        ReminderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            locationText = (TextView) itemView.findViewById(R.id.tvLocation);
            reminderSwitch = (Switch) itemView.findViewById(R.id.itemSwitch);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        private AdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }
    }


    public void setReminders(List<Reminder> reminders) {
        // Replaces the backing list and redraws every row, since the ad and reminder positions may
        // shift.
        this.reminders = reminders;
        notifyDataSetChanged();
    }
}
