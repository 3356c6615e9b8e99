/*
 * Builds JavaScript call strings and runs them in the WebView, holding them back until the page
 * has finished loading. formatJavascriptCall turns a function name and arguments into one script
 * and hands it to executeJavascript. That method either posts the script or queues it, depending
 * on isPageLoaded. onPageStarted clears the load and error flags. The error callbacks mark the
 * load as failed only when the failing URL equals the one given through setUrl. onPageFinished
 * then runs the queue, unless such an error was seen. The lock guards the queue together with the
 * loaded check.
 */
package de.obretix.unidos.map;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JsWebViewClient extends WebViewClient {

    private boolean isPageLoaded = false;
    private boolean hasPageLoadError = false;
    /**
     * Compared with failing request URLs; while it is null, no load error is ever recorded.
     */
    private String url;
    /**
     * Scripts that arrived before the page finished loading, kept in arrival order.
     */
    private final List<String> javascriptQueue = new ArrayList<>();
    private final Lock mJSLock = new ReentrantLock();
    protected WebView mWebView;

    public JsWebViewClient(WebView webView) {
        mWebView = webView;
    }

    /**
     * Takes a plain array so the lambda in postJavascriptCall can pass its varargs straight
     * through.
     */
    private void runJavascriptCall(String function, Object[] args) {
        formatJavascriptCall(function, args);
    }

    /**
     * Example: ("f", "a", 2, true) becomes f("a",2,true); and no arguments give f();
     */
    public void formatJavascriptCall(String function, Object ...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            Object o = args[i];
            if (o instanceof String) {
                // JSONObject.quote wraps the text in double quotes and escapes it, so it forms a
                // JavaScript string literal.
                sb.append(JSONObject.quote((String) o));
            }
            else if (o instanceof Integer) {
                sb.append((Integer) o);
            }
            else if (o instanceof Float) {
                sb.append((Float) o);
            }
            else if (o instanceof Double) {
                sb.append((Double) o);
            }
            else if (o instanceof Boolean) {
                sb.append((Boolean) o);
            }
            else if (o instanceof Long) {
                sb.append((Long) o);
            }
            else {
                // Other objects are written via toString, and a null argument is written as null.
                sb.append(o);
            }
            // Adds a comma between arguments, but not after the last one.
            if (i < args.length - 1)
                sb.append(",");
        }
        sb.append(");");

        executeJavascript(sb.toString());
    }

    public void executeJavascript(final String script) {
        try {
            mJSLock.lock();
            if (isPageLoaded) {
                // Runs the script on the WebView's thread 100 ms later; the result callback is
                // null, so return values are dropped.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(script, null);
                    }
                }, 100);
            } else {
                javascriptQueue.add(script);
            }
        } finally {
            mJSLock.unlock();
        }
    }

    public boolean isPageLoaded() {
        return isPageLoaded;
    }

    public void postJavascriptCall(final String function, final Object ...args) {
        mWebView.post(() -> runJavascriptCall(function, args));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Set before taking the lock, and reset below if the load failed.
        isPageLoaded = true;
        try {
            mJSLock.lock();
            // On a failed load the queued scripts stay queued for the next load that succeeds.
            if (hasPageLoadError) {
                isPageLoaded = false;
                return;
            }

            // executeJavascript takes the same lock, which this thread may reacquire because it is
            // reentrant. Since isPageLoaded is now true, each script is posted rather than added
            // back to the list being iterated.
            for (String script : javascriptQueue) {
                executeJavascript(script);
            }
            javascriptQueue.clear();
        } finally {
            mJSLock.unlock();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Each new navigation starts with queuing on again and with no recorded error.
        isPageLoaded = false;
        hasPageLoadError = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Only errors for the URL given through setUrl count; failures of other resources on the
        // page are ignored.
        if (url != null && url.equals(request.getUrl().toString())) {
            hasPageLoadError = true;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Older callback variant, which reports the failing URL as a plain string.
        if (url != null && url.equals(failingUrl)) {
            hasPageLoadError = true;
        }
    }

}
