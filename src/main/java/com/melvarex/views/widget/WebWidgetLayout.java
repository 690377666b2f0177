/*
 * Wraps a WebView and an offline message inflated from its own layout, and shows one or the other.
 * The web view's client forwards each page start to a weakly held delegate. It also asks that
 * delegate whether to take over the loading of each URL. Callers choose showWebView or
 * showOfflineMessage, then call loadURL to load a page.
 */
package com.melvarex.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.niveales.bigbike.R;

import java.lang.ref.WeakReference;

/**
 * A web view, or an offline message in its place; the delegate is told of each page start and may
 * take over the loading of a URL.
 */
public class WebWidgetLayout extends FrameLayout {

    private WebView webView;
    private TextView offlineMessageTextView;

    public interface WebViewDelegate {
        void onPageStarted(String url);

        /**
         * True when the delegate handled the URL, false to leave its loading to the web view.
         */
        boolean urlLoadingHandled(String url);
    }

    /**
     * Held weakly; with no delegate, or one no longer referenced elsewhere, pages load normally.
     */
    private WeakReference<WebViewDelegate> webViewDelegateWeakReference = new WeakReference<>(null);

    public WebWidgetLayout(Context context) {
        super(context);
        initView();
    }

    public WebWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WebWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached to this layout, so the web view and the message become its children and can be
        // found just below.
        LayoutInflater.from(getContext()).inflate(R.layout.web_widget_layout, this, true);
        webView = findViewById(R.id.web_view);
        offlineMessageTextView = findViewById(R.id.offline_message_text_view);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewDelegate webViewDelegate = webViewDelegateWeakReference.get();
                // Returning false lets the web view load the URL itself, which happens whenever no
                // delegate is set.
                return webViewDelegate != null && webViewDelegate.urlLoadingHandled(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base handling runs before the delegate hears of the page.
                super.onPageStarted(view, url, favicon);
                WebViewDelegate webViewDelegate = webViewDelegateWeakReference.get();
                if (webViewDelegate != null) {
                    webViewDelegate.onPageStarted(url);
                }
            }
        });
    }

    public void setWebViewDelegate(WebViewDelegate webViewDelegate) {
        webViewDelegateWeakReference = new WeakReference<>(webViewDelegate);
    }

    public void showWebView() {
        offlineMessageTextView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public void showOfflineMessage() {
        webView.setVisibility(View.GONE);
        offlineMessageTextView.setVisibility(View.VISIBLE);
    }

    public void loadURL(String url) {
        webView.loadUrl(url);
    }
}
