package channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.data.MessageRepository;
import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.MessagingModel;
import app.util.PreferenceUtils;
import channellist.ChannelAdapter;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.channels.ChannelActivity;
import net.ellazo.NetworkHub;
import server.CampusServer;
import server.NotificationService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {

    static CampusServer server;

    /** The stand-in's Notification service, where follow changes end up. */
    static NotificationService notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CampusServer();
        notifications = (NotificationService) server.services.get("Notification");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Fresh models and server state, and the stored login of student1 (follows channels 1 and 2). */
    @Before
    public void setUp() {
        useServer(server);
        notifications.following.clear();
        logInAs("student1", "secret1");
    }

    static void useServer(CampusServer server) {
        System.setProperty("unidos.server", server.url());
        PreferenceUtils.preferences = null;
        PreferenceUtils.editor = null;
        NetworkHub.instance = null;
        LoginModel.instance = null;
        ErrorModel.instance = null;
        MessagingModel.instance = null;
        MessageRepository.instance = null;
    }

    static void logInAs(String user, String password) {
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_username", user);
        PreferenceUtils.putValue(UnidosApp.getAppContext(), "login_password", password);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Every text the screen shows. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static ChannelAdapter adapter(Activity activity) {
        return (ChannelAdapter) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
    }

    ChannelActivity openChannels() throws InterruptedException {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        await(() -> texts(activity).contains("Sports"));
        return activity;
    }

    @Test
    public void bellChangesAreCountedAndTheCheckmarkSavesThem() throws Exception {
        ChannelActivity activity = openChannels();
        assertTrue(texts(activity).containsAll(List.of("Student Council", "Library", "News from your student council")));
        assertArrayEquals(new boolean[]{true, true, false}, adapter(activity).getFollowingStates());

        row(activity, 2).findViewById(R.id.btn_follow).performClick();
        row(activity, 1).findViewById(R.id.btn_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity).contains("2 unsaved changes"));
        row(activity, 1).findViewById(R.id.btn_follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity).contains("1 unsaved changes"));

        activity.findViewById(R.id.action_mode_menu_item_checkmark).performClick();
        await(() -> Set.of(1, 2, 3).equals(notifications.following.get("student1")));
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
        controller.pause();

        assertArrayEquals(new boolean[]{true, true, false}, adapter(controller.get()).getFollowingStates());
        assertEquals(Set.of(1, 2), notifications.following.get("student1"));
    }

    @Test
    public void aTapOpensTheChannelWhereFollowingIsSavedAtOnce() throws Exception {
        ChannelActivity list = openChannels();
        row(list, 0).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        FragmentHolderActivity detail = Robolectric.buildActivity(FragmentHolderActivity.class, detailIntent).setup().get();

        assertTrue(texts(detail).containsAll(List.of("Student Council", "Assemblies, parties and elections of the student council.",
                "https://council.uni-portal.example", "Anna Schmidt", "A 1.02", "Tel.: 0301234567", "E-mail.: council@uni-portal.example")));

        detail.findViewById(R.id.buttonFollowChannel).performClick();
        await(() -> Set.of(2).equals(notifications.following.get("student1")));
        await(() -> !adapter(list).getFollowingStates()[0]);

        detail.findViewById(R.id.buttonFollowChannel).performClick();
        await(() -> Set.of(1, 2).equals(notifications.following.get("student1")));
    }

    @Test
    public void aRefusedLoginShowsTheServersText() throws Exception {
        logInAs("student1", "wrong");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();

        await(() -> texts(activity).contains("Wrong user name or password."));
        assertTrue(texts(activity).contains("No channels"));
    }
}
