/*
 * Tests the canteen screens under Robolectric against a local campus server that is started fresh
 * for each test. setUp pins the canteen service's clock to a Monday noon, and a test moves that
 * clock with serveAt before it asks a tab to refresh, so what the server serves depends only on
 * that fixed time. openFromMenu opens the tabs in a holder activity, waits for the canteen info
 * and drains the main looper. texts turns the visible TextViews of a view tree into one list for
 * the assertions, and tab picks the today or the future tab.
 */
package app.canteen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.CanteenCard;
import app.list.Section;
import app.managers.CanteenInfoModel;
import app.util.DateUtils2;
import app.util.PreferenceUtils;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Day;
import de.obretix.unidos.model.POJOS.Meal;
import meals.MealListBuilder;
import net.ellazo.NetworkHub;
import server.CampusServer;
import server.CanteenService;
import server.TestCampus;
import ui.canteen.CanteenInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static server.TestCampus.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 1600dp screen lets the recycler lay out every row of a day, so that texts can see all
 * of them and none is left unbound below the fold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CanteenTest {

    /**
     * The field is static because serveAt is static and reaches the canteen service through it;
     * setUp replaces it in each test.
     */
    static CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
        serveAt("2024-06-03T12:00"); // a Monday
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * Reads the local date-time in the system zone and fixes the CanteenService clock to that
     * instant; this changes only the answers to later requests, so callers refresh a tab
     * afterwards.
     */
    static void serveAt(String time) {
        ZoneId zone = ZoneId.systemDefault();
        ((CanteenService) server.services.get("Canteen")).clock =
                Clock.fixed(LocalDateTime.parse(time).atZone(zone).toInstant(), zone);
    }

    /**
     * Walks the tree depth-first with a parent before its children; isShown is false for a view
     * whose own visibility or whose ancestor's visibility hides it, so a hidden list adds nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Runs a yyyy-MM-dd day through DateUtils2's parse and format, so that expected section titles
     * take whatever form formatDate produces instead of a hard-coded string.
     */
    static String date(String day) {
        return DateUtils2.formatDate(DateUtils2.parseDate(day));
    }

    /**
     * Throwing AssertionError("no tab") makes a missing tab fail with a clear message instead of a
     * NullPointerException later on.
     */
    static DayMealsFragment tab(FragmentActivity activity, boolean today) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DayMealsFragment && ((DayMealsFragment) fragment).isToday == today) {
                return (DayMealsFragment) fragment;
            }
        }
        throw new AssertionError("no tab");
    }

    /**
     * Passes fragment_title "Canteen" as the menu entry does; after setup() it waits until
     * CanteenInfoModel holds the info, then idles the main looper so that posted view updates run
     * before any assertion.
     */
    static FragmentHolderActivity openFromMenu() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("fragment_title", "Canteen");
        Intent intent = FragmentHolderActivity.createSupportFragmentIntentWithExtras(
                RuntimeEnvironment.getApplication(), CanteenTabsFragment.class, args);
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        await(() -> CanteenInfoModel.getInstance().getCanteenInfo() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void todayShowsTodaysMealsAndFutureOneSectionPerDateAndRefreshReloads() throws Exception {
        FragmentHolderActivity activity = openFromMenu();

        // On Monday the today list is the date header followed by four texts for each of the two
        // meals: title, description, tag and price.
        assertEquals(Arrays.asList(date("2024-06-03"), "Lentil stew", "with bread (2)", "VG", "2.10 €",
                "Schnitzel", "with fries and salad (1)", "P", "3.50 €"), texts(tab(activity, true).getRecyclerView()));
        List<?> future = tab(activity, false).mealAdapter.getItems();
        // Twelve items are the four days Tuesday to Friday, each a header plus two meals, so the
        // headers sit at 0, 3, 6 and 9.
        assertEquals(12, future.size());
        assertEquals(Arrays.asList(date("2024-06-04"), date("2024-06-05"), date("2024-06-06"), date("2024-06-07")),
                Arrays.asList(future.get(0), future.get(3), future.get(6), future.get(9)));
        assertEquals("Pasta with tomato sauce", ((Meal) future.get(1)).getTitle().getText());

        // The clock moves to Tuesday; after the refresh the list is awaited until Tuesday's pasta
        // appears, and only then is its header checked as the first text.
        serveAt("2024-06-04T12:00");
        tab(activity, true).onRefresh();
        await(() -> texts(tab(activity, true).getRecyclerView()).contains("Pasta with tomato sauce"));
        assertEquals(date("2024-06-04"), texts(tab(activity, true).getRecyclerView()).get(0));

        serveAt("2024-06-08T12:00"); // a Saturday: no meals, the server's message in place of the list
        tab(activity, true).onRefresh();
        // Compares the whole fragment view rather than the recycler, so the message title and the
        // text must be all that is visible.
        await(() -> texts(tab(activity, true).getView()).equals(Arrays.asList("No meals", "The canteen serves no meals today.")));
        assertFalse(tab(activity, true).getRecyclerView().isShown());
    }

    @Test
    public void infoDialogListsTheCanteenAndAnotherPriceTypeShowsItsPricesAtOnce() throws Exception {
        FragmentHolderActivity activity = openFromMenu();
        // The info item is expected to be enabled once openFromMenu has waited for the canteen
        // info.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_info).isEnabled());

        // The dialog is looked up as a child of the tabs fragment under the tag
        // "canteeninfodialog", after the looper has been idled to commit it.
        shadowOf(activity).clickMenuItem(R.id.menu_item_info);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View dialog = ((CanteenInfoFragment) tabs.getChildFragmentManager().findFragmentByTag("canteeninfodialog")).getView();

        List<String> shown = texts(dialog);
        // containsAll ignores order and extra texts: Lunch is open and Breakfast closed at Monday
        // noon, followed by the meal types and an additive with its number.
        assertTrue(shown.containsAll(Arrays.asList("Lunch", "Open now", "11:00 - 14:30", "Breakfast", "Closed now",
                "Vegan", "Fish", "1", "Colouring", "May affect activity and attention in children")));
        ViewGroup types = dialog.findViewById(R.id.typesLayout);
        ImageView typeImage = types.getChildAt(0).findViewById(R.id.image);
        // The type image is filled in after the dialog is shown, so it is awaited.
        await(() -> typeImage.getDrawable() != null);
        RadioGroup priceTypes = dialog.findViewById(R.id.priceTypeOptionsContainer);
        // There are three price types, and the first one is checked when nothing has been chosen.
        assertEquals(3, priceTypes.getChildCount());
        assertTrue(((RadioButton) priceTypes.getChildAt(0)).isChecked());

        // Picking the second option stores "employee" and is expected to re-render the today tab
        // at once, without a refresh, so 2.10 and 3.50 become 3.40 and 5.20; the list is printed
        // if the check fails.
        priceTypes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("employee", PreferenceUtils.getString(activity, "selectedPriceType", null));
        List<String> today = texts(tab(activity, true).getRecyclerView());
        assertTrue(today.toString(), today.containsAll(Arrays.asList("3.40 €", "5.20 €")));
    }

    @Test
    public void infoDialogListsEachEntryOnceWhenTheScreenComesBack() throws Exception {
        // The intent carries no title extras. After the dialog is opened, the activity goes
        // through pause to resume, and the dialog must still hold three options, not a second set
        // added on top.
        ActivityController<FragmentHolderActivity> controller = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(RuntimeEnvironment.getApplication(), CanteenTabsFragment.class)).setup();
        await(() -> CanteenInfoModel.getInstance().getCanteenInfo() != null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_item_info);
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop().restart().start().resume();
        Fragment tabs = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View dialog = tabs.getChildFragmentManager().findFragmentByTag("canteeninfodialog").getView();
        assertEquals(3, ((RadioGroup) dialog.findViewById(R.id.priceTypeOptionsContainer)).getChildCount());
    }

    @Test
    public void dashboardCardListsTodaysMeals() throws Exception {
        // The card is built directly on the application context and loads by itself; the two items
        // are Monday's two meals with no header, so item 1 is the Schnitzel.
        CanteenCard card = new CanteenCard(RuntimeEnvironment.getApplication());
        await(() -> card.getAdapter().getItemCount() == 2);

        assertEquals("Schnitzel", ((Meal) card.getAdapter().getItem(1)).getTitle().getText());
    }

    @Test
    public void sectionsAreSortedByDateAndDaysWithoutMealsLeftOut() throws Exception {
        // The app's own ObjectMapper reads the days, and each {} becomes a meal with default
        // fields. The input order is the 5th, the 4th with no meals, a null and then the 3rd.
        Day[] days = NetworkHub.getInstance().getObjectMapper().readValue("[{\"date\":\"2024-06-05\",\"meals\":[{}]},"
                + "{\"date\":\"2024-06-04\",\"meals\":[]},{\"date\":\"2024-06-03\",\"meals\":[{},{}]}]", Day[].class);

        List<Section> sections = new MealListBuilder(RuntimeEnvironment.getApplication())
                .buildMealItems(new ArrayList<>(Arrays.asList(days[0], days[1], null, days[2])));

        // Expects two sections: the 3rd with its two meals first, then the 5th; the empty day and
        // the null entry give no section.
        assertEquals(2, sections.size());
        assertEquals(date("2024-06-03"), sections.get(0).title);
        assertEquals(2, sections.get(0).items.size());
        assertEquals(date("2024-06-05"), sections.get(1).title);
    }
}
