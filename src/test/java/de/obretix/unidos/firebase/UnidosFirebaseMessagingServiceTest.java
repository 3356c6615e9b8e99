package de.obretix.unidos.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.data.MessageRepository;
import app.messages.MessageListFragment;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.NotificationService;
import server.TestCampus;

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
        notifications = (NotificationService) server.services.get("Notification");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_username", "student1");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_password", "secret1");
        service = Robolectric.setupService(UnidosFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /** Delivers a "channel" data message, as FCM does, and waits until the new messages are stored. */
    void push(int storedAfterwards) throws InterruptedException {
        service.onMessageReceived(new RemoteMessage.Builder("unidos@fcm.example").setCollapseKey("channel").addData("channel_id", "1").build());
        await(() -> MessageRepository.getInstance().getAllMessages().size() == storedAfterwards);
    }

    static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(876032931);
    }

    @Test
    public void aNewTokenIsRegisteredWhenLoggedIn() throws Exception {
        service.onNewToken("token-1");
        TestCampus.logIn("student1", "secret1");
        service.onNewToken("token-2");

        await(() -> Set.of("token-2").equals(notifications.devices.get("student1")));
        await(() -> "token-2".equals(PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "gcmRegId", null)));
    }

    @Test
    public void channelMessagesAreFetchedAndNotifiedUntilDismissed() throws Exception {
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        push(1);
        assertEquals("1 new message", shadowOf(shown()).getContentTitle().toString());
        assertEquals("Library The library closes early on Friday.", shadowOf(shown()).getContentText().toString());

        notifications.following.get("student1").add(1);
        push(2);
        assertEquals("2 new messages", shadowOf(shown()).getContentTitle().toString());
        Intent dismissed = shadowOf(shown().deleteIntent).getSavedIntent();
        Intent[] opened = shadowOf(shown().contentIntent).getSavedIntents();
        assertEquals(MessageListFragment.class.getName(), opened[1].getStringExtra("fragment_class"));
        FragmentHolderActivity list = Robolectric.buildActivity(FragmentHolderActivity.class, opened[1]).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MessageListFragment);
        assertNull(shown());

        new FirebaseNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), dismissed);
        assertTrue(MessageRepository.getInstance().getMessages().isEmpty());
    }

    @Test
    public void anOpenMessageListShowsThePushInsteadOfANotification() throws Exception {
        FragmentHolderActivity list = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntent(RuntimeEnvironment.getApplication(), MessageListFragment.class)).setup().get();
        MessageListFragment fragment = (MessageListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        push(3);
        await(() -> fragment.adapter.getItemCount() == 3);
        assertNull(shown());
    }

    @Test
    public void withNotificationsOffTheMessagesAreOnlyStored() throws Exception {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "preferences_course_checkbox", false);
        push(3);
        assertNull(shown());
    }
}
