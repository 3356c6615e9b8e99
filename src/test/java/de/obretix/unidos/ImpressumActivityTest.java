/*
 * Tests the imprint screen, which loads its address, e-mail, body text and three images from the
 * test server and shows the app's version. It hides its loading bar once the content is shown, and
 * its mail button starts a mail intent addressed to the imprint's e-mail.
 */
package de.obretix.unidos;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CampusServer;
import server.TestCampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImpressumActivityTest {

    CampusServer server;

    @Before
    public void setUp() throws Exception {
        server = TestCampus.start();
    }

    @After
    public void tearDown() {
        TestCampus.stop(server);
    }

    /**
     * True only for a visible view whose drawable is a BitmapDrawable holding a bitmap; a null
     * drawable fails the instanceof check, so a view still waiting for its image gives false.
     */
    static boolean showsImage(ImageView view) {
        return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void showsTheServersImprintWithLogosVersionAndBugReport() throws Exception {
        ImpressumActivity activity = Robolectric.buildActivity(ImpressumActivity.class).setup().get();

        // Content and images arrive asynchronously, so the test waits until the content layout and
        // all three images show before reading any text.
        TestCampus.await(() -> activity.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE
                && showsImage(activity.findViewById(R.id.headerImage)) && showsImage(activity.findViewById(R.id.logoImage))
                && showsImage(activity.findViewById(R.id.footerImage)));

        assertEquals("Campus Street 1, 12345 University Town", ((TextView) activity.findViewById(R.id.addressView)).getText().toString());
        assertEquals("app@university.example", ((TextView) activity.findViewById(R.id.emailView)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.bodyView)).getText().toString().startsWith("The Unidos app"));
        assertEquals("Version: 1.0 [1]", ((TextView) activity.findViewById(R.id.versionView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingBar).getVisibility());

        // The mail button is expected to start a send-to intent carrying the imprint's address and
        // a fixed bug-report subject.
        activity.findViewById(R.id.mailButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // EXTRA_EMAIL holds a string array, hence the [0].
        assertEquals("app@university.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bug in Beispiel-App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
