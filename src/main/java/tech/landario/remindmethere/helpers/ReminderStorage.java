/*
 * Keeps the whole reminder list as one Gson JSON string under a single key in app-private shared
 * preferences; loading parses that string, and saving serializes the list and replaces it.
 */
package tech.landario.remindmethere.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tech.landario.remindmethere.RemindMeThere;
import tech.landario.remindmethere.model.Reminder;

public class ReminderStorage {
    private static SharedPreferences preferences = RemindMeThere.getAppContext().getSharedPreferences("REMIND_ME_THERE", Context.MODE_PRIVATE);

    public static List<Reminder> loadReminders() {
        Gson gson = new Gson();

        String json = preferences.getString("REMINDER_LIST", "");
        Type type = new TypeToken<List<Reminder>>(){}.getType();

        // When nothing is stored, the empty default string parses to null, so callers get a new
        // empty list instead of null.
        List<Reminder> reminderList = gson.fromJson(json, type);
        if (reminderList == null)
            return new ArrayList<Reminder>();
        else
            return reminderList;
    }

    public static void saveReminders(List<Reminder> reminderList) {
        Gson gson = new Gson();

        String json = gson.toJson(reminderList);

        preferences.edit().putString("REMINDER_LIST", json).apply();
    }
}
