/*
 * Tests the message list and detail screens under Robolectric against a fresh campus server, with
 * messages kept in MessageRepository and fetched through MessagingModel. A test either logs in and
 * fetches through MessagingFixture before it opens a screen, or logs in and lets the opened list
 * fetch. NotificationService.following decides which channels student1 follows and is changed
 * before the fetch it should affect. Screens are opened in FragmentHolderActivity by fragment
 * class and extras, or as MessagesActivity and MessageDetailActivity. Checks read visible texts,
 * adapter contents, started intents and the latest dialog.
 */
package app.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.MessageRepository;
import app.managers.MessagingFixture;
import app.managers.MessagingModel;
import app.query.SelectQuery;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.map.MapFragment;
import de.obretix.unidos.messages.MessageDetailActivity;
import de.obretix.unidos.messages.MessagesActivity;
import de.obretix.unidos.model.POJOS.Message;
import de.obretix.unidos.model.POJOS.MessageEvent;
import server.CampusServer;
import server.NotificationService;
import server.TestCampus;

import static app.managers.MessagingFixture.texts;
import static server.TestCampus.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    CampusServer server;

    /** A fresh server and models. student1 follows channels 1 and 2: messages 101, 102 and 104 (newest first: 104, 102, 101). */
    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * The extras may be null, as the list test passes.
     */
    static FragmentHolderActivity open(Class<?> fragment, Bundle extras) {
        Intent intent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(RuntimeEnvironment.getApplication(), fragment, extras);
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /**
     * The cast needs the container to hold a MessageListFragment, which holds for the holder
     * activity and, as the filter tests rely on, for MessagesActivity too.
     */
    static MessageListFragment list(FragmentActivity activity) {
        return (MessageListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * rows on screen can be used.
     */
    static View row(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The detail fragment receives the id under "message_id" in its extras.
     */
    static FragmentHolderActivity openDetail(int id) {
        Bundle extras = new Bundle();
        extras.putInt("message_id", id);
        return open(MessageDetailFragment.class, extras);
    }

    @Test
    public void openingAndPullingToRefreshStoreTheNewMessagesAndListThem() throws Exception {
        // Without a login, the list shows its empty text; the screen is then paused before the
        // login and the second list.
        ActivityController<FragmentHolderActivity> withoutLogin = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(RuntimeEnvironment.getApplication(), MessageListFragment.class)).setup();
        await(() -> texts(withoutLogin.get()).contains("No messages"));
        withoutLogin.pause();
        NotificationService notifications = (NotificationService) server.services.get("Notification");
        // The set holds only channel 2, so the first fetch lists a single message.
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        TestCampus.logIn("student1", "secret1");
        FragmentHolderActivity activity = open(MessageListFragment.class, null);
        await(() -> list(activity).adapter.getItemCount() == 1);

        // The set is the one the service holds, so adding channels 1 and 3 changes what the next
        // fetch returns.
        notifications.following.get("student1").addAll(Set.of(1, 3));
        // A fetch that an earlier login started may still run, and the refresh's fetch would be dropped as its duplicate.
        TestCampus.awaitRequestsDone(MessagingModel.getInstance());
        list(activity).onRefresh();
        // After the refresh the list holds three messages, the newest, 104, at the top.
        await(() -> list(activity).adapter.getItemCount() == 3);

        List<String> texts = texts(activity);
        assertTrue(texts.containsAll(List.of("Student Council", "Election results are online.", "Library",
                "The library closes early on Friday.", "Sports")));
        // The first row's date text must be among the visible texts.
        assertTrue(texts.contains(((TextView) row(activity, 0).findViewById(R.id.dateText)).getText().toString()));
        assertEquals(104, list(activity).adapter.getMessageList().get(0).getId());
        // Message 103 is stored with its two events, each pointing back to it, and with its
        // channel name.
        List<MessageEvent> events = MessageRepository.getInstance().getMessage(103).getMessageEvents();
        assertEquals(2, events.size());
        assertEquals(103, events.get(0).getMessageId());
        assertEquals("Sports", MessageRepository.getInstance().getMessage(103).getChannel().getName());
    }

    @Test
    public void filtersMarkAllReadAndATapThatOpensTheMessage() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        await(() -> list(activity).adapter.getItemCount() == 3);

        // Tapping the top row starts the detail through FragmentHolderActivity with the fragment
        // class and an extras bundle, and it marks 104 as read.
        row(activity, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailFragment.class.getName(), detail.getStringExtra("fragment_class"));
        assertEquals(104, detail.getBundleExtra("fragment_extras").getInt("message_id"));
        assertTrue(MessageRepository.getInstance().getMessage(104).isRead());
        // Row 2 is the oldest message, 101, which is starred here.
        row(activity, 2).findViewById(R.id.favouriteButton).performClick();

        // The read filter shows the two unread messages, 102 first, because 104 was read by the
        // tap.
        shadowOf(activity).clickMenuItem(R.id.action_read);
        await(() -> list(activity).adapter.getItemCount() == 2);
        assertEquals(102, list(activity).adapter.getMessageList().get(0).getId());

        // The favourites filter shows only 101. A second click gives all three again, so no filter
        // is active, and after mark-all-read the read filter shows its empty text.
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        await(() -> list(activity).adapter.getItemCount() == 1);
        assertEquals(101, list(activity).adapter.getMessageList().get(0).getId());

        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        await(() -> list(activity).adapter.getItemCount() == 3);
        shadowOf(activity).clickMenuItem(R.id.action_mark_read);
        await(() -> MessageRepository.getInstance().getUnreadMessages().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_read);
        await(() -> texts(activity).contains("You have read all messages."));
    }

    @Test
    public void aPreviewShowsTheLinesOfAMessageApart() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        await(() -> list(activity).adapter.getItemCount() == 3);

        // The preview joins the message's lines with a space, while the detail shows the same two
        // sentences with a line break between them.
        assertEquals("The general assembly is on Monday at ten in the main hall. Everyone is welcome.",
                ((TextView) row(activity, 2).findViewById(R.id.messagePreview)).getText().toString());
    }

    @Test
    public void markAllReadUnderAnEmptyFilterLeavesTheHiddenMessagesUnread() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        await(() -> list(activity).adapter.getItemCount() == 3);

        // With no favourites the filter shows nothing, and mark-all-read under it must leave all
        // three messages unread once its dialog has closed.
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        await(() -> texts(activity).contains("You have no favourite messages."));
        shadowOf(activity).clickMenuItem(R.id.action_mark_read);
        await(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(3, MessageRepository.getInstance().getUnreadMessages().size());
    }

    @Test
    public void leavingWhileMessagesAreMarkedReadClosesTheDialog() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
        await(() -> list(controller.get()).adapter.getItemCount() == 3);
        // The paused executor holds the AsyncTask work, so the activity is destroyed before the
        // marking runs; after runAll and an idle the dialog must be gone, yet every message is
        // read.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        shadowOf(controller.get()).clickMenuItem(R.id.action_mark_read);
        controller.pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(MessageRepository.getInstance().getUnreadMessages().isEmpty());
    }

    @Test
    public void aListThatWasOnlyPausedStillTakesNewMessages() throws Exception {
        NotificationService notifications = (NotificationService) server.services.get("Notification");
        notifications.following.put("student1", new HashSet<>(Set.of(2)));
        TestCampus.logIn("student1", "secret1");
        ActivityController<FragmentHolderActivity> controller = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(RuntimeEnvironment.getApplication(), MessageListFragment.class)).setup();
        await(() -> list(controller.get()).adapter.getItemCount() == 1);

        // After pause and resume, following channel 1 and fetching directly must grow the list
        // from one message to two.
        controller.pause().resume();
        notifications.following.get("student1").add(1);
        MessagingModel.getInstance().fetchMessages();
        await(() -> list(controller.get()).adapter.getItemCount() == 2);
    }

    @Test
    public void theDetailShowsTheMessageAndItsEventOpensTheCalendar() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        FragmentHolderActivity activity = openDetail(101);

        // The detail shows channel, sender, email, website and the full text with its line break.
        assertTrue(texts(activity).containsAll(List.of("Student Council", "Anna Schmidt", "council@uni-portal.example",
                "https://council.uni-portal.example", "The general assembly is on Monday at ten in the main hall.\nEveryone is welcome.")));
        TextView text = activity.findViewById(R.id.message_text_view);
        // The only ClickableSpan covers "Monday at ten"; clicking it starts an ACTION_INSERT
        // calendar intent with title, location and a start and end of 10:00 and 12:00 on that date
        // in the system zone.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Monday at ten", text.getText().subSequence(((Spanned) text.getText()).getSpanStart(links[0]),
                ((Spanned) text.getText()).getSpanEnd(links[0])).toString());

        links[0].onClick(text);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("General assembly", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Main hall", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(LocalDateTime.parse("2024-05-13T10:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(LocalDateTime.parse("2024-05-13T12:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void favouriteIsStoredAndDeleteAsksFirst() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        FragmentHolderActivity activity = openDetail(102);

        // The star is stored at once. Delete asks first: the negative button keeps the activity
        // open, and the positive one removes 102 and finishes the activity.
        activity.findViewById(R.id.ib_favourite).performClick();
        assertTrue(MessageRepository.getInstance().getMessage(102).isFavourite());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(MessageRepository.getInstance().getMessage(102));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHorizontalSwipeShowsTheNextOrThePreviousMessage() throws Exception {
        MessagingFixture.fetchMessages("student1", "secret1");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("message_id", 102)).setup().get();

        // Starting at 102, a 150-pixel swipe to the left shows 101; two swipes to the right go
        // back towards newer messages, and the 50-pixel move to the left is expected to leave the
        // shown message in place.
        swipe(activity, 400, 250);
        assertTrue(texts(activity).contains("Student Council"));
        assertEquals(101, ((MessageDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).messageId);
        swipe(activity, 250, 400);
        swipe(activity, 250, 400);
        assertTrue(texts(activity).contains("Election results are online."));
        swipe(activity, 300, 250);
        assertTrue(texts(activity).contains("Election results are online."));
    }

    @Test
    public void aSwipeToASenderWithoutEmailShowsNoEmail() throws Exception {
        ((NotificationService) server.services.get("Notification")).following.put("student1", new HashSet<>(Set.of(1, 3)));
        MessagingFixture.fetchMessages("student1", "secret1");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("message_id", 104)).setup().get();

        swipe(activity, 400, 250);
        assertEquals(1, Collections.frequency(texts(activity), "Sports office"));
        assertFalse(texts(activity).contains("council@uni-portal.example"));
    }

    /**
     * Sends a down and, 10 ms later, an up at the same height but a different x with no moves
     * between them, then idles the looper so the swap of the detail fragment runs.
     */
    static void swipe(Activity activity, float fromX, float toX) {
        View card = activity.findViewById(R.id.scroll_view_card);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCampusMapLinkOpensTheMapInTheAppAndOtherLinksTheBrowser() throws Exception {
        ((NotificationService) server.services.get("Notification")).following.put("student1", new HashSet<>(Set.of(3)));
        MessagingFixture.fetchMessages("student1", "secret1");
        FragmentHolderActivity activity = openDetail(103);
        TextView text = activity.findViewById(R.id.message_text_view);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);

        // Two characters in, the tap lands inside the link rather than on its edge. The first link
        // opens MapFragment in the app, and the second starts a browser intent with its URL as
        // data.
        tap(text, ((Spanned) text.getText()).getSpanStart(links[0]) + 2);
        assertEquals(MapFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("fragment_class"));
        tap(text, ((Spanned) text.getText()).getSpanStart(links[1]) + 2);
        assertEquals("https://tickets.example/football", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * The x comes from the character's horizontal position and the y from two pixels below its
     * line top, both shifted by the TextView's padding; down and up are sent at one spot.
     */
    static void tap(TextView text, int offset) {
        Layout layout = text.getLayout();
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + text.getTotalPaddingTop() + 2;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eventTagsBecomeLinksOverTheirShownText() {
        // Each {<e:N>text} becomes just its text, with a link over it: "Go there or there, now!"
        // has spans 3 to 8, 12 to 17 and 19 to 22 (end exclusive). Sets are compared so that the
        // order getSpans returns does not matter.
        Spanned text = new MessageDetailFragment().linkifyEvents("Go {<e:1>there} or {<e:2>there}, {<e:3>now}!");

        assertEquals("Go there or there, now!", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        assertEquals(Set.of(3, 12, 19), Set.of(text.getSpanStart(links[0]), text.getSpanStart(links[1]), text.getSpanStart(links[2])));
        assertEquals(Set.of(8, 17, 22), Set.of(text.getSpanEnd(links[0]), text.getSpanEnd(links[1]), text.getSpanEnd(links[2])));
    }
}
