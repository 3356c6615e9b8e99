/*
 * Downloads a file from a URL and opens it in another app. A download starts either from the
 * five-argument constructor or from a WebView through downloadListener. The listener fills url,
 * fileName, extension and mimeType from the WebView's request, then sends one hard-coded origin to
 * the system DownloadManager and every other origin to the in-app DownloadTask. DownloadTask
 * fetches the file into the external cache directory while progressDialog shows progress, and on
 * success hands a FileProvider URI to openDownloadedFile. Cookies for cookieUrl's host come from
 * the WebView CookieManager, and stored login credentials answer HTTP authentication challenges.
 */
package app.util;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;
import net.ellazo.ServiceUrls;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import timber.log.Timber;

/**
 * Klasse für das Herunterladen und Öffnen von Dateien.
 */

public class FileDownloader
{
    /**
     * Used to build the progress dialog, read strings, get the power service and act as the
     * FileProvider base; openDownloadedFile and enqueueDownload use the application context
     * instead.
     */
    public final Context context;
    /**
     * fileName and extension are set either by the five-argument constructor or by
     * downloadListener; downloadFile and enqueueDownload read them, so one of those must run
     * first. cookieUrl names the page whose WebView cookies are sent with each request to its host.
     */
    public String url, fileName, extension, mimeType, cookieUrl = "";
    /**
     * Created once per FileDownloader in initProgressDialog and reused by every downloadFile call,
     * which rebinds its cancel listener to the new task.
     */
    public ProgressDialog progressDialog;

    /**
     * Leaves url, fileName and extension null and cookieUrl empty, so downloadListener must fire
     * before any download.
     */
    public FileDownloader(Context context)
    {
        this.context           = context;
        this.cookieUrl         = "";

        this.initProgressDialog();
    }

    public FileDownloader(Context context, String cookieUrl)
    {
        this.context           = context;
        this.cookieUrl         = cookieUrl;

        this.initProgressDialog();
    }

    /**
     * Lowercases the extension before mapping it, so "PDF" yields mimeType "pdf"; extension must
     * not be null here.
     */
    public FileDownloader(Context context, String cookieUrl, String url, String fileName, String extension)
    {
        this.context   = context;
        this.cookieUrl = cookieUrl;
        this.url       = url;
        this.fileName  = fileName;
        this.extension = extension.toLowerCase();
        this.mimeType  = mimeTypeForExtension(this.extension);

        this.initProgressDialog();
    }

    public DownloadListener getDownloadListener()
    {
        return downloadListener;
    }

