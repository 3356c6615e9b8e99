/*
 * Tests the Moodle web screen, with PostRecordingWebView as the WebView shadow recording the URL
 * and data of a POST load. The first test checks that the stored user name and password are
 * posted, form-encoded, to the Moodle login page, and that a cookie time is stored. It also checks
 * that home leads to the main screen and that destroying the screen removes cached files older
 * than a month. The second test checks that only Moodle links are routed to the screen, and that
 * its redirect loads once.
 */
package de.obretix.unidos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

import app.util.FragmentNavigator;
import app.util.PreferenceUtils;
import de.obretix.unidos.web.PostRecordingWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class MoodleFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postsTheStoredLoginAndGoesHomeWhenNothingIsStacked() throws Exception {
        PreferenceUtils.putString(app, "login_username", "anna");
        PreferenceUtils.putString(app, "login_password", "p&ss w");
        File old = new File(app.getExternalCacheDir(), "old.pdf");
        File recent = new File(app.getExternalCacheDir(), "recent.pdf");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // 31L makes the product a long: 31 days is 2,678,400,000 milliseconds, more than an int
        // can hold; this ages old.pdf past a month while recent.pdf stays new.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        long before = System.currentTimeMillis();

        ActivityController<WebViewMoodleActivity> controller = Robolectric.buildActivity(WebViewMoodleActivity.class).setup();
        MoodleFragment fragment = (MoodleFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fmFrame);
        PostRecordingWebView web = Shadow.extract(fragment.webView);

        assertEquals("https://elearning.th-wildau.de/login/index.php", web.postedUrl);
        // Form encoding turns p&ss w into p%26ss+w: the ampersand is escaped so it does not split
        // the field, and the space becomes a plus.
        assertEquals("username=anna&password=p%26ss+w", web.postedData);
        // The stored cookie time is a millisecond count no earlier than the moment before the
        // activity was built.
        assertTrue(Long.parseLong(PreferenceUtils.getString(app, "lastMoodleCookie", "0")) >= before);

        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        // With nothing stacked, home starts MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // Destroying the screen cleans the cache: the month-old file is gone and the new one
        // stays.
        controller.destroy();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void aMoodleLinkOpensTheMoodleScreenWithItsRedirect() {
        FragmentHolderActivity host = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(app, NameInfoFragment.class)).setup().get();
        String link = "https://elearning.th-wildau.de/course/view.php?id=7";

        // A link elsewhere on the university site is not handled and gives false.
        assertFalse(FragmentNavigator.openLink(host, Uri.parse("https://www.th-wildau.de/course/")));
        assertTrue(FragmentNavigator.openLink(host, Uri.parse(link)));

        Intent intent = shadowOf(host).getNextStartedActivity();
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        MoodleFragment moodle = (MoodleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(link, moodle.redirectUrl);
        assertEquals("Moodle", screen.getSupportActionBar().getTitle().toString());
        // The link's page loads once the login page has finished, and only once.
        PostRecordingWebView web = Shadow.extract(moodle.webView);
        // Finishing the login page loads the redirect link.
        web.getWebViewClient().onPageFinished(moodle.webView, moodle.loginUrl);
        assertEquals(link, web.getLastLoadedUrl());
        moodle.webView.loadUrl(moodle.homeUrl);
        // Finishing another page afterwards loads nothing more, so the last load is still the home
        // URL the test loaded itself.
        web.getWebViewClient().onPageFinished(moodle.webView, moodle.homeUrl);
        assertEquals(moodle.homeUrl, web.getLastLoadedUrl());
    }
}
