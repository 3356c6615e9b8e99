/*
 * Chrome client that mirrors page load progress on an optional progress bar and catches windows
 * the page asks to open. Instead of showing a new window, onCreateWindow hands the WebView a fresh
 * WebView. The client of that WebView catches the URL it is asked to load and routes it through
 * FragmentNavigator: to a native screen when openLink accepts it, otherwise to openUrl.
 */
package de.obretix.unidos.web;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FragmentNavigator;

public class UnidosChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private final AppCompatActivity activity;


    public UnidosChromeClient(AppCompatActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        String result = String.format("%s => %d", cm.message(), cm.lineNumber());
        if ("Uncaught ReferenceError: Unidos is not defined".equals(cm.message())) {
        }
        return super.onConsoleMessage(cm);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(progressBar.getContext());
        // The transport in the message object is how the WebView receives the new window, and
        // sending the message completes the handoff.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);


                // openLink returns false when no native screen takes the URI, so the URL falls
                // back to openUrl.
                if (!FragmentNavigator.openLink(activity, uri)) {
                    FragmentNavigator.openUrl(url);
                }
                return true; // The event has been handled
            }

        });
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progressBar == null) return;

        // Progress runs from 0 to 100. For example, 45 sets the bar to 45 and shows it, and only
        // 100 hides it again.
        progressBar.setProgress(progress);
        if (progress == 100) progressBar.setVisibility(View.INVISIBLE);
        else progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
