/*
 * Posts the new-messages notification. showMessageNotification registers the channel and builds a
 * back stack of the main activity plus the message list. It also attaches a delete intent for a
 * broadcast receiver and picks a big-text or inbox style from the message count. Both show and
 * cancel use id 876032931, so a new notification replaces the previous one and
 * cancelMessageNotification removes it.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.messages.MessageListFragment;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.MainActivityTablet;
import de.obretix.unidos.R;
import de.obretix.unidos.firebase.FirebaseNotificationReceiver;
import de.obretix.unidos.model.POJOS.Message;

import java.util.List;

public class NotificationHelper {

    public static void createNotificationChannel(Context context) {

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This channel id must match channelId in showMessageNotification so that
            // notifications land on this channel.
            NotificationChannel channel = new NotificationChannel("unidos_messages_notification_channel", context.getString(R.string.message_notifications_title), importance);
            channel.setDescription(context.getString(R.string.message_notifications_description));
            channel.enableLights(true);
            // Vibration pattern in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }

    }

    public static void cancelMessageNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

       notificationManager.cancel(876032931);
    }

    public static void showMessageNotification(Context context, List<Message> messages) {

        // The count both selects the plural form and fills it in. For example, three messages give
        // the plural text for 3.
        String title = context.getResources().getQuantityString(R.plurals.notification_messages_count, messages.size(), messages.size());

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        String channelId = "unidos_messages_notification_channel";
        // Called on every post. Registering a channel id that already exists leaves the channel in
        // place and only refreshes its name and description.
        createNotificationChannel(context);

        // The tablet flag picks which main activity sits beneath the message list in the back
        // stack.
        Class mainActivityClass = context.getResources().getBoolean(R.bool.isTablet) ? MainActivityTablet.class : MainActivity.class;
        Intent mainActivityIntent = new Intent(context, mainActivityClass);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent contentIntent = FragmentHolderActivity.createSupportFragmentIntent(context, MessageListFragment.class);

        // getActivities starts both intents as one stack, so back from the message list lands in
        // the main activity. FLAG_IMMUTABLE stops whoever fires the PendingIntent from changing
        // these intents.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[] {mainActivityIntent, contentIntent}, PendingIntent.FLAG_IMMUTABLE);

        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_media_new)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_media_new))
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setTicker(title)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.primary_dark))
                .setAutoCancel(true)
                .setNumber(messages.size());

        // When the user swipes the notification away, the receiver gets the dismissed action and
        // the notification id. The same id serves as the broadcast request code.
        Intent dismissedIntent = new Intent(context, FirebaseNotificationReceiver.class);
        dismissedIntent.putExtra(FirebaseNotificationReceiver.actionExtra, FirebaseNotificationReceiver.dismissedValue);
        dismissedIntent.putExtra(FirebaseNotificationReceiver.idExtra, 876032931);
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 876032931, dismissedIntent, PendingIntent.FLAG_IMMUTABLE));

        if (!PreferenceUtils.getBoolean(context, context.getString(R.string.pref_key_do_not_disturb), false)) {
            // Sets the ringtone to notification.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // With do-not-disturb on, this block is skipped and the notification still posts, but
            // without sound and at default priority.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // An empty list matches neither branch and posts a notification showing only the title.
        if (messages.size() == 1) {

            Message m = messages.get(0);

            new StringBuilder().append("Single message: ").append(m);

            // Both the collapsed and the expanded text read channel name, a space, then the
            // message body.
            builder.setContentText(m.getChannel().getName() + " " + m.getMessage());
            builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(m.getChannel().getName() + " " + m.getMessage())
                .setBigContentTitle(context.getString(R.string.messages_title)));
        } else if (messages.size() > 1) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                    .setBigContentTitle(title)
                    .setSummaryText(context.getString(R.string.messages_title));
            boolean firstMessage = true;
            for (Message message : messages) {
                SpannableString channelAndMessage = new SpannableString(message.getChannel().getName() + " " + message.getMessage());
                // Only the channel-name prefix is bold. The span runs from 0 to the name length,
                // so the name "Lab" bolds characters 0 to 2 of "Lab Hello".
                channelAndMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, message.getChannel().getName().length(), 0);

                inboxStyle.addLine(channelAndMessage);
                if (firstMessage) {
                    // The collapsed text shows only the first message, while the inbox lines list
                    // every message.
                    builder.setContentText(channelAndMessage);
                    firstMessage = false;
                }
            }
            builder.setStyle(inboxStyle);
        }
        notificationManager.notify(876032931, builder.build());
    }

}
