/*
 * Covers the web containers that host pages in the app: Webmail, Moodle and RoomFeedback
 * fragments. Each test builds the fragment inside FragmentHolderActivity, takes the WebView's
 * shadow, and calls its clients and listeners directly. Link routing is checked through
 * shouldOverrideUrlLoading and the activity started next. Popups are checked through
 * onCreateWindow, blob downloads through the download listener and the bridge callback, and the
 * bridge's presence per host through the shadow's JavaScript interfaces.
 */
package de.obretix.unidos.unidosweb;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.MoodleFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.WebmailFragment;
import de.obretix.unidos.map.MapFragment;
import de.obretix.unidos.room_occupancy.RoomFeedback;
import de.obretix.unidos.web.WebviewJavascriptInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebContainersTest {

    /**
     * Application context, used to read notifications posted during the test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private FragmentHolderActivity activity;
    private WebView webView;

    /**
     * A null start URL leaves the key out, so the fragment loads its own default page. The view id
     * is a parameter because RoomFeedback's layout spells it R.id.webView while the other layout
     * uses R.id.webview.
     */
    private ShadowWebView open(Class<?> fragment, String startUrl, int webViewId) {
        Bundle args = new Bundle();
        if (startUrl != null) args.putString(WebBaseFragment.KEY_START_URL, startUrl);
        activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntentWithExtras(app, fragment, args)).setup().get();
        webView = activity.findViewById(webViewId);
        return shadowOf(webView);
    }

    /**
     * Builds a minimal request stub. Only the URL and the main-frame flag vary; every request is a
     * plain GET with a gesture and no redirect.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Other in-app screens are opened as FragmentHolderActivity intents that name the fragment
     * class in the "fragment_class" extra.
     */
    private String startedFragment() {
        return shadowOf(activity).getNextStartedActivity().getStringExtra("fragment_class");
    }

    @Test
    public void routesLinksFromTheStartUrl() {
        ShadowWebView web = open(WebmailFragment.class, "https://elearning.th-wildau.de/my/", R.id.webview);
        WebViewClient client = web.getWebViewClient();
        assertEquals("https://elearning.th-wildau.de/my/", web.getLastLoadedUrl());

        // A mailto link is handed to the system as an ACTION_VIEW intent with the address as its
        // data, and true tells the WebView not to load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:office@example.org", true)));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:office@example.org", mail.getDataString());

        // A course page on the start host is opened in a MoodleFragment screen rather than in this
        // view.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://elearning.th-wildau.de/course/view.php?id=7", true)));
        assertEquals(MoodleFragment.class.getName(), startedFragment());

        // Other pages on the start host, and course-like paths on another host, return false, so
        // the WebView loads them itself and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://elearning.th-wildau.de/my/courses", true)));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://library.example/course/1", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With this start URL the container registers no bridge.
        assertNull(web.getJavascriptInterface("UnidosInterface"));
    }

    @Test
    public void popupWindowsOpenKnownLinksInTheAppAndOthersOutside() {
        ShadowWebView web = open(WebmailFragment.class, null, R.id.webview);
        assertEquals("https://webmail.th-wildau.de/", web.getLastLoadedUrl());
        // The transport and message mimic what WebView passes to onCreateWindow; the chrome client
        // stores the popup's view in the transport.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = new Handler(Looper.getMainLooper()).obtainMessage(0, transport);

        // Returning true means the window was created. The popup's own client then decides where
        // each link goes.
        assertTrue(web.getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebViewClient popup = shadowOf(transport.getWebView()).getWebViewClient();

        // A campus plan link opens the in-app MapFragment.
        assertTrue(popup.shouldOverrideUrlLoading(transport.getWebView(), "https://campus-plan.example/?q=HS1"));
        assertEquals(MapFragment.class.getName(), startedFragment());
        assertTrue(popup.shouldOverrideUrlLoading(transport.getWebView(), "https://www.example.org/news"));
        // An unknown link goes to an outside browser, started from the application context. The
        // intent must therefore carry FLAG_ACTIVITY_NEW_TASK, which the mask isolates from any
        // other flags.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.org/news", browser.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void blobDownloadsRunTheirScriptSaveTheFileToDownloadsAndTheShownDialogCloses() {
        ShadowWebView web = open(WebmailFragment.class, null, R.id.webview);
        // The blob is fetched by page script, which must wait until the page has finished, so a
        // progress dialog is shown first.
        web.getDownloadListener().onDownloadStart("blob:https://webmail.th-wildau.de/42", "test",
                "attachment; filename=\"it's.pdf\"", "application/pdf", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        web.getWebViewClient().onPageFinished(webView, "https://webmail.th-wildau.de/");
        // The script is run after a delay, so 200 ms of looper time must pass before it is
        // evaluated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script.contains("xhr.open('GET', 'blob:https://webmail.th-wildau.de/42', true)"));
        // The apostrophe in the file name is escaped so the name stays one single-quoted
        // JavaScript string.
        assertTrue(script.contains("UnidosInterface.getBase64FromBlobData(base64data, 'it\\'s.pdf', 'application/pdf')"));

        // The test expects the new row in Downloads to get id 1, and routes writes to that URI
        // into a buffer.
        Uri saved = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(saved, written);
        WebviewJavascriptInterface bridge = (WebviewJavascriptInterface) web.getJavascriptInterface("UnidosInterface");
        // Calls the bridge as the script would, with the blob as a base64 data URL. The bridge
        // decodes it back to the same two bytes.
        bridge.getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(new byte[]{37, 80}, Base64.NO_WRAP),
                "it's.pdf", "application/pdf");
        // Idling lets the main-thread steps run: the dialog is dismissed and the notification
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertArrayEquals(new byte[]{37, 80}, written.toByteArray());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("it's.pdf", shadowOf(notification).getContentTitle());
        // Tapping the notification opens the saved file with its MIME type.
        Intent openFile = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(saved, openFile.getData());
        assertEquals("application/pdf", openFile.getType());
    }

    @Test
    public void aBlobWhoseTypeDiffersFromTheLinksIsSavedAsWell() {
        ShadowWebView web = open(WebmailFragment.class, null, R.id.webview);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The data URL names a generic type while the link named a PDF; the bytes are written
        // anyway.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), written);
        ((WebviewJavascriptInterface) web.getJavascriptInterface("UnidosInterface")).getBase64FromBlobData(
                "data:application/octet-stream;base64," + Base64.encodeToString(new byte[]{37, 80}, Base64.NO_WRAP), "notes.pdf", "application/pdf");
        assertArrayEquals(new byte[]{37, 80}, written.toByteArray());
    }

    @Test
    public void theLightContainerGivesItsInterfaceOnlyToMainPagesOnTheStartHost() {
        // RoomFeedback loads its fixed page and registers the bridge at once.
        ShadowWebView web = open(RoomFeedback.class, null, R.id.webView);
        WebViewClient client = web.getWebViewClient();
        assertEquals("https://campus.example/app/RoomOccupancy/feedback.html", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("UnidosInterface"));

        // Subframe requests never change the bridge, whatever their host.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://ads.example/frame", false)));
        assertNotNull(web.getJavascriptInterface("UnidosInterface"));
        // A main-frame load on another host removes the bridge. Returning to the start host puts
        // it back, and every call returns false so the WebView loads the page itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://other.example/app/page", true)));
        assertNull(web.getJavascriptInterface("UnidosInterface"));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://campus.example/app/thanks.html", true)));
        assertNotNull(web.getJavascriptInterface("UnidosInterface"));
    }
}
