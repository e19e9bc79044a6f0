/*
 * Any broadcast this receiver gets is handed to AfterBootService through JobIntentService, using a
 * fixed job id and a fresh intent for that service.
 */
package tech.landario.remindmethere.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import tech.landario.remindmethere.services.AfterBootService;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, AfterBootService.class, 574, new Intent(context, AfterBootService.class));
    }
}
