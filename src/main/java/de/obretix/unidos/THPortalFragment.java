/*
 * Shows the portal in a WebView, signs in by posting the stored credentials to loginUrl, and can
 * then jump to a redirect URL from the arguments. onCreate sets up the action bar, reads the
 * redirect and shows a progress dialog. onViewCreated sets up cookies, back handling and
 * downloads, installs a client, and posts the login last. The client is driven by redirectUrl: a
 * start of portalUrl loads the pending redirect, the redirect's own start clears it, and the
 * dialog closes only when a page finishes with nothing pending.
 */
package de.obretix.unidos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.util.FileDownloader;
import app.util.PreferenceUtils;

public class THPortalFragment extends BaseFragment
{
    public final String tag = "WebViewTHPortalFragment";
    /**
     * Argument key the redirect URL is read from.
     */
    public final String redirectParamName = "redirect";
    public ProgressDialog progressDialog;
    public WebView webView;
    /**
     * Non-null while a redirect is pending; the client callbacks read and clear it.
     */
    public String redirectUrl = null;
    public final boolean reloadEnabled = false;

    public final String loginUrl = "https://thonline.th-wildau.de/qisserver/rds?state=user&type=1&category=auth.login";
    public final String portalUrl = "https://thonline.th-wildau.de/qisserver/pages/cs/sys/portal/hisinoneStartPage.faces?chco=y";

    /**
     * Static accessors let the anonymous listeners below reach this fragment's state.
     */
    public static ProgressDialog getProgressDialog(THPortalFragment fragment) {
        return fragment.progressDialog;
    }

    public static WebView getWebView(THPortalFragment fragment) {
        return fragment.webView;
    }

    public static String getRedirectUrl(THPortalFragment fragment) {
        return fragment.redirectUrl;
    }

    public static String setRedirectUrl(THPortalFragment fragment, String newUrl) {
        fragment.redirectUrl = newUrl;
        return newUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Skipped when the host has no support action bar.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("TH Online Portal");
        }


        Bundle args = getArguments();

        new StringBuilder().append("Args: ").append(args);

        // An empty or missing bundle leaves redirectUrl null, so no redirect follows the portal
        // page.
        if (args != null && !args.isEmpty())
            redirectUrl = args.getString(redirectParamName, null);

        // Shown from onCreate so it covers the login; its back button only closes the dialog.
        progressDialog = new ProgressDialog(getSupportActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(true);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getProgressDialog(THPortalFragment.this).dismiss();
            }
        });
        progressDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_thportal, container, false);
    }

    @Override
    public void onDestroy()
    {
        // Closes the dialog if it is still up, before the fragment's own teardown.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        menu.clear();
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webViewThPortal);
        webView.getSettings().setJavaScriptEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // SDK 21 and later can accept third-party cookies per WebView.
        if (Build.VERSION.SDK_INT > 20)
        {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }


        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back steps through WebView history on ACTION_DOWN; down and up are both consumed
                // while history exists.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && getWebView(THPortalFragment.this).canGoBack())
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        getWebView(THPortalFragment.this).goBackOrForward(-1);
                    return true;
                }
                return false;
            }
        });

        // Unlike MoodleFragment, the downloader gets no base URL.
        FileDownloader downloadWebViewClient = new FileDownloader(getContext());
        webView.setDownloadListener(downloadWebViewClient.getDownloadListener());

        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageFinished(WebView view, String url)
                                     {
                                         new StringBuilder().append("Page finishedLoading: url: ").append(url);

                                         // With a redirect pending, the dialog stays up through
                                         // the portal page and closes only on a finish after the
                                         // redirect was cleared.
                                         if (getRedirectUrl(THPortalFragment.this) == null && getProgressDialog(THPortalFragment.this).isShowing() )
                                             getProgressDialog(THPortalFragment.this).cancel();
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                                         new StringBuilder().append("Page started: url: ").append(url);

                                         // Trace: portalUrl starts with redirect R pending, so R
                                         // is loaded. R's start clears redirectUrl below, and R's
                                         // finish closes the dialog. Without a redirect the portal
                                         // page simply loads.
                                         if (portalUrl.equals(url) && getRedirectUrl(THPortalFragment.this) != null)
                                         {
                                             getWebView(THPortalFragment.this).loadUrl(getRedirectUrl(THPortalFragment.this));
                                         }

                                         // iff requested url page is loaded -> unset to allow moving away from it
                                         if (getRedirectUrl(THPortalFragment.this) != null && url.equals(getRedirectUrl(THPortalFragment.this))) {
                                             // The match is exact string equality, so a started
                                             // URL differing from R in any character leaves the
                                             // redirect pending.
                                             setRedirectUrl(THPortalFragment.this, null);
                                         }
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

        // Username goes in asdf and password in fdsa. Both are form-encoded, so an & or = in a
        // password stays inside its field.
        String postData = "asdf="
                + formEncode(PreferenceUtils.getLoginUsernameFromContext(UnidosApp.getAppContext()))
                + "&fdsa="
                + formEncode(PreferenceUtils.getLoginPasswordFromContext(UnidosApp.getAppContext()));

        // Posted only after the client is installed, so its callbacks see every page of the login.
        webView.postUrl(loginUrl, postData.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A null value is sent as the text "null"; the catch only returns the raw value if UTF-8 were
     * unsupported.
     */
    private static String formEncode(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }


}
