/*
 * Drives the web fragment through its JavaScript bridge against a local test campus server. Each
 * test builds a FragmentHolderActivity hosting UnidosWebFragment with a start URL, fires
 * onPageFinished by hand, and then calls the bridge object registered as "UnidosInterface" the way
 * the page would. The results are read from Robolectric shadows: the last script evaluated in the
 * WebView, the latest dialog or toast, the options menu, started activities and a fake device
 * calendar. The await helper advances the main looper so that calls the fragment posts later, and
 * network work on other threads, can finish.
 */
package de.obretix.unidos.unidosweb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.Menu;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.managers.LoginModel;
import app.util.PreferenceUtils;
import calendar2.DeviceCalendarProvider;
import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnidosWebFragmentTest {

    /**
     * Fields are filled by open() and shared by the helpers and the assertions of the test
     * running.
     */
    CampusServer server;
    FragmentHolderActivity activity;
    UnidosWebFragment fragment;
    ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it so ports and state do not carry
        // over.
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * Polls up to 1000 times. Each round advances main-looper time by 100 ms for delayed posts and
     * sleeps 10 ms of real time so background threads can progress. The final assert makes a
     * condition that never holds fail the test after about ten seconds of wall time.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // page calls run 100 ms later
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the portal page and lets it finish loading; returns its bridge. */
    UnidosWebFragment.UnidosWebInterface open() {
        return open("https://portal.example/app/#/timetable");
    }

    /**
     * The title and start URL travel in the fragment arguments. setup() takes the activity through
     * create, start and resume, so the fragment's WebView exists and has loaded its start URL.
     */
    UnidosWebFragment.UnidosWebInterface open(String url) {
        Bundle args = new Bundle();
        args.putString("fragment_title", "Timetable");
        args.putString(WebBaseFragment.KEY_START_URL, url);
        activity = Robolectric.buildActivity(FragmentHolderActivity.class, FragmentHolderActivity.createSupportFragmentIntentWithExtras(
                RuntimeEnvironment.getApplication(), UnidosWebFragment.class, args)).setup().get();
        fragment = (UnidosWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        // Robolectric's WebView renders nothing and never finishes a page, so the client's
        // onPageFinished is invoked directly to run the fragment's page-loaded logic.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        // The bridge is fetched from the shadow under the name the page uses. Its methods are then
        // called straight from the test thread.
        return (UnidosWebFragment.UnidosWebInterface) web.getJavascriptInterface("UnidosInterface");
    }

    /**
     * Passes only once the exact script has been evaluated; a later evaluation replaces the
     * remembered one.
     */
    void awaitScript(String script) throws InterruptedException {
        await(() -> script.equals(web.getLastEvaluatedJavascript()));
    }

    @Test
    public void thePagesCallsOpenPagesDialogsAndTheUserAndFillTheMenu() throws Exception {
        // Stored credentials let loginWithDefaults log in against the test server, and the
        // fragment then hands that user to the page.
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_username", "student1");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_password", "secret1");
        UnidosWebFragment.UnidosWebInterface page = open();

        LoginModel.getInstance().loginWithDefaults();
        await(() -> LoginModel.getInstance().isLoginValid());
        // The argument names the page function to call back. The fragment answers by evaluating
        // that function with a user object.
        page.requestUser("{\"action_value\": \"app.setUser\"}");
        // Only the prefix is compared, because the user object carries more fields after the
        // lecturer flag.
        String user = "app.setUser({\"token\":\"" + LoginModel.getInstance().getAuthToken() + "\",\"name\":\"Erika Mustermann\",\"lecturer\":false";
        await(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith(user));

        // Each entry becomes one row of a list dialog. Choosing a row calls its action_value
        // function with its action_params as JSON arguments, so row 1 yields app.show("month").
        page.openSelect("[{\"title\": \"Week\", \"action\": \"ACTION_FUNCTION\", \"action_value\": \"app.show\", \"action_params\": [\"week\"]},"
                + "{\"title\": \"Month\", \"action\": \"ACTION_FUNCTION\", \"action_value\": \"app.show\", \"action_params\": [\"month\"]}]");
        // The dialog is shown through the main looper, so it must be idled before getLatestDialog
        // can see it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Month", select.getListView().getAdapter().getItem(1));
        shadowOf(select).clickOnItem(1);
        awaitScript("app.show(\"month\");");

        page.openDatePicker("{\"action_value\": \"app.setDate\"}");
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so month index 1 is the second month.
        picker.updateDate(2027, 1, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // clear() zeroes every field, so the expected value is midnight local time of the picked
        // day in milliseconds, the number the fragment passes to app.setDate.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2027, 1, 8);
        awaitScript("app.setDate(" + day.getTimeInMillis() + ");");

        // Registered icons become options menu items in order. Selecting one opens its
        // action_value URL in a new activity, passed as the start_url extra inside
        // fragment_extras.
        page.registerIcons("[{\"title\": \"Exams\", \"action\": \"ACTION_OPEN\", \"action_value\": \"https://portal.example/app/#/exams\", \"action_params\": [\"school\"]},"
                + "{\"title\": \"Room search\", \"action\": \"ACTION_OPEN\", \"action_value\": \"https://portal.example/app/#/rooms\", \"action_params\": [\"search\"]}]");
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Exams", menu.getItem(0).getTitle().toString());
        fragment.onOptionsItemSelected(menu.getItem(0));
        Intent exams = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://portal.example/app/#/exams", exams.getBundleExtra("fragment_extras").getString("start_url"));
        fragment.onOptionsItemSelected(menu.getItem(1));
        assertEquals("https://portal.example/app/#/rooms", shadowOf(activity).getNextStartedActivity().getBundleExtra("fragment_extras").getString("start_url"));

        // openUrl starts an activity right away, and the entry's title becomes the new fragment's
        // title.
        page.openUrl("{\"title\": \"Rooms\", \"action\": \"ACTION_OPEN\", \"action_value\": \"https://portal.example/app/#/rooms\"}");
        assertEquals("Rooms", shadowOf(activity).getNextStartedActivity().getBundleExtra("fragment_extras").getString("fragment_title"));
    }

    @Test
    public void aPageThatAnOpenActionNamedOnAnotherHostGetsNoUser() throws Exception {
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_username", "student1");
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "login_password", "secret1");
        // The page is loaded from a different host than the portal, and the fragment must then
        // never answer requestUser.
        UnidosWebFragment.UnidosWebInterface page = open("https://elsewhere.example/app/");
        LoginModel.getInstance().loginWithDefaults();
        await(() -> LoginModel.getInstance().isLoginValid());

        page.requestUser("{\"action_value\": \"app.setUser\"}");
        // Two seconds of looper time give any posted answer the chance to run, so a missing
        // app.setUser means none was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).startsWith("app.setUser"));
    }

    @Test
    public void aPageWhoseRendererTheSystemEndedComesBackInANewViewWithItsBridge() throws Exception {
        open();
        WebView first = activity.findViewById(R.id.webview);
        // The stub reports an ended renderer rather than a crash. The client must return true,
        // meaning it handled the loss itself.
        assertTrue(web.getWebViewClient().onRenderProcessGone(first, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return false;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        }));
        // The same view id now resolves to a replacement WebView, which must come back with
        // JavaScript enabled, the bridge, the start URL reloaded and a client attached.
        WebView second = activity.findViewById(R.id.webview);
        assertNotSame(first, second);
        assertTrue(second.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(second).getJavascriptInterface("UnidosInterface"));
        assertEquals("https://portal.example/app/#/timetable", shadowOf(second).getLastLoadedUrl());
        assertNotNull(shadowOf(second).getWebViewClient());
    }

    @Test
    public void savedEventsGoToTheChosenDeviceCalendar() throws Exception {
        // Installs a fake calendar provider with one calendar, the only choice the save dialog
        // offers.
        DeviceCalendarProvider calendar = DeviceCalendarProvider.install("Personal");
        UnidosWebFragment.UnidosWebInterface page = open();

        // Event times are in seconds; the saved event stores milliseconds, so 1801990800 becomes
        // 1801990800000.
        page.saveEvents("{\"action\": \"ACTION_SAVE_EVENTS\", \"action_params\": [{\"title\": \"Mathematics 1\", \"subtitle\": \"Exam\","
                + " \"labels\": [\"I26a\", \"written\"], \"locations\": [\"10-H1\", \"10-H2\"], \"start\": 1801990800, \"end\": 1801998000,"
                + " \"details\": \"Bring your student card\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1 events saved to Personal.".equals(ShadowToast.getTextOfLatestToast()));

        try (android.database.Cursor event = calendar.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            event.moveToFirst();
            assertEquals("Mathematics 1", event.getString(event.getColumnIndex("title")));
            // The locations are joined with a comma and a space.
            assertEquals("10-H1, 10-H2", event.getString(event.getColumnIndex("eventLocation")));
            // The description is built as the subtitle, the labels joined by commas, an empty
            // line, then the details, each ended by a newline.
            assertEquals("Exam\nI26a, written\n\nBring your student card\n", event.getString(event.getColumnIndex("description")));
            assertEquals(1801990800000L, event.getLong(event.getColumnIndex("dtstart")));
            assertEquals(1801998000000L, event.getLong(event.getColumnIndex("dtend")));
        }
    }
}
