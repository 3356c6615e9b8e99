/*
 * Drives UnidosFirebaseMessagingService and the screens around it against a TestCampus server. Its
 * notification service records registered device tokens per user and the channels each user
 * follows. A token is registered once the stored login has been used, and right away after that. A
 * "channel" data message makes the app fetch the followed channels' new messages into
 * MessageRepository and post one summary notification, unless a message list is open. Opening the
 * list or dismissing the notification clears it, and the settings lower its priority or suppress
 * it.
 */
package de.obretix.unidos.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import app.data.MessageRepository;
import app.messages.MessageListFragment;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.NotificationService;
import server.TestCampus;
import settings.GeneralSettingsFragment;

import static server.TestCampus.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnidosFirebaseMessagingServiceTest {

    CampusServer server;

    NotificationService notifications;

    UnidosFirebaseMessagingService service;

    /** A fresh server and models, and the stored login of student1 (follows channels 1 and 2), not yet used. */
    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // The service is looked up by name; the tests read and change its devices and following
        // maps.
        notifications = (NotificationService) server.services.get("Notification");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_username", "student1");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_password", "secret1");
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering anything.
        service = Robolectric.setupService(UnidosFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /** Delivers a "channel" data message, as FCM does, and waits until the new messages are stored. */
    void push(int storedAfterwards) throws InterruptedException {
        // handleIntent takes the same path as a message delivered by FCM; collapse_key marks it as
        // a channel message.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "unidos@fcm.example")
                .putExtra("collapse_key", "channel").putExtra("channel_id", "1"));
        // The count covers all stored messages, so callers pass the running total, not how many
        // this push adds.
        await(() -> MessageRepository.getInstance().getAllMessages().size() == storedAfterwards);
    }

    static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts under this one fixed id; the result is null when nothing is showing.
        return shadowOf(manager).getNotification(876032931);
    }

    /** Taps the check box of that key on the settings screen. */
    static void tapSetting(int key) {
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntent(RuntimeEnvironment.getApplication(), GeneralSettingsFragment.class)).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Preferences are compared by identity, so only the row holding that exact preference
            // is clicked.
            if (list.getItemAtPosition(i) == settings.findPreference(activity.getString(key))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void aTokenBeforeTheLoginIsRegisteredAfterItAndANewOneAtOnce() throws Exception {
        // The token arrives before the stored login has been used, so its registration must wait.
        service.onNewToken("token-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> notifications.devices.getOrDefault("student1", Set.of()).contains("token-1"));
        // The flag records that the device is registered, which lets the next token go straight to
        // the server.
        await(() -> PreferenceUtils.getBoolean(RuntimeEnvironment.getApplication(), "gcmRegOnIcampus", false));

        service.onNewToken("token-2");
        await(() -> notifications.devices.get("student1").contains("token-2"));
    }

    @Test
    public void channelMessagesAreFetchedAndNotifiedUntilDismissed() throws Exception {
        // Narrowed to channel 2; the HashSet copy is mutable so later lines can add channels,
        // which a Set.of set would reject.
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        push(1);
        assertEquals("1 new message", shadowOf(shown()).getContentTitle().toString());
        assertEquals("Library The library closes early on Friday.", shadowOf(shown()).getContentText().toString());
        // A normal notification is posted with high priority; the do-not-disturb case below
        // differs.
        assertEquals(Notification.PRIORITY_HIGH, shown().priority);

        notifications.following.get("student1").add(1);
        push(2);
        assertEquals("2 new messages", shadowOf(shown()).getContentTitle().toString());
        // The dismiss intent is kept to replay later; the content intent holds a stack of intents,
        // the second of which opens the message list.
        Intent dismissed = shadowOf(shown().deleteIntent).getSavedIntent();
        Intent[] opened = shadowOf(shown().contentIntent).getSavedIntents();
        assertEquals(MessageListFragment.class.getName(), opened[1].getStringExtra("fragment_class"));
        FragmentHolderActivity list = Robolectric.buildActivity(FragmentHolderActivity.class, opened[1]).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MessageListFragment);
        // Opening the list cancels the notification.
        assertNull(shown());

        // Replaying the dismiss intent clears the new messages, while getAllMessages still holds
        // everything stored.
        new FirebaseNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), dismissed);
        assertTrue(MessageRepository.getInstance().getMessages().isEmpty());
    }

    @Test
    public void anOpenMessageListShowsThePushInsteadOfANotificationAndWhatItShowedIsNotNew() throws Exception {
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        ActivityController<FragmentHolderActivity> list = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntent(RuntimeEnvironment.getApplication(), MessageListFragment.class)).setup();
        MessageListFragment fragment = (MessageListFragment) list.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The list fetches channel 2's message on its own when it opens.
        await(() -> fragment.adapter.getItemCount() == 1);

        notifications.following.get("student1").add(3);
        push(2);
        await(() -> fragment.adapter.getItemCount() == 2);
        // With the list showing, the push lands in it and no notification is posted.
        assertNull(shown());

        list.pause().stop().destroy();
        notifications.following.get("student1").add(1);
        push(3);
        // Only the message pushed after the list closed counts as new; the two the list showed do
        // not.
        assertEquals("1 new message", shadowOf(shown()).getContentTitle().toString());
    }

    @Test
    public void theSettingsSilenceTheNotificationsOrTurnThemOff() throws Exception {
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        tapSetting(R.string.pref_key_do_not_disturb);
        push(1);
        // Do not disturb lowers the priority from high to default, but a notification is still
        // shown.
        assertEquals(Notification.PRIORITY_DEFAULT, shown().priority);

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Tapping this check box turns notifications off: the push below still stores its message,
        // yet nothing is shown.
        tapSetting(R.string.preferences_course_checkbox);
        notifications.following.get("student1").add(1);
        push(2);
        assertNull(shown());
    }
}
