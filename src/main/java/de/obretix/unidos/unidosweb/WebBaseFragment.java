/*
 * Base for fragments that show one site in a WebView and let page script call a Java interface.
 * onCreate loads the pinned certificates, picks the start URL from the start_url argument or
 * getStartUrl and keeps it as startUri. onViewCreated then configures the WebView, installs the
 * WebClient, the chrome client, the back key handler, the download handler and the subclass's
 * interface, and loads that URL. WebClient checks pinned certificates on SSL errors, rebuilds the
 * WebView when the system kills its renderer, and sends links either to the app's navigator or on
 * in the WebView.
 */
package de.obretix.unidos.unidosweb;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.map.JsWebViewClient;
import de.obretix.unidos.web.UnidosChromeClient;
import de.obretix.unidos.web.WebviewJavascriptInterface;

import app.util.FileDownloader;
import app.util.FragmentNavigator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * T is the interface type each subclass supplies; pages see it as UnidosInterface.
 */
public abstract class WebBaseFragment<T extends WebviewJavascriptInterface> extends BaseFragment {

    /**
     * Argument key for the URL to open; when present it wins over getStartUrl.
     */
    public static final String KEY_START_URL = "start_url";
    protected CoordinatorLayout coordinatorLayout;
    protected WebView webView;
    protected T unidosInterface;
    /**
     * Filled by loadCertificates in onCreate and compared with the certificate of any page that
     * raises an SSL error.
     */
    private final ArrayList<SslCertificate> certificates = new ArrayList<>();
    /**
     * Set once in onCreate and loaded by onViewCreated, also when that method reruns after a
     * renderer loss.
     */
    private String currentUrl;
    /**
     * Raw resources read as X.509 certificates; it holds one resource id.
     */
    public static final int[] certificateResIds = {R.raw.chain};
    /**
     * The host and first path segment of this URL decide link routing and where the interface is
     * exposed.
     */
    private Uri startUri;
    protected WebClient webClient;
    protected FileDownloader fileDownload;

    /**
     * Delegates to webClient, which exists only after onViewCreated has run.
     */
    public boolean hasFinishedLoading(){
        return webClient.isPageLoaded();
    }

