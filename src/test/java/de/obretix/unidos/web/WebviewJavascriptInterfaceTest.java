package de.obretix.unidos.web;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewJavascriptInterfaceTest {

    @Test
    public void blobDataIsSavedToDownloadsAndTheNotificationOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewJavascriptInterface bridge = new WebviewJavascriptInterface(activity) {};
        Uri expected = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(expected, written);
        byte[] pdf = "%PDF-1.4 timetable".getBytes();

        bridge.getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP),
                "timetable.pdf", "application/pdf");

        assertArrayEquals(pdf, written.toByteArray());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("timetable.pdf", shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(expected, open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void blobScriptQuotesItsValuesAndOtherUrlsGetNone() {
        WebviewJavascriptInterface bridge = new WebviewJavascriptInterface(Robolectric.buildActivity(Activity.class).get()) {};

        String script = bridge.buildBlobScript("blob:https://portal.example/1", "it's.pdf", "application/pdf");

        assertEquals(true, script.contains("UnidosInterface.getBase64FromBlobData(base64data, 'it\\'s.pdf', 'application/pdf')"));
        assertEquals("javascript: console.log('It is not a Blob URL');", bridge.buildBlobScript("https://x/y.pdf", "y.pdf", "application/pdf"));
    }
}
