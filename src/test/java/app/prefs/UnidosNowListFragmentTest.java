/*
 * Exercises the dashboard list of cards against a running campus server. The first test logs in,
 * fetches messages, builds MainActivity, and checks the card order, expand and collapse, and
 * swipe-to-hide for today with snackbar undo. It also checks the per-card never-show setting,
 * reached through the card picker. The second test calls a card's score and visibility logic
 * directly. Joda time is frozen before each test and released after, so time-of-day scores are
 * repeatable.
 */
package app.prefs;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import adapters.ExpandableAdapter;
import app.dashboard.CanteenCard;
import app.dashboard.Card;
import app.dashboard.MessageCard;
import app.data.MessageRepository;
import app.managers.MessagingModel;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MainActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Message;
import de.obretix.unidos.unidosnow.UnidosNowPager;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnidosNowListFragmentTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        // Every test starts at 12:00, where the canteen card is expected to score 80.
        at(12, 0);
    }

    @After
    public void tearDown() {
        // Restores the system clock so the frozen time does not leak into other tests.
        DateTimeUtils.setCurrentMillisSystem();
        TestCampus.stop(server);
    }

    /** Today at this time in the canteen's time zone. */
    static void at(int hour, int minute) {
        // Combines today's date with the given wall-clock time in that zone, and fixes the result
        // as Joda's current millis.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTime(new LocalTime(hour, minute), DateTimeZone.forID("Europe/Berlin")).getMillis());
    }

    static List<String> titles(UnidosNowListFragment dashboard) {
        List<String> titles = new ArrayList<>();
        // getItems() holds the cards in display order, so the titles reflect the sorted order.
        for (Card card : dashboard.adapter.getItems()) {
            titles.add(card.getTitle());
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void showsTheCardsByScoreHidesOneForTodayWithUndoAndFollowsTheCardSettings() throws Exception {
        TestCampus.logIn("student1", "secret1");
        MessagingModel.getInstance().fetchMessages();
        // Messages arrive asynchronously; the activity is built only once the repository holds
        // some, so the Messages card has items.
        TestCampus.await(() -> !MessageRepository.getInstance().getMessages().isEmpty());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnidosNowListFragment dashboard = ((UnidosNowPager) activity.findViewById(R.id.pager)).getAdapter().listFragment;
        TestCampus.await(() -> titles(dashboard).size() == 3);

        // Cards are ordered by score, highest first, and each collapsed card shows two items.
        assertEquals(List.of("Canteen", "Book loans", "Messages"), titles(dashboard));
        for (Card card : dashboard.adapter.getItems()) {
            assertEquals(2, card.getAdapter().getItemCount());
        }

        RecyclerView list = dashboard.getRecyclerView();
        // Position 0 is the row holding the more button, so card i in titles sits at adapter
        // position i + 1: 2 is Book loans and 3 is Messages.
        ExpandableAdapter.ItemViewHolder messages = (ExpandableAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(3);
        // The first click expands Messages from 2 to 3 items and flips the label; the second click
        // restores both.
        messages.expandContainer.performClick();
        assertEquals(3, messages.item.getAdapter().getItemCount());
        assertEquals("Show less", messages.countText.getText().toString());
        messages.expandContainer.performClick();
        assertEquals(2, messages.item.getAdapter().getItemCount());
        assertEquals("Show more", messages.countText.getText().toString());
        // A right swipe on Book loans removes it and flags its key as done for today.
        dashboard.onSwiped(list, list.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        assertEquals(List.of("Canteen", "Messages"), titles(dashboard));
        assertTrue(UnidosNowPreferences.isDoneForToday("UNIDOS_NOW_CARD_BOOK_LOAN"));
        // The snackbar appears asynchronously; its action undoes the hide, restoring the order and
        // clearing the flag.
        TestCampus.await(() -> activity.findViewById(R.id.snackbar_action) != null);
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(List.of("Canteen", "Book loans", "Messages"), titles(dashboard));
        assertFalse(UnidosNowPreferences.isDoneForToday("UNIDOS_NOW_CARD_BOOK_LOAN"));

        // The more button starts the card picker; Robolectric only records the started intent, so
        // the test builds the FragmentHolderActivity from it by hand.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_button).performClick();
        FragmentHolderActivity picker = Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        UnidosNowSelectedCardsFragment cards = (UnidosNowSelectedCardsFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Finding the row by the title's index in cardNames keeps the test independent of the
        // picker's order.
        cards.getRecyclerView().findViewHolderForAdapterPosition(cards.cardNames.indexOf("Messages")).itemView.performClick();
        Intent cardSettings = shadowOf(picker).getNextStartedActivity();
        FragmentHolderActivity settings = Robolectric.buildActivity(FragmentHolderActivity.class, cardSettings).setup().get();
        assertEquals("Messages", settings.getTitle().toString());
        CheckBoxPreference neverShow = (CheckBoxPreference) ((UnidosNowPreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreference("unidos_now_never_show");
        neverShow.setChecked(true);
        // setChecked does not invoke the change listener, so the test calls it directly to store
        // the setting the way a tap would.
        neverShow.getOnPreferenceChangeListener().onPreferenceChange(neverShow, true);

        // After a refresh, Messages stays hidden while the other two cards come back.
        dashboard.onRefresh();
        TestCampus.await(() -> titles(dashboard).equals(List.of("Canteen", "Book loans")));
    }

    static Message message(int daysAgo) {
        Message message = new Message();
        // A message dated daysAgo days before the frozen current time.
        message.setDateTime(new DateTime().minusDays(daysAgo).toDate());
        return message;
    }

    @Test
    public void scoresFollowTheTimeOfDayAndTheMessagesAgeAndACardHiddenForTodayComesBackTomorrow() {
        CanteenCard canteen = new CanteenCard(RuntimeEnvironment.getApplication());
        // The canteen score depends on the time of day: noon gives 80, mid-morning less, and
        // mid-afternoon nothing.
        assertEquals(80, canteen.computeScore());
        at(10, 30);
        assertEquals(30, canteen.computeScore());
        at(15, 0);
        assertEquals(0, canteen.computeScore());

        MessageCard messages = new MessageCard(RuntimeEnvironment.getApplication());
        messages.setItems(List.of(message(1), message(10)));
        assertEquals(10 + 2, messages.getScore());

        // Hiding the card records the day under its key plus doneForTodayDate; moving that value
        // back a day re-enables the card, as on the next day.
        messages.setShown(false);
        assertFalse(messages.isEnabled());
        PreferenceUtils.putLong(RuntimeEnvironment.getApplication(), messages.getKey() + "doneForTodayDate",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertTrue(messages.isEnabled());
        // Never-show overrides the date check, so the card stays disabled.
        UnidosNowPreferences.setNeverShowAgain(messages.getKey(), true);
        assertFalse(messages.isEnabled());
    }
}
