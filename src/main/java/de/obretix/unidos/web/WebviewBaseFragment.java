/*
 * Abstract fragment that shows a WebView starting at a URL taken from its arguments or from the
 * subclass. Pages on the start host get a subclass-supplied JavaScript interface under the name
 * "UnidosInterface". onCreate fixes the URL and start URI; onViewCreated then configures the
 * WebView, its chrome client, the back key and the interface, so it relies on onCreate having run
 * first. The back-key listener and WebClient share the start URI and the interface, and both
 * decide again before a main-frame navigation whether the next page gets the interface. WebClient
 * also sends links to other first path segments on the start host to native screens.
 */
package de.obretix.unidos.web;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.util.FragmentNavigator;
import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.map.JsWebViewClient;

public abstract class WebviewBaseFragment<T extends WebviewJavascriptInterface>  extends BaseFragment {

    public static final String KEY_START_URL = "start_url";
    protected WebView webView;
    private String url;

    protected WebviewBaseFragment<T>.WebClient webClient;
    protected T unidosInterface;

    /**
     * Parsed once from the start URL; the host and first-segment comparisons in the back-key
     * listener and WebClient are all made against it.
     */
    private Uri startUri;

    public abstract String getStartUrl();

    public abstract T getJavascriptInterface();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        // A start_url argument overrides the subclass default, and getStartUrl is called only when
        // that argument is missing.
        if (getArguments() != null && getArguments().containsKey(KEY_START_URL))
            url = getArguments().getString(KEY_START_URL);
        else
            url = getStartUrl();
        startUri = Uri.parse(url);

        // enable chrome inspection in debuggable builds
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the superclass call leaves this fragment's options menu empty.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar is looked up in the activity, not in this fragment's layout, and
        // UnidosChromeClient accepts it being null.
        ProgressBar progressBar = getSupportActivity().findViewById(R.id.progressBar);

        // Webview setup
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network rather than the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webClient = new WebClient(webView);
        webClient.setUrl(url);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new UnidosChromeClient(getSupportActivity(), progressBar));

        webView.loadUrl(url);

        // setup back navigation
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // Only the key down steps back; the key up is taken as well.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    // History navigation bypasses shouldOverrideUrlLoading, so set the api here.
                    if (unidosInterface != null) {
                        WebBackForwardList history = webView.copyBackForwardList();
                        // canGoBack guarantees the current index is at least 1, so index minus one
                        // is the page being returned to. Its host decides the interface before
                        // goBack runs.
                        Uri previous = Uri.parse(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                        WebviewJavascriptInterface.exposeToStartHost(webView, unidosInterface, startUri, previous);
                    }
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setScrollContainer(false);

        // add unidos api to web view
        unidosInterface = getJavascriptInterface();
        if (unidosInterface != null) {
            webView.addJavascriptInterface(unidosInterface, "UnidosInterface");
        }

    }

    public class WebClient extends JsWebViewClient {
        public WebClient(WebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();

            // open links to another first path segment on the start host in native screens

            boolean followedPartner = startUri.getPathSegments().size() > 0 && url.getPathSegments().size() > 0;

            // isUnidos is false only for a same-host link whose first segment differs. For
            // example, with start path /app/home, the link /shop/1 on the same host gives false
            // and tries a native screen, while /app/other or a link to another host gives true and
            // stays in the WebView.
            boolean isUnidos = !(startUri.getHost().equals(url.getHost())
                    && followedPartner
                    && !startUri.getPathSegments().get(0).equals(url.getPathSegments().get(0)));

            // When openLink declines, the link still loads in the WebView below.
            if (!isUnidos && FragmentNavigator.openLink(getSupportActivity(), url)) {
                return true; // handled link in native screen, do not open browser
            }

            // the unidos api is only available to pages on the start host
            if (request.isForMainFrame() && unidosInterface != null) {
                WebviewJavascriptInterface.exposeToStartHost(view, unidosInterface, startUri, url);
            }

            return false; // let the web view load the link
        }

    }
}
