/*
 * Checks that JsWebViewClient queues JavaScript until the page it was given has finished loading
 * without an error, and then evaluates the queued calls in the WebView.
 */
package de.obretix.unidos.map;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsWebViewClientTest {

    private static final String PAGE = "https://campus-plan.example/";
    private WebView webView;
    private JsWebViewClient client;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        client = new JsWebViewClient(webView);
        client.setUrl(PAGE);
        // Starting the page puts the client in its loading state, so calls are held from here on.
        client.onPageStarted(webView, PAGE, null);
    }

    private String evaluated() {
        // Evaluation is posted to the main looper, so the looper must run before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void callsMadeBeforeThePageFinishedRunOnceItHas() {
        client.formatJavascriptCall("Maps.API.setPosition", 52.3, "B\"1", 2, true);
        assertNull(evaluated());

        client.onPageFinished(webView, PAGE);

        // Arguments are joined by commas: numbers and booleans as written, strings quoted with
        // inner quotes escaped, and a semicolon ends the call.
        assertEquals("Maps.API.setPosition(52.3,\"B\\\"1\",2,true);", evaluated());
    }

    @Test
    public void anErrorOnTheMainPageHoldsTheCallsUntilALoadSucceeds() {
        client.executeJavascript("Unidos.start()");
        client.onReceivedError(webView, -2, "host lookup", PAGE);
        client.onPageFinished(webView, PAGE);
        // An error on the page's own URL keeps the queue held even when the load finishes.
        assertNull(evaluated());

        client.onPageStarted(webView, PAGE, null);
        // A fresh start and finish without an error releases the held call.
        client.onPageFinished(webView, PAGE);

        assertEquals("Unidos.start()", evaluated());
    }
}
