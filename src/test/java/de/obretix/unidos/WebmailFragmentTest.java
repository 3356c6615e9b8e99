/*
 * Drives the webmail screen in Robolectric. After each page load, its client injects a script that
 * fills the stored login into the form and submits it. Its download listener hands attachments to
 * the DownloadManager, whose completion broadcast shows a snackbar that opens the file. The
 * MimeTypeDownloadManager shadow supplies a media type for the finished download so that the
 * opening intent can be built.
 */
package de.obretix.unidos;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import app.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebmailFragmentTest.MimeTypeDownloadManager.class)
public class WebmailFragmentTest {

    /** Robolectric's download rows have no media type column; this one answers the request's. */
    @Implements(DownloadManager.class)
    public static class MimeTypeDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Answers with the media type stored on the queued request; String.valueOf turns a
            // missing type into the text "null" rather than a null.
            return String.valueOf(shadowOf(getRequest(id)).getMimeType());
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void opensWebmailAndFillsTheLoginFormAfterEachLoad() {
        PreferenceUtils.putString(app, "login_username", "anna");
        // The double quote checks that the script escapes the value inside its JavaScript string
        // literal.
        PreferenceUtils.putString(app, "login_password", "pa\"ss");
        WebViewEmailActivity activity = Robolectric.buildActivity(WebViewEmailActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);

        assertEquals("https://webmail.th-wildau.de/", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(webView, "https://webmail.th-wildau.de/");

        String script = web.getLastEvaluatedJavascript();
        // In the script the quote appears as a backslash followed by a quote, so the string
        // literal stays closed correctly.
        assertTrue(script.contains("username.value = \"anna\";password.value = \"pa\\\"ss\";"));
        assertTrue(script.contains("error.indexOf('session has expired') === -1"));
        assertTrue(script.endsWith("form.submit();})();"));
    }

    @Test
    public void aCompletedDownloadOffersToOpenTheFile() {
        WebViewEmailActivity activity = Robolectric.buildActivity(WebViewEmailActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The arguments are URL, user agent, content disposition, media type and length; the file
        // name comes from the disposition.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://webmail.th-wildau.de/attachment/invoice.pdf",
                "test", "attachment; filename=invoice.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow numbers requests from 0, so this is the one just queued; marking it
        // successful lets the completion handler treat it as finished.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // setPackage keeps the broadcast within the app, and the extra names download id 0, the
        // one marked above.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Runs the receiver, and the snackbar it posts, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.findViewById(R.id.coordinatorLayout);
        // The snackbar names the file without its extension.
        assertEquals("invoice", ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        TextView open = root.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("OPEN", open.getText().toString());
        open.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(manager.getUriForDownloadedFile(0), view.getData());
    }
}
