/*
 * Tests the channel list and detail screens against the test campus server, with student1 logged
 * in. On the list, follow-bell taps only change local state and an action mode counts the rows
 * that differ from the saved state; the checkmark sends them to the server's Notification service,
 * while pausing the activity drops them. In the detail screen the follow button saves at once and
 * the list's adapter follows. Server changes are checked through the Notification service's
 * following map and on-screen texts, polled with await since loading and saving run
 * asynchronously.
 */
package channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

import app.util.PreferenceUtils;
import channellist.ChannelAdapter;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.channels.ChannelActivity;
import server.CampusServer;
import server.NotificationService;
import server.TestCampus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.managers.MessagingFixture.texts;
import static server.TestCampus.await;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {

    /**
     * A new server for each test, so follow changes never carry over between tests.
     */
    CampusServer server;

    /** The stand-in's Notification service, where follow changes end up. */
    NotificationService notifications;

    /** A fresh server and models, and the login of student1 (follows channels 1 and 2). */
    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // Its following map, keyed by user name, holds the ids of the channels each user follows.
        notifications = (NotificationService) server.services.get("Notification");
        TestCampus.logIn("student1", "secret1");
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this only
     * works for rows on screen.
     */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static ChannelAdapter adapter(Activity activity) {
        return (ChannelAdapter) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
    }

    /**
     * Sports appearing means the channel list has loaded from the server.
     */
    ChannelActivity openChannels() throws InterruptedException {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> texts(activity).contains("Sports"));
        return activity;
    }

    @Test
    public void bellChangesAreCountedAndTheCheckmarkSavesThem() throws Exception {
        ChannelActivity activity = openChannels();
        assertTrue(texts(activity).containsAll(List.of("Student Council", "Library", "News from your student council")));
        // Rows map to channel ids 1, 2 and 3, as the saved set {1, 2, 3} later shows; student1
        // starts following the first two.
        assertArrayEquals(new boolean[]{true, true, false}, adapter(activity).getFollowingStates());

        row(activity, 2).findViewById(R.id.btn_follow).performClick();
        row(activity, 1).findViewById(R.id.btn_follow).performClick();
        // Lets the posted UI update of the action mode run before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The counter counts rows whose state differs from the saved one, not taps: rows 2 and 1
        // differ here.
        assertTrue(texts(activity).contains("2 unsaved changes"));
        row(activity, 1).findViewById(R.id.btn_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping row 1 again restores its saved state, so only row 2 still counts.
        assertTrue(texts(activity).contains("1 unsaved changes"));

        activity.findViewById(R.id.action_mode_menu_item_checkmark).performClick();
        // Saving sends the changed states to the server, which now holds all three ids.
        await(() -> Set.of(1, 2, 3).equals(notifications.following.get("student1")));
        // Once saved, no row differs, so the counter text goes away.
        await(() -> !texts(activity).contains("1 unsaved changes"));
        assertArrayEquals(new boolean[]{true, true, true}, adapter(activity).getFollowingStates());
    }

    @Test
    public void closingTheActionModeDropsTheChanges() throws Exception {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        await(() -> texts(controller.get()).contains("Sports"));

        row(controller.get(), 0).findViewById(R.id.btn_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter(controller.get()).getFollowingStates()[0]);
        // Pausing closes the action mode, which puts the saved states back and sends nothing.
        controller.pause();

        assertArrayEquals(new boolean[]{true, true, false}, adapter(controller.get()).getFollowingStates());
        // The server still holds the original set, since nothing was saved.
        assertEquals(Set.of(1, 2), notifications.following.get("student1"));
    }

    @Test
    public void aTapOpensTheChannelWhereFollowingIsSavedAtOnce() throws Exception {
        ChannelActivity list = openChannels();
        row(list, 0).performClick();
        // The tap starts an activity; its intent is taken and built by hand, as Robolectric does
        // not launch it.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        FragmentHolderActivity detail = Robolectric.buildActivity(FragmentHolderActivity.class, detailIntent).setup().get();

        assertTrue(texts(detail).containsAll(List.of("Student Council", "Assemblies, parties and elections of the student council.",
                "https://council.uni-portal.example", "Anna Schmidt", "A 1.02", "Tel.: 0301234567", "E-mail.: council@uni-portal.example")));

        detail.findViewById(R.id.buttonFollowChannel).performClick();
        // A single tap in the detail screen unfollows channel 1 on the server at once, with no
        // checkmark.
        await(() -> Set.of(2).equals(notifications.following.get("student1")));
        // The list screen's adapter follows the change without any user action there.
        await(() -> !adapter(list).getFollowingStates()[0]);

        detail.findViewById(R.id.buttonFollowChannel).performClick();
        await(() -> Set.of(1, 2).equals(notifications.following.get("student1")));
    }

    @Test
    public void aChannelThatIsNoLongerListedClosesItsScreen() throws Exception {
        openChannels();
        Bundle args = new Bundle();
        // Channel 9 is not among the loaded channels, so the detail screen closes itself.
        args.putInt("channelId", 9);
        FragmentHolderActivity detail = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity
                .createSupportFragmentIntentWithExtras(RuntimeEnvironment.getApplication(), ChannelDetailFragment.class, args)).setup().get();

        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsTheServersText() throws Exception {
        // A wrong stored password makes the server refuse the login made when the screen opens.
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", "wrong");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();

        await(() -> texts(activity).contains("Wrong user name or password."));
        // With the login refused no channels load, so the empty-list text shows next to the
        // server's message.
        assertTrue(texts(activity).contains("No channels"));
    }
}
