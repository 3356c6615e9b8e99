/*
 * Shows the site of loginUrl and baseUrl in a WebView and signs in by posting the stored
 * credentials to loginUrl. onCreate reads an optional redirect URL and shows a progress dialog.
 * onViewCreated configures the WebView and installs a client whose onPageFinished closes the
 * dialog and loads the redirect once. It then calls submitLogin. The callbacks share
 * progressDialog, webView, redirectUrl and tryCount, so onCreate must run before onViewCreated.
 * onDestroy closes the dialog and prunes old files from the external cache.
 */
package de.obretix.unidos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.util.FileDownloader;
import app.util.FragmentNavigator;
import app.util.PreferenceUtils;

public class MoodleFragment extends BaseFragment
{
    public final String tag = "WebViewMoodleFragment";
    public ProgressDialog progressDialog;
    public WebView webView;

    public final String homeUrl = "https://elearning.th-wildau.de/my/";

    /**
     * The "redirect" key is read back in onCreate and "fragment_title" in
     * BaseFragment.onViewCreated; the result is whatever FragmentNavigator returns.
     */
    public static boolean open(AppCompatActivity context, String redirectUrl)
    {
        Bundle args = new Bundle();
        args.putString("redirect", redirectUrl);
        args.putString("fragment_title", context.getString(R.string.title_moodle));
        return FragmentNavigator.showFragmentWithTitleResource(context, R.string.title_moodle, MoodleFragment.class, args);
    }

    /**
     * Static accessors let the anonymous listeners below reach this fragment's dialog and WebView.
     */
    public static ProgressDialog getProgressDialog(MoodleFragment fragment) {
        return fragment.progressDialog;
    }

    public static WebView getWebView(MoodleFragment fragment) {
        return fragment.webView;
    }

    /**
     * Page to load after login; null when none was given, and reset to null after its single load.
     */
    public String redirectUrl;


    /**
     * True only when the link's host equals the host of baseUrl exactly; a subdomain or a link
     * without a host gives false.
     */
    public static boolean isValidLink(Uri link)
    {
        return "elearning.th-wildau.de".equals(link.getHost());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // An empty or missing bundle leaves redirectUrl null, so no extra page follows the login.
        if (args != null && !args.isEmpty())
            redirectUrl = args.getString("redirect", null);

        new StringBuilder().append("Redirect: ").append(redirectUrl);

        setHasOptionsMenu(true);

        // Built from the host activity and shown before the view exists, so it covers the whole
        // login; its back button only closes the dialog, loading goes on.
        progressDialog = new ProgressDialog(getSupportActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(true);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MoodleFragment.getProgressDialog(MoodleFragment.this).dismiss();
            }
        });
        progressDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_moodle, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Removes items added by the host or other fragments while this one is shown.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // With an empty back stack, Up starts the tablet or phone main activity, chosen by
                // the isTablet resource, and finishes this host. Otherwise the case falls through
                // to default and super handles the item.
                boolean isTablet = getResources().getBoolean(R.bool.isTablet);

                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Intent intent;
                    if (isTablet) {
                        intent = new Intent(getActivity(), MainActivityTablet.class);
                    } else {
                        intent = new Intent(getActivity(), MainActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    getActivity().finish();
                    return true;
                }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        // Before Lollipop, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            CookieSyncManager.createInstance(getContext());
            CookieManager.getInstance().setAcceptCookie(true);
        } else // Disable 3rdparty cookine filtering for main moodle view in lollipop and above
        {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back moves through WebView history while there is some; only ACTION_DOWN steps
                // back, but down and up are both consumed so the host never sees that press.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && getWebView(MoodleFragment.this).canGoBack())
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        getWebView(MoodleFragment.this).goBackOrForward(-1);
                    return true;
                }
                return false;
            }
        });

        FileDownloader downloadWebViewClient = new FileDownloader(getContext(), baseUrl);
        webView.setDownloadListener(downloadWebViewClient.getDownloadListener());

        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageFinished(WebView view, String url)
                                     {
                                         new StringBuilder().append("Page finishedLoading: url: ").append(url);

                                         // Any finished page closes the dialog if it is still up.
                                         if (getProgressDialog(MoodleFragment.this) != null && getProgressDialog(MoodleFragment.this).isShowing())
                                             getProgressDialog(MoodleFragment.this).dismiss();

                                         // Once the login page has finished, the link's page loads, once.
                                         if (redirectUrl != null)
                                         {
                                             view.loadUrl(redirectUrl);
                                             redirectUrl = null;
                                         }

                                         super.onPageFinished(view, url);
                                     }

                                     @Override
                                     public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError sslError)
                                     {
                                         new StringBuilder().append("onReceivedSSLError, sslError: ").append(sslError.getCertificate().toString());
                                         // Any certificate error cancels the load, so that page is
                                         // never shown.
                                         handler.cancel();
                                     }
                                 }
        );

        // The reset gives each new view one login attempt. It comes after the client setup so that
        // onPageFinished sees the login's pages.
        this.tryCount = 0;
        submitLogin();
    }

    public final void submitLogin() {
        // a second attempt gives up and resets the counter
        this.tryCount++;
        new StringBuilder().append("Tries ").append(this.tryCount);
        // Example: the call from onViewCreated raises tryCount from 0 to 1 and posts; a further
        // call without a reset raises it to 2, closes the dialog and posts nothing.
        if (this.tryCount > 1)
        {
            progressDialog.dismiss();
            this.tryCount = 0;
            return;
        }

        // Each value is form-encoded, so a password "a&b" is sent as "a%26b" and cannot split into
        // extra fields.
        String postData = "username="
                + formEncode(PreferenceUtils.getLoginUsernameFromContext(UnidosApp.getAppContext()))
                + "&password="
                + formEncode(PreferenceUtils.getLoginPasswordFromContext(UnidosApp.getAppContext()));

        webView.postUrl(loginUrl, postData.getBytes(StandardCharsets.UTF_8));

        // Stores when this login was posted, as epoch milliseconds in a decimal string.
        PreferenceUtils.putString(UnidosApp.getAppContext(), "lastMoodleCookie",
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * String.valueOf turns null into the text "null", which is then sent; a space becomes "+". The
     * catch is only reached if UTF-8 were unsupported, which Java does not allow.
     */
    private static String formEncode(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The 1000L keeps the product in long range: 2,592,000,000 ms would overflow an int.
        long maxFileAge = 1000L * 60 * 60 * 24 * 30; // 30 days
        long currTime = System.currentTimeMillis();

        long t_30DaysAgo = currTime - maxFileAge;

        File cacheDir = UnidosApp.getAppContext().getExternalCacheDir();

        // getExternalCacheDir returns null when external storage is unavailable; then nothing is
        // pruned.
        if (cacheDir == null)
            return;

        for (File aFile : cacheDir.listFiles()) {
            new StringBuilder().append("File: ").append(aFile);
            new StringBuilder().append(" Lastmodified: ").append(aFile.lastModified()).append(" 30 ago: ").append(t_30DaysAgo);
            // Example: at currTime 3,000,000,000 the cutoff is 408,000,000, so a file modified at
            // 400,000,000 is deleted. lastModified returns 0 on error, so such entries are deleted
            // too; non-empty directories survive because File.delete fails on them.
            if (aFile.lastModified() < t_30DaysAgo) {
                aFile.delete();
            }
        }
    }

    public int tryCount;
    public final String loginUrl = "https://elearning.th-wildau.de/login/index.php";
    public final String baseUrl = "https://elearning.th-wildau.de";
}
