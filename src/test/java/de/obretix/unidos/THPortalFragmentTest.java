/*
 * Follows a campus-portal link from the webmail screen into the portal screen and checks what that
 * screen does with it. The mail view's chrome client opens a new window whose client claims the
 * link and starts the portal activity. That activity's THPortalFragment posts the stored login to
 * its login URL. It keeps its progress dialog up until the portal page has started, the link has
 * been loaded and the link's page has finished. PostRecordingWebView replaces the WebView shadow
 * so that the posted URL and data can be read back.
 */
package de.obretix.unidos;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import app.util.PreferenceUtils;
import de.obretix.unidos.web.PostRecordingWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class THPortalFragmentTest {

    @Test
    public void aPortalLinkInAMailPostsTheStoredLoginAndLoadsTheLinkFromTheStartPage() {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "login_username", "anna");
        // The ampersand and the space exercise the form encoding checked below.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "login_password", "p&ss w");
        String redirect = "https://thonline.th-wildau.de/qisserver/pages/grades.faces";
        FragmentHolderActivity mail = Robolectric.buildActivity(FragmentHolderActivity.class,
                FragmentHolderActivity.createSupportFragmentIntent(RuntimeEnvironment.getApplication(), WebmailFragment.class)).setup().get();
        WebView mailView = mail.findViewById(R.id.webview);
        // the mail's link opens in a new window, whose links go to the app's screens or the browser
        WebView.WebViewTransport transport = mailView.new WebViewTransport();
        // The message carries the transport as its object; onCreateWindow must put the new
        // window's WebView into it, which the next line reads.
        shadowOf(mailView).getWebChromeClient().onCreateWindow(mailView, false, true, new Handler(Looper.getMainLooper()).obtainMessage(0, transport));
        assertTrue(shadowOf(transport.getWebView()).getWebViewClient().shouldOverrideUrlLoading(transport.getWebView(), redirect));

        // The intent the mail screen started is replayed here to build the portal screen.
        WebViewTHPortalActivity activity = Robolectric.buildActivity(WebViewTHPortalActivity.class, shadowOf(mail).getNextStartedActivity()).setup().get();
        THPortalFragment fragment = (THPortalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fmFrame);
        WebView webView = fragment.webView;
        PostRecordingWebView shadow = Shadow.extract(webView);

        assertEquals(fragment.loginUrl, shadow.postedUrl);
        // Each value is form-encoded: "&" becomes %26 and the space becomes "+", so "p&ss w" is
        // sent as p%26ss+w.
        assertEquals("asdf=anna&fdsa=p%26ss+w", shadow.postedData);

        ProgressDialog dialog = fragment.progressDialog;
        shadow.getWebViewClient().onPageStarted(webView, "https://thonline.th-wildau.de/other", null);
        shadow.getWebViewClient().onPageFinished(webView, "https://thonline.th-wildau.de/other");
        // A page that is neither the portal nor the link leaves the dialog showing.
        assertTrue(dialog.isShowing());

        shadow.getWebViewClient().onPageStarted(webView, fragment.portalUrl, null);
        // Reaching the portal page is what makes the fragment load the link.
        assertEquals(redirect, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageStarted(webView, redirect, null);
        shadow.getWebViewClient().onPageFinished(webView, redirect);
        assertFalse(dialog.isShowing());
    }
}
