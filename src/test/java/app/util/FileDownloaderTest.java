/*
 * Robolectric tests of how WebView downloads are handled. The listener taken from the activity's
 * fragment fetches a page file over HTTP with the session cookie, saves it to the external cache
 * and opens it with an ACTION_VIEW intent built on a FileProvider URI. A FileDownloader made for
 * another host instead hands the file to DownloadManager. setUp starts a loopback HttpServer,
 * sends all proxied HTTP traffic to it, and makes it answer 200 only for one path carrying the
 * exact cookie, so a download succeeds only if the cookie is sent. Results can arrive after
 * background work, so awaitStartedActivity polls the main looper until an activity start or a
 * toast appears.
 */
package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import de.obretix.unidos.R;
import de.obretix.unidos.MoodleFragment;
import de.obretix.unidos.WebViewMoodleActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Body served for the one path that is found; the tests compare the saved file and the stated
     * content length against it.
     */
    private static final byte[] PDF = "%PDF-1.4 lecture notes".getBytes();
    private HttpServer server;
    private String base;
    private WebViewMoodleActivity activity;
    /**
     * Read when the test object is built, before setUp replaces it, so tearDown can restore the
     * JVM-wide selector; without that, later tests in the same JVM would keep routing to a stopped
     * server.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the real address is read back through getAddress
        // when the proxy is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            // Both the exact path and the exact Cookie header must match: a missing cookie, extra
            // cookies or another file name such as missing.pdf get a 404.
            boolean found = exchange.getRequestURI().getPath().equals("/files/report.pdf")
                    && "MoodleSession=s1".equals(exchange.getRequestHeaders().getFirst("Cookie"));
            // A length of -1 tells HttpServer that no body follows, which the 404 branch needs.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) exchange.getResponseBody().write(PDF);
            // Closing ends the exchange; without it the client would keep waiting for the response
            // to finish.
            exchange.close();
        });
        server.start();
        // Moodle's host reaches the local server through it as proxy: the session goes only to that host.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { return List.of(new Proxy(Proxy.Type.HTTP, server.getAddress())); }
            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
        base = "http://elearning.th-wildau.de/files/";
        // This is the cookie the handler checks for, so the page listener must read it from
        // CookieManager for the download's host before the request can succeed.
        CookieManager.getInstance().setCookie("https://elearning.th-wildau.de", "MoodleSession=s1");
        // FileProvider keeps the roots it read in a static cache: drop those of an earlier test's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() takes the activity through create, start and resume, so the fragment and its
        // WebView exist before pageDownloads looks them up.
        activity = Robolectric.buildActivity(WebViewMoodleActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
        server.stop(0);
    }

    /** The download listener that MoodleFragment sets on its WebView: it sends the Moodle session. */
    private DownloadListener pageDownloads() {
        // The cast assumes the fragment in the fmFrame container is a MoodleFragment; any other
        // fragment there throws ClassCastException.
        MoodleFragment fragment = (MoodleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fmFrame);
        WebView webView = fragment.webView;
        // The shadow records the listener passed to setDownloadListener, so the test can call it
        // directly as the WebView would.
        return shadowOf(webView).getDownloadListener();
    }

    /**
     * Returns the first started activity's intent, or null if a toast shows up first or if nothing
     * happens in 200 rounds of 20 ms, about 4 seconds.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Runs the tasks queued on the main thread; a startActivity or toast posted there from
            // background work would never run without it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A toast also ends the wait, so the failure test gets null at once instead of waiting
            // out all 200 rounds.
            if (started != null || ShadowToast.getLatestToast() != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void pageDownloadIsSavedToTheCacheAndOpenedThroughTheFileProvider() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "report.pdf");
        // An older file with other bytes already sits under the same name, so the final byte check
        // proves the download overwrites it rather than keeping or renaming it.
        Files.write(saved.toPath(), "an earlier version".getBytes());
        pageDownloads().onDownloadStart(base + "report.pdf", "test", "attachment; filename=report.pdf", "application/pdf", PDF.length);

        Intent open = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Authority, the external_cache root name and the file name taken from Content-Disposition
        // make up the URI.
        assertEquals("content://de.obretix.unidos.provider/external_cache/report.pdf", open.getData().toString());
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aNameWithSeveralDotsOpensByItsLastExtension() throws Exception {
        // The URL path stays report.pdf so the server answers; only the header name differs, so
        // the saved name comes from Content-Disposition and its type from the part after the last
        // dot.
        pageDownloads().onDownloadStart(base + "report.pdf", "test", "attachment; filename=report.v2.pdf", "application/pdf", PDF.length);

        Intent open = awaitStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals("content://de.obretix.unidos.provider/external_cache/report.v2.pdf", open.getData().toString());
    }

    @Test
    public void failedDownloadShowsAnErrorAndOpensNothing() throws Exception {
        // The handler answers 404 for this path, which has to end in the error toast with no
        // activity started.
        pageDownloads().onDownloadStart(base + "missing.pdf", "test", "attachment; filename=missing.pdf", "application/pdf", 0);

        assertNull(awaitStartedActivity());
        assertEquals(activity.getString(R.string.file_downloading_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webmailDownloadsGoToTheDownloadManager() {
        // This listener comes from a FileDownloader built directly with the second host as its
        // base, not from the page fragment.
        new FileDownloader(activity, "https://webmail.th-wildau.de/").getDownloadListener().onDownloadStart(
                "https://webmail.th-wildau.de/attachment/invoice.pdf", "test", "attachment; filename=invoice.pdf", "application/pdf", 10);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // The title is the file name without its extension, e.g. invoice.pdf gives invoice.
        assertEquals("invoice", shadowOf(request).getTitle());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        // The request goes only to DownloadManager; nothing is opened in-app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
