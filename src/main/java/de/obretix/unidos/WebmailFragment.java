/*
 * Shows the page from getStartUrl in a WebBaseFragment, signs in by script after each navigation,
 * and reports finished downloads. onNavigationFinished runs injectLoginScript, then injects the
 * webmailFileDownloadListener asset script. onCreate creates the download JavaScript interface and
 * registers downloadReceiver for download-complete broadcasts on the application context.
 * onDestroy unregisters the receiver, so the two calls must stay paired. The receiver looks up the
 * finished download and shows a snackbar that opens the file, or an error snackbar.
 */
package de.obretix.unidos;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import de.obretix.unidos.unidosweb.WebBaseFragment;
import de.obretix.unidos.web.WebviewJavascriptInterface;

import app.util.FileDownloader;
import app.util.ResourceHelper;
import app.util.PreferenceUtils;

public class WebmailFragment extends WebBaseFragment<WebviewJavascriptInterface>
{
    /**
     * Returned by getJavascriptInterface; null until onCreate has run.
     */
    public WebviewJavascriptInterface javascriptInterface;

    public static class DownloadJsInterface extends WebviewJavascriptInterface
    {
        public DownloadJsInterface(Context context)
        {
            super(context);
        }

        @JavascriptInterface
        public void willDownloadFile()
        {
            // JS calls arrive off the main thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    showDialog()
            );
        }
    }

    /**
     * Both anchor getters return the same coordinatorLayout.
     */
    public static CoordinatorLayout getErrorAnchorLayout(WebmailFragment fragment)
    {
        return fragment.coordinatorLayout;
    }

    public static CoordinatorLayout getDownloadAnchorLayout(WebmailFragment fragment)
    {
        return fragment.coordinatorLayout;
    }

    @Override
    public WebviewJavascriptInterface getJavascriptInterface()
    {
        return javascriptInterface;
    }

    /**
     * This URL's host also limits where injectLoginScript fills the form.
     */
    @Override
    public String getStartUrl()
    {
        return "https://webmail.th-wildau.de/";
    }

    /**
     * Runs after every navigation. The form is filled and submitted only on the start URL's host,
     * when a username field exists and no error other than session expiry is shown, so rejected credentials are not
     * resubmitted on each page load.
     */
    public final void injectLoginScript()
    {
        // credentials are quoted as JS string literals
        String javascript = String.join("",
            "(function() {",
            "if (location.protocol !== 'https:' || location.hostname !== ", JSONObject.quote(String.valueOf(Uri.parse(getStartUrl()).getHost())), ") return;",
            "var username = document.getElementById('username');",
            "var password = document.getElementById('password');",
            "var remember = document.getElementById('remember');",
            "var error_div = document.getElementById('errorMessageDiv');",
            "if (!username) return;",
            "var error = error_div.innerHTML.trim();",
            "var has_error = error.length > 0 && error.indexOf('session has expired') === -1;",
            "var form = username.closest('form');",
            "if (!form || has_error) return;",
            "username.value = ", JSONObject.quote(String.valueOf(PreferenceUtils.getLoginUsernameFromContext(UnidosApp.getAppContext()))), ";",
            "password.value = ", JSONObject.quote(String.valueOf(PreferenceUtils.getLoginPasswordFromContext(UnidosApp.getAppContext()))), ";",
            "remember.checked = true;",
            "form.submit();",
            "})();"
        );

        // Example: an errorMessageDiv reading "Your session has expired" counts as no error, so
        // the form is filled, remember is checked and the form submitted; any other non-empty text
        // stops the script. The result goes to onScriptResult, which ignores it.
        webView.evaluateJavascript(javascript, result -> onScriptResult(result));
    }

    public static void onScriptResult(String result) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // JS interface notified before a file download starts
        javascriptInterface = new DownloadJsInterface(getContext());
        // The receiver is an inner class holding this fragment, so it must be unregistered in
        // onDestroy or it keeps the fragment alive.
        UnidosApp.getAppContext().registerReceiver(
                downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same application context as the registration in onCreate.
        UnidosApp.getAppContext().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onNavigationFinished()
    {
        // Runs before the context check, so the login is attempted even when only the asset read
        // would be skipped.
        injectLoginScript();

        if (getContext() == null)
            return;

        String script = ResourceHelper.readAssetFile(getContext(), "webmailFileDownloadListener");
        // A missing or empty asset is skipped.
        if (script != null && !script.isEmpty()) {
            new StringBuilder().append("INjecting script ").append(script);
            webClient.executeJavascript(script);
        }
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder().append("Received intent: ").append(intent);
            // When the broadcast carries no id, -1 is used; the query then finds no row, title
            // stays empty and the error snackbar is shown.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            DownloadManager downloadManager = (DownloadManager) UnidosApp.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // Without the download service only the error snackbar is shown.
            if (downloadManager == null) {
                Snackbar.make(getErrorAnchorLayout(WebmailFragment.this), R.string.snack_error_download_failed, Snackbar.LENGTH_LONG).show();
                return;
            }
            // getUriForDownloadedFile returns null unless the download succeeded.
            Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
            String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            // Stays empty unless a row for this id exists with a successful status; then only the
            // error snackbar is shown.
            String title = "";
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    int title_index = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
                    title = cursor.getString(title_index);
                }
            }
            cursor.close();
            // Example: a failed download leaves title empty, so the error snackbar is shown.
            if (fileUri == null || title == null || title.isEmpty()) {
                Snackbar.make(getErrorAnchorLayout(WebmailFragment.this), R.string.snack_error_download_failed, Snackbar.LENGTH_LONG).show();
                return;
            }
            // The action label is open_file in upper case; tapping it passes the URI and MIME type
            // to FileDownloader.openDownloadedFile.
            Snackbar.make(getDownloadAnchorLayout(WebmailFragment.this), title, Snackbar.LENGTH_LONG).setAction(getString(R.string.open_file).toUpperCase(), view -> openDownloadedFile(fileUri, mimeType, view)).show();
        }
        public static void openDownloadedFile(Uri uri, String mimeType, View view) {
            FileDownloader.openDownloadedFile(uri, mimeType);
        }
    };

}
