package de.obretix.unidos.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView records loads but not posts; this shadow also records the last post. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }
}
