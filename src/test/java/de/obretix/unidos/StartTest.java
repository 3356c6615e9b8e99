/*
 * Tests the app's start through the manifest's launcher activity, the login screen, along with
 * that screen's field and server checks, its skip button and its behaviour on later starts. launch
 * builds whatever activity the package's launch intent names, and texts collects what a screen
 * shows, so the first test can print and compare it. The first test also renders the window to
 * target/start.png, which the native graphics mode makes possible. logIn fills and submits the
 * login form, and other tests use it too. Each test starts its own test server.
 */
package de.obretix.unidos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.managers.LoginModel;
import app.util.PreferenceUtils;
import net.ellazo.NetworkHub;
import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app (the README's start command runs this class): the server stand-in, then the
 * manifest's launcher under Robolectric, as Android starts it; prints the first screen's texts and
 * saves its picture to target/start.png. Then the login screen's job.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /** The texts that the screen shows, in view order (an empty field by its hint). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view adds nothing, and its children are not visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty user name field hinted User name, for example, yields [User name].
            if (view instanceof EditText && text.length() == 0) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            // Other text views with empty text are left out.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children come after their parent, depth first, so the list follows the order of
                // the view tree.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts the manifest's launcher activity, with the launcher's intent plus the given extras. */
    static Activity launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, with the extras added; the
        // class is loaded by its component name, so the test does not name the launcher itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Activity activity = launch(new Intent());

        List<String> texts = texts(activity.getWindow().getDecorView());
        System.out.println("First screen, " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing into it under native
        // graphics gives the pixels saved below.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory is created if absent, so the file can be written.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File("target/start.png").getAbsolutePath());

        assertEquals(LoginActivity.class, activity.getClass());
        // The two empty fields appear by their hints, then the screen's other texts in view order.
        assertEquals(List.of("[User name]", "[Password]", "Log in", "Skip", "Login"), texts);
    }

    /**
     * Fills both fields and clicks login without waiting, so callers await the toast or the screen
     * finishing.
     */
    static void logIn(LoginActivity login, String user, String password) {
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    @Test
    public void loginChecksTheFieldsAndTheServerThenOpensTheMainScreen() throws Exception {
        LoginActivity login = (LoginActivity) launch(new Intent());

        logIn(login, "", "secret1");
        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        logIn(login, "student1", "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        // Empty fields are rejected before any request, so the server holds no session.
        assertTrue(server.sessions.isEmpty());

        logIn(login, "student1", "wrong");
        TestCampus.await(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves no password stored and the screen open.
        assertNull(PreferenceUtils.getLoginPassword());
        assertFalse(login.isFinishing());

        logIn(login, "student1", "secret1");
        TestCampus.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("secret1", PreferenceUtils.getLoginPassword());
        assertEquals(1, server.sessions.size());
        // Clearing the cached model before reading the stored login response keeps the check from
        // resting on the instance that ran the login.
        LoginModel.instance = null;
        assertEquals("Erika Mustermann", LoginModel.getInstance().getStoredLoginResponse().getName());
    }

    @Test
    public void skipOpensTheMainScreenAndLaterStartsGoThereUnlessOpenedExplicitly() throws Exception {
        LoginActivity login = (LoginActivity) launch(new Intent());
        login.skipButton.performClick();
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Without a login the menu counts nothing on the server (loans, favourites): no request, so no session error.
        List<String> requests = new ArrayList<>();
        // Records every request whose URL carries a token parameter; none are expected for a user
        // who skipped the login.
        NetworkHub.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (request.getUrl().contains("token=")) {
                requests.add(request.getUrl());
            }
        });
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Idling the main looper lets the main screen's start-up work run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), requests);

        LoginActivity later = (LoginActivity) launch(new Intent());
        // After one skip, a later launch finishes at once and opens the main screen without
        // setting up the login form.
        assertTrue(later.isFinishing());
        assertNull(later.findViewById(R.id.loginButton));
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        // The launchExplicit extra keeps the login screen open, and its skip button then reads
        // Close.
        LoginActivity explicit = (LoginActivity) launch(new Intent().putExtra("launchExplicit", true));
        assertFalse(explicit.isFinishing());
        assertEquals("Close", explicit.skipButton.getText().toString());
    }
}