    /**
     * Each resource that parses as an X.509 certificate is wrapped as an SslCertificate and added;
     * one that fails to parse or has another type is skipped and the loop goes on.
     */
    private void loadCertificates(){
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int id : certificateResIds) {
                InputStream caInput = getResources().openRawResource(id);
                InputStream in = new BufferedInputStream(caInput);

                try {
                    // Generate the CA Certificate from the raw resource file
                    Certificate cert = cf.generateCertificate(in);

                    if(cert instanceof X509Certificate){
                        X509Certificate x509Certificate = (X509Certificate) cert;
                        SslCertificate sslCertificate = new SslCertificate(x509Certificate);
                        certificates.add(sslCertificate);

                    } else {
                        new StringBuilder().append("Wrong Certificate format: ").append(id);
                    }
                } catch (CertificateException e) {
                    new StringBuilder().append("Cannot read certificate: ").append(id);

                } finally {
                    // Both streams are closed whatever the parse result was.
                    try {
                        in.close();
                        caInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (CertificateException e){
            // Reached when no X.509 factory is available, which leaves the list empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The certificates have to be in place before onViewCreated starts the first load that
        // could raise an SSL error.
        loadCertificates();

        setHasOptionsMenu(true);
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        if(getArguments() != null && getArguments().containsKey(KEY_START_URL)){
            currentUrl = getArguments().getString(KEY_START_URL);
        } else {
            currentUrl = getStartUrl();
        }

        // Parsed once; later navigation changes the page but not this reference.
        startUri = Uri.parse(currentUrl);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new StringBuilder().append("Toolbar ").append(getSupportActionBar());
        CookieManager.getInstance().setAcceptCookie(true);
        ProgressBar progressBar = getSupportActivity().findViewById(R.id.progressBar);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        webView = view.findViewById(R.id.webview);
        // JavaScript is needed for UnidosInterface calls; the two window settings let script open
        // popups.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Every load skips the HTTP cache and goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // This setting exists from Android O onwards.
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A new client is made on each run of this method, so a rebuilt WebView gets its own.
        webClient = new WebClient(webView);
        webClient.setUrl(currentUrl);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new UnidosChromeClient(getSupportActivity(),progressBar));

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed while history exists, on both key down and key up, but only key
                // down navigates, so one press moves back one page.
                if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        // History navigation bypasses shouldOverrideUrlLoading, so set the interface here
                        if(unidosInterface != null) {
                            WebBackForwardList history = webView.copyBackForwardList();
                            // The entry one before the current index is where goBackOrForward(-1)
                            // will land, so its URL decides exposure before the move.
                            Uri previous = Uri.parse(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                            WebviewJavascriptInterface.exposeToStartHost(webView, unidosInterface, startUri, previous);
                        }
                        webView.goBackOrForward(-1);
                    }
                    return true;
                }
                // Without history the key passes on, so the activity handles back.
                return false;
            }
        });

        webView.setScrollContainer(false);

        fileDownload = new FileDownloader(getContext());
        webView.setDownloadListener(new WebDownloadHandler());
        unidosInterface = getJavascriptInterface();
        // A subclass may return null, and then no script bridge is registered.
        if(unidosInterface != null) webView.addJavascriptInterface(unidosInterface,"UnidosInterface");

        // CookieSyncManager is needed only before Lollipop, where it keeps cookies in sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            CookieSyncManager.createInstance(getSupportActivity());
            CookieSyncManager.getInstance().startSync();
        }
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are allowed for this WebView on later releases.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.loadUrl(currentUrl);
    }

    public abstract T getJavascriptInterface();

    public abstract String getStartUrl();





    /**
     * Called from WebClient.onPageFinished after each page load.
     */
    public abstract void onNavigationFinished();

    public class WebDownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            new StringBuilder().append("MY DOWLOAD ").append(url);
            // The name comes from the URL, the Content-Disposition header and the MIME type.
            String filename = URLUtil.guessFileName(url,contentDisposition,mimeType);
            new StringBuilder().append("Guessing name ").append(filename);
            // blob: URLs exist only inside the page, so the interface builds a script that reads
            // the data there and the client runs it; this path needs a non-null interface.
            if(url.startsWith("blob")){
                unidosInterface.showDialog();
                String script = unidosInterface.buildBlobScript(url, filename,mimeType);
                webClient.executeJavascript(script);
            } else{
                // Any other URL goes to FileDownloader's own listener with all the original
                // parameters.
                fileDownload.downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }

        }
    }

    public class WebClient extends JsWebViewClient {

        public WebClient(WebView attachedWebView) {
            super(attachedWebView);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view,url);
            // Runs the subclass hook after the parent client has handled the event.
            onNavigationFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            new StringBuilder().append("Page started ").append(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The failing certificate is compared as text first, then field by field through its
            // saved Bundle.
            SslCertificate currentCert = error.getCertificate();
            Bundle currentBundle = SslCertificate.saveState(currentCert);

            // With no certificates loaded the loop does nothing and the request is cancelled.
            for(SslCertificate cert : certificates){
                if(TextUtils.equals(currentCert.toString(),cert.toString())){

                    Bundle backupBundle = SslCertificate.saveState(cert);
                    boolean sslProceed = true;

                    // Proceed only if every stored field of the pinned certificate matches
                    for(String key : backupBundle.keySet()){
                        Object f1 = currentBundle.get(key);
                        Object f2 = backupBundle.get(key);
                        // Arrays are compared by reference with equals, so byte fields need
                        // Arrays.equals; two separate copies of the same bytes only match this
                        // way.
                        if(f1 instanceof byte[] && f2 instanceof byte[]){
                            sslProceed = Arrays.equals((byte[]) f1,(byte[]) f2);
                        } else {
                            // Null on both sides counts as a match.
                            sslProceed = f1 == null ? f2 == null : f1.equals(f2);
                        }
                        // The first mismatch stops this certificate, and the outer loop tries the
                        // next stored one.
                        if (!sslProceed) break;

                    }

                    if (sslProceed) {
                        handler.proceed();
                        return;
                    }

                }
            }

            // Reached when no stored certificate matched, so the load is cancelled.
            handler.cancel();
            new StringBuilder().append("SSL Error ").append(error.getPrimaryError());

        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

            // didCrash is false when the system killed the renderer to reclaim memory.
            if (!detail.didCrash()) {
                // Without an activity there is nowhere to rebuild into, so the loss is reported as
                // not handled.
                if(getSupportActivity() == null) return false;
                ViewGroup frame = getSupportActivity().findViewById(R.id.fragment_holder);

                // Renderer was killed because the system ran out of memory.
                // The app can recover gracefully by creating a new WebView instance
                // in the foreground.
                if (webView != null) {
                    new StringBuilder().append("local ").append(webView).append(" event: ").append(view);
                    frame.removeView(webView);
                    webView.destroy();
                    webView = null;
                }

                // Create a new WebView instance and add it to the foreground to recover. It takes
                // the layout's id, so the setup of the first one runs again on it and loads the page.
                webView = new WebView(getSupportActivity()) ;
                webView.setId(R.id.webview);
                frame.addView(webView);

                onViewCreated(getView(), null);
                return true; // The app continues executing.
            }

            // Renderer crashed because of an internal error, such as a memory
            // access violation.
            return false;
        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request)
        {
            String scheme = request.getUrl().getScheme();
            new StringBuilder().append("scheme:").append(scheme).append(" path ").append(request.getUrl().getPath());

            // Non-http schemes such as mailto are handed to another app; if no app takes the
            // intent, the exception is caught and the URL goes through the checks below.
            if(!scheme.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,request.getUrl());
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e){
                    new StringBuilder().append("shouldOverrideUrlLoading Exception:").append(e);
                }
            }

            Uri newUri = request.getUrl();

            // True when both URLs have at least one path segment, which the first-segment
            // comparison needs.
            boolean samePath = startUri.getPathSegments().size() > 0 && newUri.getPathSegments().size() > 0;
            // Only links on the start host whose first path segment differs are handed to the navigator
            boolean fitsLink = !(startUri.getHost().equals(newUri.getHost()) && samePath
                    && !startUri.getPathSegments().get(0).equals(newUri.getPathSegments().get(0)));

            new StringBuilder().append("Should override ").append(request.getUrl());
            new StringBuilder().append(" Should test link: ").append(fitsLink).append(" Url: ").append(newUri);
            new StringBuilder().append(" Start uri: ").append(startUri.getPathSegments()).append(" URI: ").append(newUri.getPathSegments());

            if(!fitsLink && FragmentNavigator.openLink(getSupportActivity(),newUri)){
                return true;
            }

            // The interface is only available to main pages on the start host
            if(request.isForMainFrame() && unidosInterface != null) {
                WebviewJavascriptInterface.exposeToStartHost(view, unidosInterface, startUri, newUri);
            }


            // False lets the WebView load the URL itself.
            return false;
        }
    }
}
