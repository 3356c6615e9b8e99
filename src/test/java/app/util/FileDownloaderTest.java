package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;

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
import java.net.InetSocketAddress;
import java.nio.file.Files;

import de.obretix.unidos.R;
import de.obretix.unidos.THPortalFragment;
import de.obretix.unidos.WebViewTHPortalActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private static final byte[] PDF = "%PDF-1.4 lecture notes".getBytes();
    private HttpServer server;
    private String base;
    private WebViewTHPortalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/report.pdf");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        activity = Robolectric.buildActivity(WebViewTHPortalActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The download listener that THPortalFragment sets on its WebView. */
    private DownloadListener pageDownloads() {
        THPortalFragment fragment = (THPortalFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fmFrame);
        WebView webView = fragment.webView;
        return shadowOf(webView).getDownloadListener();
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null || ShadowToast.getLatestToast() != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void pageDownloadIsSavedToTheCacheAndOpenedThroughTheFileProvider() throws Exception {
        pageDownloads().onDownloadStart(base + "report.pdf", "test", "attachment; filename=report.pdf", "application/pdf", PDF.length);

        Intent open = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://de.obretix.unidos.provider/external_cache/report.pdf", open.getData().toString());
        File saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "report.pdf");
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedDownloadShowsAnErrorAndOpensNothing() throws Exception {
        pageDownloads().onDownloadStart(base + "missing.pdf", "test", "attachment; filename=missing.pdf", "application/pdf", 0);

        assertNull(awaitStartedActivity());
        assertEquals(activity.getString(R.string.file_downloading_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webmailDownloadsGoToTheDownloadManager() {
        new FileDownloader(activity, "https://webmail.th-wildau.de/").getDownloadListener().onDownloadStart(
                "https://webmail.th-wildau.de/attachment/invoice.pdf", "test", "attachment; filename=invoice.pdf", "application/pdf", 10);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("invoice", shadowOf(request).getTitle());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
