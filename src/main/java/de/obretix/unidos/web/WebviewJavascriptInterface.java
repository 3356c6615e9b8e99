/*
 * Abstract JavaScript bridge that lets a page download blob content. buildBlobScript produces a
 * script that fetches a blob URL, streams progress into onBase64ProgressUpdate and hands the data
 * URL to getBase64FromBlobData. That method saves the data with saveBase64File into Downloads and
 * posts a notification. The constructor creates a single ProgressDialog that all of these share:
 * showDialog resets it to indeterminate, updateProgress switches it to a kilobyte count, and
 * saving dismisses it. The static exposeToStartHost decides whether a page sees the bridge under
 * "UnidosInterface", the name the generated script calls.
 */
package de.obretix.unidos.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import de.obretix.unidos.R;

import java.io.File;
import java.io.OutputStream;
import java.util.Random;

public abstract class WebviewJavascriptInterface {

    public final Context context;
    /**
     * One dialog per instance, created in the constructor and reused for each download.
     */
    private ProgressDialog dialog;

    /**
     * Registers api as "UnidosInterface" for a page on the start host and removes it for any other
     * page.
     */
    public static void exposeToStartHost(WebView view, WebviewJavascriptInterface api, Uri startUri, Uri page) {
        String startHost = startUri.getHost();
        // Hosts must match exactly, and a start URI without a host removes the interface for every
        // page. Registration and removal only show up for the page loaded next, which is why
        // callers run this before a navigation.
        if (startHost != null && startHost.equals(page.getHost())) {
            view.addJavascriptInterface(api, "UnidosInterface");
        } else {
            view.removeJavascriptInterface("UnidosInterface");
        }
    }

    public WebviewJavascriptInterface(Context c) {
        this.context = c;
        // The dialog must exist before any progress, show or dismiss call, since those use it
        // without a null check.
        initDialog();
    }

    /**
     * For example, total 2048 and loaded 1536 give a max of 2 and a progress of 1.
     */
    private void updateProgress(int total, int loaded) {
        dialog.setIndeterminate(false);
        dialog.setMax((int) toKilobytes(total));
        dialog.setProgress((int) toKilobytes(loaded));
        dialog.setProgressNumberFormat("%1d/%2d kb");
    }

    public long toKilobytes(long size) {

        // Integer division truncates, so any size under 1024 bytes counts as 0 kilobytes.
        return size / 1024;
    }


    public final void saveBase64File(String base64File, String fileName, String mimeType) {
        // The data URL prefix is stripped whatever MIME type it names.
        final String base64 = base64File.replaceFirst("^data:[^,]*;base64,", "");
        final byte[] decodedBytes = Base64.decode(base64, 0);

        final ContentValues values = new ContentValues();
        // The display name and MIME type become the MediaStore entry's metadata on Android Q and
        // later.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        final ContentResolver resolver = context.getContentResolver();

        final Uri uri;
        // From Android Q on, the file is inserted into the shared Downloads collection. insert may
        // return null, in which case nothing is written.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else {
            // Before that the file goes to the app's own download folder, shared through the
            // FileProvider.
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName));
        }

        // Errors while opening or writing are caught and not reported; the notification below is
        // shown only when the file was written.
        boolean written = false;
        if (uri != null) {
            // Try-with-resources closes the stream whether or not the write succeeds.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                outputStream.write(decodedBytes, 0, decodedBytes.length);
                written = true;
            } catch (Exception e) {
                e.toString();
            }
        }

        if (written) {
            showDownloadNotification(uri, fileName, mimeType);
        }

        // The dismissal is posted to the main thread because calls arriving through
        // getBase64FromBlobData run on a WebView background thread. It happens whether or not the
        // file was written.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::dismissDialog);


        Thread myThread = new Thread() {
            @Override
            public void run() {
            }
        };
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Resets the dialog to indeterminate with no number format; updateProgress later makes it
     * determinate once sizes arrive.
     */
    public void showDialog() {
        dialog.setIndeterminate(true);
        dialog.setProgress(0);
        dialog.setProgressNumberFormat(null);
        dialog.show();
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added for quotes and line breaks are not
        // doubled again. For example, it's comes out as it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public String buildBlobScript(String url, String fileName, String mimetype) {
        // Only URLs starting with blob get the download script; anything else gets a javascript:
        // URL that only logs.
        if (url.startsWith("blob")) {
            final String safeUrl = escapeJs(url);
            final String safeFileName = escapeJs(fileName);
            final String safeMimetype = escapeJs(mimetype);
            // Self-invoking script that fetches the blob and reports progress to
            // onBase64ProgressUpdate. It reads a status-200 response as a data URL and passes it,
            // with the file name and MIME type, to getBase64FromBlobData, so the page must have
            // UnidosInterface registered for these calls to land. All three values are escaped
            // because they sit inside single-quoted strings.
            final String getBase64StringFromBlobUrl = "(function() {" +
                    "console.log('blob', '" + safeUrl + "');" +

                    "var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '" + safeUrl + "', true);" +
                    "xhr.setRequestHeader('Content-type','" + safeMimetype + "');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onprogress = function(e) {" +
                    "UnidosInterface.onBase64ProgressUpdate(e.lengthComputable, e.loaded, e.total);" +
                    "};" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobPdf = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobPdf);" +
                    "        console.log(e); " +
                    "        console.log(blobPdf); " +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            UnidosInterface.getBase64FromBlobData(base64data, '" + safeFileName + "', '" + safeMimetype + "');" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();" +
                    "})();";
            return getBase64StringFromBlobUrl;
        } else {

            return "javascript: console.log('It is not a Blob URL');";
        }
    }

    public final void initDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.preparing_download));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.setProgress(0);
    }

    @JavascriptInterface
    public void onBase64ProgressUpdate(boolean computable, int loaded, int total) {
        // The dialog is a UI object, so the update is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> updateProgress(total, loaded));
    }


    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String filename, String mimetype) {
        // Runs the whole save, including decoding and writing, on the thread the WebView calls in
        // on.
        saveBase64File(base64Data, filename, mimetype);
    }

    public final void showDownloadNotification(Uri uri, String fileName, String mimetype) {
        // An id from 0 to 999, drawn from a generator seeded with the current time.
        final int notificationId = new Random(System.currentTimeMillis()).nextInt(1000);

        final Intent downloadIntent = new Intent();
        downloadIntent.setAction(Intent.ACTION_VIEW);
        downloadIntent.setDataAndType(uri, mimetype);
        // The read grant lets the app that opens the notification read the content URI.
        downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Marked immutable, since newer Android versions require a mutability flag. Cancel-current
        // replaces an existing matching PendingIntent with request code 1.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, downloadIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification needs a channel, which is created here right before
        // notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "NEW_CHANNEL_1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            Notification notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentText("Download complete").setContentTitle(fileName)
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .build();

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.notify(notificationId, notification);
            }
        } else {
            // Before O the channel id is ignored, and the defaults turn on sound, vibration and
            // lights.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NEW_CHANNEL_1").setDefaults(
                            NotificationCompat.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(fileName)
                    .setContentText(
                            "Download complete"
                    );

            // Unlike the O-and-later branch, this notification carries no content intent and is
            // removed shortly after posting.
            if (notificationManager != null) {
                notificationManager.notify(notificationId, builder.build());
                // cancel notification in 1 sec
                new Handler().postDelayed(new Runnable() {@Override public void run() { notificationManager.cancel(notificationId);}}, 1000);
            }
        }

    }

}