    /**
     * Set on a WebView so its download requests are handled here; the reported mimeType only feeds
     * guessFileName, and the stored mimeType is derived from the extension.
     */
    public final DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
        {
            // Derives a file name from the Content-Disposition header, the URL and the reported
            // MIME type.
            final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String origin = scheme + "://" + host;

            FileDownloader.this.url = url;
            // Splits at the last dot, so "report.v2.pdf" gives fileName "report.v2" and extension
            // "pdf". A name without a dot keeps the whole name and gets an empty extension.
            final int dot = filename.lastIndexOf(".");
            FileDownloader.this.fileName  = dot >= 0 ? filename.substring(0, dot) : filename;
            FileDownloader.this.extension = dot >= 0 ? filename.substring(dot + 1).toLowerCase() : "";
            FileDownloader.this.mimeType       = mimeTypeForExtension(FileDownloader.this.extension);
            Timber.d("Host: " + uri.getHost());
            Timber.d("Authority: " + uri.getAuthority());
            Timber.d("path: " + uri.getPath());
            Timber.d("scheme: " + scheme);
            Timber.d("origin: " + origin);
            Timber.d("cookieName: " + cookieUrl);

            // The whole origin must match, so a different host or plain http on that host goes to
            // downloadFile; enqueueDownload saves into public Downloads instead of the cache and
            // does not open the file.
            if("https://webmail.th-wildau.de".equals(origin)) {
                enqueueDownload();
            } else {
                downloadFile();
            }
        }
    };

    /**
     * Returns only the subtype that callers prefix with "application/": "xlsx" gives
     * "vnd.ms-excel", hence "application/vnd.ms-excel". Matching is case-sensitive, which is why
     * callers lowercase first, and an unknown or empty extension gives the wildcard "*".
     */
    public String mimeTypeForExtension(String extension) {
        if (extension.equals("doc") || extension.equals("dot") || extension.equals("docx"))
        {
            return "msword";
        }
        else if (extension.equals("xls") || extension.equals("xlt") || extension.equals("xla") || extension.equals("xlsx"))
        {
            return "vnd.ms-excel";
        }
        else if (extension.equals("ppt") || extension.equals("pot") || extension.equals("pps") || extension.equals("ppa"))
        {
            return "vnd.ms-powerpoint";
        }
        else if (extension.equals("pdf"))
        {
            return "pdf";
        }
        else
        {
            return "*";
        }
    }

    /**
     * Starts indeterminate; onProgressUpdate makes it determinate once a content length is known.
     * Being cancelable lets a back press fire the cancel listener set in downloadFile.
     */
    public final void initProgressDialog()
    {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(R.string.file_downloading));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setProgress(0);
    }

    /**
     * A new DownloadTask is needed on each call because an AsyncTask can execute only once.
     * cancel(true) interrupts the worker thread, and the read loop in doInBackground also checks
     * isCancelled.
     */
    public void downloadFile()
    {
        final DownloadTask downloadTask = new DownloadTask();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            } });
        progressDialog.show();
        downloadTask.execute();
    }

    /**
     * The String params are unused; the task reads url, fileName, extension, mimeType and
     * cookieUrl from the enclosing FileDownloader. Progress values are bytes read so far, and a
     * null result means the download failed.
     */
    public class DownloadTask extends AsyncTask<String, Integer, File>
    {
        public PowerManager.WakeLock wakeLock;
        /**
         * Stays -1 until the server answers; getContentLength also returns -1 when the length is
         * unknown, and then no progress is published and the dialog stays indeterminate.
         */
        public int totalBytes = -1;
        /**
         * Kept as a field so onCancelled can delete a partly written file.
         */
        public File outputFile;

        /**
         * Integer division truncates: 1536 bytes give 1 kb.
         */
        public long toKilobytes(long bytes)
        {
            return bytes / 1024;
        }

        @Override
        public File doInBackground(String... sUrl)
        {
            // The path depends only on name and extension, so a later download with the same name
            // overwrites the earlier file.
            this.outputFile = new File(UnidosApp.getAppContext().getExternalCacheDir(), fileName + "." + extension);
            this.outputFile.deleteOnExit();
            Timber.d("FILE: " + this.outputFile.getAbsolutePath());

            // An existing file is returned without contacting the server only when its timestamp
            // matches the last recorded download.
            if(this.outputFile.exists() && this.outputFile.lastModified() == PreferenceUtils.getLong(UnidosApp.getAppContext(), "lastGradesDownload", 0))
            {
                return this.outputFile;
            }

            // Declared before try so finally can close whatever was opened before a failure.
            InputStream input = null;
            OutputStream output = null;
            boolean closeFailed = false;
            HttpURLConnection connection = null;
            try
            {
                // Supplies the stored login to the cookieUrl host and the campus server, whose grade
                // files need it, when they answer with an HTTP authentication challenge. setDefault
                // applies process-wide.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                        final String host = getRequestingHost();
                        if (host == null || !(host.equalsIgnoreCase(Uri.parse(cookieUrl).getHost())
                                || host.equalsIgnoreCase(ServiceUrls.baseUri("Grades").build().getHost())))
                        {
                            return null;
                        }
                        return new PasswordAuthentication(PreferenceUtils.getLoginUsername(), PreferenceUtils.getLoginPassword().toCharArray());
                    }
                });
                // Cookie string for cookieUrl, attached below only when the file's host equals
                // that page's host, so other hosts do not receive it.
                final String baseUrl = CookieManager.getInstance().getCookie(cookieUrl);
                Timber.d("File URL: " + url);
                String urlString = url;
                // This local url shadows the outer field from here on.
                URL url = new URL(urlString);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                if (url.getHost().equalsIgnoreCase(Uri.parse(cookieUrl).getHost()))
                {
                    connection.addRequestProperty("Cookie", baseUrl);
                }
                connection.setInstanceFollowRedirects(true);
                connection.setUseCaches(false);
                connection.connect();

                // Any status other than 200, such as 206 or 404, ends the task with null and the
                // error toast.
                if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    Timber.d("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    return null;
                }

                this.totalBytes = connection.getContentLength();

                Timber.d("File content length: " + this.totalBytes);

                input = new BufferedInputStream(connection.getInputStream());
                output = new BufferedOutputStream(new FileOutputStream(this.outputFile));

                byte[] data = new byte[4096];
                long downloadBytes = 0;
                int count;

                // Ends when read returns -1 at the end of the stream.
                while((count = input.read(data)) > 0)
                {
                    // Checked after each read of up to 4096 bytes; finally still closes output and
                    // disconnects. Because the task is cancelled, AsyncTask calls onCancelled
                    // rather than onPostExecute.
                    if(isCancelled())
                    {
                        input.close();
                        return null;
                    }

                    downloadBytes += count;

                    if(totalBytes > 0)
                    {
                        // Publishes raw bytes as an int; onProgressUpdate converts both this and
                        // totalBytes to kilobytes.
                        publishProgress((int) downloadBytes);
                    }
                    output.write(data, 0, count);
                    Timber.d("Download write bytes: " + count);
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (RuntimeException re)
            {
                re.printStackTrace();
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (output != null)
                        output.close();
                }
                catch (IOException e)
                {
                    // A failed close may leave buffered bytes unwritten, so the file is not
                    // returned.
                    closeFailed = true;
                }
                try
                {
                    if (input != null)
                        input.close();
                }
                catch (IOException ignored) {}

                if (connection != null)
                    connection.disconnect();
            }
            if (closeFailed)
            {
                return null;
            }
            Timber.d("Returning file: " + this.outputFile);
            return this.outputFile;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The lock times out after 10 * 60 * 1000 = 600000 ms, ten minutes, even if release is
            // never reached.
            this.wakeLock.acquire(10 * 60 * 1000);

            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);

            progressDialog.setIndeterminate(false);
            // Example: totalBytes 5000000 with 2048000 bytes read gives max 4882 and progress
            // 2000, shown as "2000/4882 kb".
            progressDialog.setMax((int) this.toKilobytes(this.totalBytes));
            progressDialog.setProgress((int) this.toKilobytes(progress[0]));
            progressDialog.setProgressNumberFormat("%1d/%2d kb");
        }

        @Override
        public void onPostExecute(File output)
        {
            super.onPostExecute(output);

            // Released here or in onCancelled; AsyncTask calls only one of the two for a given
            // run.
            this.wakeLock.release();
            progressDialog.dismiss();

            if(output == null)
            {
                Toast.makeText(context, context.getString(R.string.file_downloading_error), Toast.LENGTH_LONG).show();
                return;
            }

            // The authority is the package name plus ".provider" and must match a provider the app
            // declares; the content URI lets the viewer read a file in app storage.
            Uri fileUri = FileProvider.getUriForFile(FileDownloader.this.context, FileDownloader.this.context.getApplicationContext().getPackageName() + ".provider", output);
            openDownloadedFile(fileUri, mimeType);
        }

        @Override
        public void onCancelled(File result)
        {
            super.onCancelled(result);

            // Deletes the partly written file before telling the user the download was aborted.
            this.wakeLock.release();
            if (this.outputFile != null)
            {
                boolean deleted = this.outputFile.delete();
                Timber.d("File deleted " + deleted);
            }

            Toast.makeText(context, context.getString(R.string.file_downloading_aborted), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses url, fileName, extension and mimeType as set by downloadListener. The DownloadManager
     * performs the request itself, so the WebView cookie is copied into the request header
     * explicitly. The file lands in public Downloads with a notification shown on completion.
     */
    public final void enqueueDownload() {
        Authenticator.setDefault(new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(PreferenceUtils.getLoginUsername(), PreferenceUtils.getLoginPassword().toCharArray());

            }
        });
        Uri uri = Uri.parse(url);
        Timber.d("Host: " + uri.getHost());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(uri.getHost());
        request.setTitle(fileName);
        request.setMimeType("application/" + mimeType);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(cookieUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + "." + extension);

        DownloadManager dm = (DownloadManager) UnidosApp.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null; then nothing is queued and the error toast is shown.
        if (dm != null) {
            dm.enqueue(request);
            Toast.makeText(UnidosApp.getAppContext(), UnidosApp.getAppContext().getString(R.string.file_downloading), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(UnidosApp.getAppContext(), UnidosApp.getAppContext().getString(R.string.file_downloading_error), Toast.LENGTH_LONG).show();
        }
    }

    public static void openDownloadedFile(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/" + mimeType);
        try {
            UnidosApp.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setDataAndType(uri, "application/*");
            try {
                UnidosApp.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(UnidosApp.getAppContext(), UnidosApp.getAppContext().getString(R.string.file_open_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
