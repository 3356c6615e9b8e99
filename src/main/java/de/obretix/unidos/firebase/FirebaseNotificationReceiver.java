/*
 * Handles broadcasts about message notifications. When the action extra equals the dismissed
 * value, it reports the dismissal to the MessageRepository singleton. The static strings are the
 * extra keys and the value that senders must put on the intent.
 */
package de.obretix.unidos.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.data.MessageRepository;

/**
 * Receiver for actions on message notifications.
 */
public class FirebaseNotificationReceiver extends BroadcastReceiver {

    public static String actionExtra = "notification_action";

    public static String idExtra = "notification_id";

    public static String dismissedValue = "notification_dismissed";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MessagingService", "Intent: " + intent.getExtras());

        Bundle extras = intent.getExtras();
        // getString yields null when the action extra is absent; comparing from the constant's
        // side below then just ignores the broadcast instead of throwing.
        String action = extras.getString(actionExtra);

        //notification was dismissed
        if(dismissedValue.equals(action))
        {
            MessageRepository.getInstance().onNotificationDismissed();
        }

    }
}
